/*
 * Shows a fixed result screen saying a top-up was accepted but not completed, with one confirm
 * button.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;

import com.ly.base.BaseResultActivity;

/**
 * 交易已受理但未完成
 */
public class TradeUncompleteActivity extends BaseResultActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        showResult("交易结果", "交易未完成", "您的充值申请已受理，但交易尚未完成。请稍后在“我的账单”未完成交易中查看并继续完成该笔交易。", "确定");
    }
}
