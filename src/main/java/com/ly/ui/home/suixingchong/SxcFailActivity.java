package com.ly.ui.home.suixingchong;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

/**
 * 银行扣款失败
 */
public class SxcFailActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_trade_result);
        ((TextView) findViewById(R.id.tv_title)).setText("充值结果");
        ((TextView) findViewById(R.id.tv_result_title)).setText("银行扣款失败");
        ((TextView) findViewById(R.id.tv_result_info)).setText(getString("retInfo"));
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
