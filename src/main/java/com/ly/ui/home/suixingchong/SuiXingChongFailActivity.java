package com.ly.ui.home.suixingchong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;

/**
 * 充值失败(多次写卡失败后)
 */
public class SuiXingChongFailActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trade_result);
        ((TextView) findViewById(R.id.tv_title)).setText("充值结果");
        ((TextView) findViewById(R.id.tv_result_title)).setText("充值失败");
        ((TextView) findViewById(R.id.tv_result_info)).setText("本次充值未完成，您可稍后在“我的账单”未完成交易中继续完成该笔充值。");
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
                openActivity(HomeMainActivity.class);
            }
        });
    }
}
