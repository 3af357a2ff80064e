/*
 * Shows a waiting screen for a pending payment, with the amount and the paying account written as
 * the brand name followed by the card id in parentheses.
 */
package com.ly.ui.home.fukuan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

import java.math.BigDecimal;

/**
 * @类描述: 支付等待
 */
public class FuKuanWaitActivity extends BaseActivity {
    private TextView tv_fukuan_wait, tv_wait_branch;
    private String amount;
    private String brandName;
    private String cardId;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fukuan_wait);
        // All three extras are read without checks; amount must be a numeric string because it is
        // parsed as a BigDecimal below.
        amount = getIntent().getExtras().getString("amount");
        brandName = getIntent().getExtras().getString("brandName");
        cardId = getIntent().getExtras().getString("cardId");
        tv_fukuan_wait = (TextView) findViewById(R.id.tv_fukuan_wait);
        tv_wait_branch = (TextView) findViewById(R.id.tv_wait_branch);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // The amount is in hundredths: "1250" becomes 12.5 and "1200" becomes 12. Dividing by 100
        // always terminates, so divide needs no rounding mode.
        tv_fukuan_wait.setText(new BigDecimal(amount).divide(new BigDecimal(100)).toString());
        tv_wait_branch.setText("当前支付账户:" + brandName + "(" + cardId + ")");
    }
}
