/*
 * Shows the receipt for a finished exhibition parking session: a fixed location label, the start
 * and end times, the amount charged and the remaining trial balance. All four values come from
 * intent extras as strings. The two amounts are in cents and are shown in yuan with two decimals.
 * Back and confirm both close the screen.
 */
package com.ly.ui.zhanhui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

public class ZhanhuiSuccessDetailActivity extends BaseActivity {

    private TextView tv_tc_weizhi;
    private TextView tv_jc_time;
    private TextView tv_lc_time;
    private TextView tv_ty_yue;
    private TextView iv_detail_amount;
    private Button btn_queren;
    private String startTime = "";
    private String endTime = "";
    private String amount;
    private String balance;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhanhui_detail);

        Intent intent = getIntent();
        if (intent != null) {
            // Each missing extra falls back to an empty string, but getExtras() itself must not be
            // null.
            startTime = intent.getExtras().getString("startTime", "");
            endTime = intent.getExtras().getString("endTime", "");
            amount = intent.getExtras().getString("amount", "");
            balance = intent.getExtras().getString("balance", "");
        }

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        tv_tc_weizhi = (TextView) findViewById(R.id.tv_tc_weizhi);
        tv_jc_time = (TextView) findViewById(R.id.tv_jc_time);
        tv_lc_time = (TextView) findViewById(R.id.tv_lc_time);
        tv_ty_yue = (TextView) findViewById(R.id.tv_ty_yue);
        iv_detail_amount = (TextView) findViewById(R.id.iv_detail_amount);
        String weizhi = "2017（第六届）国际智慧城市新技术博览会中城智慧体验区";
        tv_tc_weizhi.setText(weizhi);
        tv_jc_time.setText(startTime);
        tv_lc_time.setText(endTime);

        // Double.valueOf throws NumberFormatException on the empty default, so "amount" and
        // "balance" must be present and numeric; "1250" is shown as 12.50元.
        double d_amount = Double.valueOf(amount);
        String monAmount = String.format("%.2f元", d_amount / 100);
        iv_detail_amount.setText(monAmount);

        double d_banlance = Double.valueOf(balance);
        // A balance of "5000" is shown as 50.00元.
        String mosAmount = String.format("%.2f元", d_banlance / 100);
        tv_ty_yue.setText(mosAmount);


        btn_queren = (Button) findViewById(R.id.btn_queren);
        btn_queren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

}
