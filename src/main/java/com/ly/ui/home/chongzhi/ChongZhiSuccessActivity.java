/*
 * Shows the recharge amount and order time taken from the launching extras. Leaving by the back
 * row, the confirm button or the Back key posts a JDChongZhiSuccessEvent on the default EventBus
 * before the screen finishes, so each of these three exits notifies subscribers.
 */
package com.ly.ui.home.chongzhi;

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

public class ChongZhiSuccessActivity extends BaseActivity {

    private TextView lbl_amount;
    private TextView create_time;
    private Button next_btn;
    private String rechargeAmt;
    private String orderTime;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_chong_zhi_success);
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        create_time = (TextView) findViewById(R.id.create_time);

        // rechargeAmt goes through YHHelper.formatMoney and gets 元 appended; orderTime is shown as
        // received.
        rechargeAmt = getString("rechargeAmt");
        orderTime = getString("orderTime");

        lbl_amount.setText(YHHelper.formatMoney(rechargeAmt)+"元");
        create_time.setText(orderTime);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishThis();
            }
        });

        next_btn = (Button)findViewById(R.id.confirm_btn);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishThis();
            }
        });

    }

    /**
     * The event is posted with an empty string before finishing, so subscribers are told even
     * though this screen then closes.
     */
    public void finishThis(){
        EventBus.getDefault().post(new JDChongZhiSuccessEvent(""));
        finishActivity();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, finishThis runs and false is returned; every other key goes to the base
        // implementation, and its result is returned.
        boolean result = false;
        //按返回键时
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
