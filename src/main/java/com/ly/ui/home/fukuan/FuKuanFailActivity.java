/*
 * Shows the payment-failed screen with two exits: the back control finishes this activity, while
 * the confirm button (confirm_btn) calls openActivity for HomeMainActivity without finishing this
 * one.
 */
package com.ly.ui.home.fukuan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;

/**
 * @类描述: 支付失败
 */
public class FuKuanFailActivity extends BaseActivity {
    private Button next_btn;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fu_kuan_fail);
        LinearLayout ll_back = (LinearLayout)findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        next_btn = (Button)findViewById(R.id.confirm_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(HomeMainActivity.class);
            }
        });
    }
}
