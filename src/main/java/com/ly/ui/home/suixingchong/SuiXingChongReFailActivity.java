/*
 * Shows a recharge-failure result whose message is the retInfo value passed in. It has a retry
 * label and no onConfirm override.
 */
package com.ly.ui.home.suixingchong;

import android.os.Bundle;

import com.ly.base.BaseResultActivity;

/**
 * 充值失败，可返回重新充值
 */
public class SuiXingChongReFailActivity extends BaseResultActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        showResult("充值结果", "充值失败", getString("retInfo"), "重新充值");
    }
}
