/*
 * Shows the phone number passed in by the previous screen with a +86 prefix and takes a
 * six-character SMS code, which is passed along to ChangeZhifuOldPwdActivity together with the
 * phone. A resend button stays disabled while a countdown runs. DaoJiShiThread decrements the
 * shared countdown field on a background thread and posts messages to a main-thread Handler, which
 * updates the button label. The countdown starts as soon as the view is built and starts again
 * after each successful resend request.
 */
package com.ly.ui.wode.setting.paypwd.change;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.ResetLoginPwdRequest;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.request.validcode.SendValidCodeByNameRequest;
import com.ly.http.service.ISMSService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class ChangePayPwdPhoneCodeActivity extends BaseActivity {
    private Button next_step, resent_check_code;
    private TextView check_code, ur_phone_no;
    private Handler handler;
    /**
     * Seconds left before a resend is allowed. DaoJiShiThread and the resend callback write it,
     * and the handler reads it on the main thread to build the button label.
     */
    int countdown = 60;
    private String phone;

    @Override
    @SuppressLint("HandlerLeak")
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_paypwd2);
        next_step = (Button) findViewById(R.id.next_step);
        resent_check_code = (Button) findViewById(R.id.resent_check_code);
        check_code = (TextView) findViewById(R.id.check_code);
        ur_phone_no = (TextView) findViewById(R.id.ur_phone_no);
        // Requires the launching intent to carry a "phone" extra. ChangePayPwdPhoneNumActivity
        // supplies it after the code has been sent.
        phone = getIntent().getExtras().getString("phone");
        ur_phone_no.setText("\u002B86 "+phone);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = check_code.getText().toString();
                if (StringUtils.isEmpty(code)) {
                    displayToast(getResources().getString(R.string.valid_valid_code_empty));
                } else if (code.length() != 6) {
                    displayToast(getResources().getString(R.string.valid_valid_code_invalid));
                } else {
                    CheckValidCodeRequest checkRequest = new CheckValidCodeRequest();
                    checkRequest.setPhone(phone);
                    checkRequest.setValidCode(code);
                    ResetLoginPwdRequest request = new ResetLoginPwdRequest();
                    request.setAppId(BaseApplication.getInstance().getAppId());
                    request.setUserName(phone);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("request",request);
                    bundle.putString("phone",phone);
                    bundle.putString("code",code);
                    // The code is not verified on this screen. It travels on in the bundle with
                    // the phone and with a ResetLoginPwdRequest that holds the app id and uses the
                    // phone as the user name.
                    openActivity(ChangeZhifuOldPwdActivity.class,bundle);
                }
            }
        });
        resent_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendValidCodeByNameRequest codeReq = new SendValidCodeByNameRequest();
                codeReq.setUserName(phone);
                // Uses the same template id as the phone-number screen, so a resend asks for the
                // same kind of message.
                codeReq.setTemplateId("LY003");
                codeReq.setAppId(BaseApplication.getInstance().getAppId());
                Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCodeByName(codeReq);
                showProgressDialog();
                call.enqueue(new HttpCommonCallback<BaseHttpResponse>(ChangePayPwdPhoneCodeActivity.this) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                        // The earlier thread leaves countdown below zero, so it is set back to 60
                        // before a new thread starts. The button stays disabled until that thread
                        // posts its final message.
                        countdown = 60;
                        resent_check_code.setEnabled(false);
                        new DaoJiShiThread().start();
                        closeProgressDialog();
                    }
                });
            }
        });
        // Runs on the main thread. Message 1 rewrites the button label with the current countdown.
        // Any other message re-enables the button and restores the send-code label.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    super.handleMessage(msg);
                    resent_check_code.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi),
                            new String[]{String.valueOf(countdown)}));
                } else {
                    resent_check_code.setEnabled(true);
                    resent_check_code.setText(getResources().getString(R.string.label_send_code));
                }
            }
        };
        // The previous screen has just sent a code, so resend starts disabled and the countdown
        // begins at once.
        resent_check_code.setEnabled(false);
        new DaoJiShiThread().start();


    }

    /**
     * Ticks once a second. Starting at 60, it posts message 1 for each value from 60 down to 0,
     * which is sixty-one posts over about sixty-one seconds. It then posts message 0 to unlock the
     * button.
     */
    class DaoJiShiThread extends Thread {
        @Override
        public void run() {
            while (countdown >= 0) {
                Message msg = new Message();
                msg.what = 1;
                // The handler reads countdown when it processes the message, not when the message
                // is sent, so the label shows whatever the field holds at that moment.
                handler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                countdown -= 1;
            }
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

}
