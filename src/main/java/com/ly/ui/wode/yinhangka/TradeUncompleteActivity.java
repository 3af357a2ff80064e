package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

/**
 * 交易已受理但未完成
 */
public class TradeUncompleteActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trade_result);
        ((TextView) findViewById(R.id.tv_title)).setText("交易结果");
        ((TextView) findViewById(R.id.tv_result_title)).setText("交易未完成");
        ((TextView) findViewById(R.id.tv_result_info)).setText("您的充值申请已受理，但交易尚未完成。请稍后在“我的账单”未完成交易中查看并继续完成该笔交易。");
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setText("确定");
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}
