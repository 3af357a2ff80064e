// Stand-in for the share SDK's WeChat callback activity (com.umeng.socialize.weixin.view.WXCallbackActivity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * Empty, unlike the SDK's activity, which receives WeChat's response.
 */
public class WXCallbackActivity extends Activity {
}
