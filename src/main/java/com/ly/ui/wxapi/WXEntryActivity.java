package com.ly.ui.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 *  weixin回调
 */
public class WXEntryActivity extends WXCallbackActivity {
}
