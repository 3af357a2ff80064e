/*
 * Shows the final recharge-failure result with fixed texts. Its confirm action opens
 * HomeMainActivity instead of returning to the recharge flow.
 */
package com.ly.ui.home.suixingchong;

import android.os.Bundle;

import com.ly.base.BaseResultActivity;
import com.ly.ui.login.HomeMainActivity;

/**
 * 充值失败(多次写卡失败后)
 */
public class SuiXingChongFailActivity extends BaseResultActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        showResult("充值结果", "充值失败", "本次充值未完成，您可稍后在“我的账单”未完成交易中继续完成该笔充值。", "确定");
    }

    @Override
    protected void onConfirm() {
        openActivity(HomeMainActivity.class);
    }
}
