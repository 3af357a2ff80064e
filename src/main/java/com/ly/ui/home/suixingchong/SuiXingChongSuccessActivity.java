/*
 * Shows the outcome of a completed top-up using values from the launching intent's extras. Every
 * way out of the screen goes through finishThis: the back row, the confirm button and the hardware
 * back key. finishThis posts a JDChongZhiSuccessEvent with an empty message on the default
 * EventBus before finishing, so subscribers elsewhere are told that the flow ended. The new
 * balance shown is the old balance plus the top-up amount.
 */
package com.ly.ui.home.suixingchong;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;

public class SuiXingChongSuccessActivity extends BaseActivity {
    private Button confirm_step;
    private String cardId;
    private String toAccountName;
    private String fromAccountName;
    private String balance;
    private String inNumber;
    private TextView lbl_amount;
    private TextView lbl_zhifu_desc;
    private TextView lbl_merchantName;
    private TextView lbl_jiaoyi_desc;
    private TextView lbl_create_time;
    private TextView tv_card_name;
    private String name;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sxc_success);
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_zhifu_desc = (TextView) findViewById(R.id.lbl_zhifu_desc);
        lbl_merchantName = (TextView) findViewById(R.id.lbl_merchantName);
        lbl_jiaoyi_desc = (TextView) findViewById(R.id.lbl_jiaoyi_desc);
        lbl_create_time = (TextView) findViewById(R.id.lbl_create_time);
        tv_card_name = (TextView) findViewById(R.id.tv_card_name);

        cardId = getIntent().getStringExtra("cardId");
        toAccountName = getIntent().getStringExtra("toAccountName");
        fromAccountName = getIntent().getStringExtra("fromAccountName");
        balance = getIntent().getStringExtra("balance");
        inNumber = getIntent().getStringExtra("inNumber");
        name = getIntent().getStringExtra("name");

        confirm_step = (Button) findViewById(R.id.confirm_step);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });
        confirm_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });

        // The labels are reused for other data: lbl_amount shows the card id, lbl_zhifu_desc the
        // target account and lbl_merchantName the source account.
        lbl_amount.setText(cardId);
        lbl_zhifu_desc.setText(toAccountName);
        lbl_merchantName.setText(fromAccountName);
        // The top-up amount is passed through YHHelper.formatMoney and prefixed with ¥.
        lbl_jiaoyi_desc.setText("¥" + YHHelper.formatMoney(inNumber));
        // balance and inNumber must both be integer strings, because Integer.parseInt throws on
        // anything else, including null; for example "1000" and "500" sum to 1500, which is then
        // formatted.
        lbl_create_time.setText("¥" + YHHelper.formatMoney((Integer.parseInt(balance) + Integer.parseInt(inNumber)) + ""));
        tv_card_name.setText(name);
    }

    /**
     * The single exit path, so the event is posted no matter how the user leaves.
     */
    public void finishThis() {
        EventBus.getDefault().post(new JDChongZhiSuccessEvent(""));
        finishActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        switch (keyCode) {
            //捕获返回键事件
            case KeyEvent.KEYCODE_BACK:
                finishThis();
                ret = false;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

}
