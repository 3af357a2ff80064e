/*
 * Shows the bank-debit failure result for a top-up, passing showResult a title, headline, the
 * retInfo string and a confirm label.
 */
package com.ly.ui.home.suixingchong;

import android.os.Bundle;

import com.ly.base.BaseResultActivity;

/**
 * 银行扣款失败
 */
public class SxcFailActivity extends BaseResultActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        showResult("充值结果", "银行扣款失败", getString("retInfo"), "确定");
    }
}
