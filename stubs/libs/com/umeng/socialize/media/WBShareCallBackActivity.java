// Stand-in for the share SDK's Weibo callback activity (com.umeng.socialize.media.WBShareCallBackActivity).
package com.umeng.socialize.media;

import android.app.Activity;

/**
 * Empty, unlike the SDK's activity, which handles Weibo's share response.
 */
public class WBShareCallBackActivity extends Activity {
}
