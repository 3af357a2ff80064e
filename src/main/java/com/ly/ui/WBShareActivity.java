/*
 * Adds no code; all behaviour comes from the inherited WBShareCallBackActivity.
 */
package com.ly.ui;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
