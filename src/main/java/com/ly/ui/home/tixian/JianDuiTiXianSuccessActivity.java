/*
 * Shows the result of a completed withdrawal from intent extras. Leaving by the back key, the back
 * button or the OK button all go through finishThis. finishThis posts
 * TiXianSuccessEvent("success") before finishing, so the subscribed password screen closes as
 * well.
 */
package com.ly.ui.home.tixian;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.event.TiXianSuccessEvent;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;

public class JianDuiTiXianSuccessActivity extends BaseActivity {
    private TextView tv_tx_success_out;
    private TextView tv_tx_success_in;
    private TextView tv_tx_success_amount;
    private TextView tv_tx_success_fee;

    private String inNumber;//实际到账
    private String txnFee;// 手续费
    private String fromAccountName;
    private String toAccountName;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_jiandui_tixian_success);

        Bundle bundle = getIntent().getExtras();
        txnFee = bundle.getString("txnFee");
        fromAccountName = bundle.getString("fromAccountName");
        toAccountName = bundle.getString("toAccountName");
        inNumber = bundle.getString("inNumber");
        initView();
    }

    private void initView() {
        tv_tx_success_out = (TextView) findViewById(R.id.tv_tx_success_out);
        tv_tx_success_in = (TextView) findViewById(R.id.tv_tx_success_in);
        tv_tx_success_amount = (TextView) findViewById(R.id.tv_tx_success_amount);
        tv_tx_success_fee = (TextView) findViewById(R.id.tv_tx_success_fee);

        // Only the fee is formatted through YHHelper.formatMoney; the amount below is shown
        // exactly as it was passed, in yuan.
        tv_tx_success_fee.setText(YHHelper.formatMoney(txnFee)+"元");
        tv_tx_success_out.setText(fromAccountName);
        tv_tx_success_in.setText(toAccountName);
        tv_tx_success_amount.setText(inNumber + "元");
    }

    /**
     * Both the back button and the OK button end the flow the same way; clicks from any other view
     * are ignored.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finishThis();
                break;
            case R.id.btn_tixian_success_ok:
                finishThis();
                break;
            default:
                break;
        }
    }
    private void finishThis() {
        EventBus.getDefault().post(new TiXianSuccessEvent("success"));
        finishActivity();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // The back key is routed through finishThis so the event is posted; it returns false, and
        // only other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishThis();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }
}
