/*
 * Final step of the forgotten-payment-password flow, where the user enters the SMS code that was
 * sent to their phone. It takes the phone number and userValidToken from the identity screen,
 * shows the number masked, and starts a 60-second resend countdown at once. The countdown runs on
 * DaoJiShiThread, which posts messages to handler, and handler updates the resend button on the UI
 * thread. A correct 6-digit code is sent to checkValidCode. On success the screen forwards
 * userValidToken, the returned smsPassToken and checked="1" to ForgetPayPwdNewPwdActivity.
 */
package com.ly.ui.wode.setting.paypwd.forget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.request.validcode.SendValidCodeByNameRequest;
import com.ly.http.response.user.CheckValidCodeResponse;
import com.ly.http.service.ISMSService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 重置支付密码--忘记密码--校验验证码
 */
public class ForgetPayPwdCheckCodeActivity extends BaseActivity {

    private Button next_step;
    private Button resent_check_code;
    private EditText valid_code_edit;
    private TextView ur_phone_no;
    /**
     * Raw phone number from the extras. It is used as the user name when resending the code and as
     * the phone when verifying it; only the masked form is displayed.
     */
    private String phone;
    private String code;
    private Handler handler; //用于处理倒计时
    /**
     * Seconds left before a resend is allowed. DaoJiShiThread decrements it and handler reads it,
     * and it is set back to 60 before each new thread starts.
     */
    int countdown = 60;

    /**
     * Not sent in any request here. It is only passed on to the new-password screen together with
     * smsPassToken.
     */
    private String userValidToken;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_paypwd3);
        resent_check_code = (Button) findViewById(R.id.resent_check_code);
        valid_code_edit = (EditText) findViewById(R.id.check_code);
        ur_phone_no = (TextView) findViewById(R.id.ur_phone_no);
        next_step = (Button) findViewById(R.id.next_step);

        //接收上一界面传过来的手机号
        phone = getIntent().getExtras().getString("phone");
        userValidToken = getIntent().getExtras().getString("userValidToken");
        ur_phone_no.setText(YHHelper.hidePhone(phone));

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPayPwdCheckCodeActivity.this.finishActivity();
            }
        });

        resent_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                SendValidCodeByNameRequest codeReq = new SendValidCodeByNameRequest();
                codeReq.setUserName(phone);
                // Fixed template id, sent as-is. The identity screen uses a different one when it
                // sends the first code.
                codeReq.setTemplateId("LY002");
                codeReq.setAppId(BaseApplication.getInstance().getAppId());

                Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCodeByName(codeReq);

                showProgressDialog();
                call.enqueue(new HttpCommonCallback<BaseHttpResponse>(ForgetPayPwdCheckCodeActivity.this) {
                    @Override
                    protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                        // Resets to the full 60 so the new thread counts down from the start. The
                        // button stays disabled until that thread posts its final what=0 message.
                        countdown = 60;
                        resent_check_code.setEnabled(false);
                        new DaoJiShiThread().start();
                        closeProgressDialog();
                    }
                });
            }
        });

        //下一步：校验短信验证码
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = valid_code_edit.getText().toString();
                // Empty is checked before length, so a blank field shows the empty-code toast. For
                // example "12345" gets the invalid toast, and only exactly six characters such as
                // "123456" reach verifySMSToken.
                if(StringUtils.isEmpty(code)) {
                    displayToast(getResources().getString(R.string.valid_valid_code_empty));
                } else if (code.length()!=6) {
                    displayToast(getResources().getString(R.string.valid_valid_code_invalid));
                } else {
                    verifySMSToken();
                }

            }
        });

        //处理倒计时
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick (what=1) relabels the button with the current countdown. Any other
                // value, here the final what=0, re-enables it and restores the send label.
                if (msg.what == 1) {
                    super.handleMessage(msg);
                    resent_check_code.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi), new String[]{String.valueOf(countdown)}));

                } else {
                    resent_check_code.setEnabled(true);
                    resent_check_code.setText(getResources().getString(R.string.label_send_code));
                }

            }
        };

        resent_check_code.setEnabled(false);  //默认重新获取验证码按钮显示为灰色，点击无效，倒计时结束后恢复
        // The first countdown starts with no resend click, because the identity screen opens this
        // one only after a code has already been sent.
        new DaoJiShiThread().start();

    }


    /**
     * 验证短信验证码
     * */
    private void verifySMSToken() {
        //CheckValidCodeRequest代表的是请求参数数据类对象
        CheckValidCodeRequest checkRequest = new CheckValidCodeRequest();
        checkRequest.setPhone(phone);  //手机号
        checkRequest.setValidCode(code);    //短信验证码

        //调用校验短信验证码接口
        Call<CheckValidCodeResponse> call = HttpUtil.getCommonService(ISMSService.class).checkValidCode(checkRequest);

        showProgressDialog();
        call.enqueue(new HttpCommonCallback<CheckValidCodeResponse>(this) {  //网络请求公共类返回
            @Override
            protected void doSuccessResponse(Call<CheckValidCodeResponse> call, CheckValidCodeResponse response) {
                // The next screen opens only when the response head reports success. Otherwise
                // nothing happens here beyond what HttpCommonCallback does.
                if(response.getHead().isSuccessful()) {  // 接口返回校验成功
                    //跳转到重置支付密码-设置新支付密码界面
                    Bundle bundle = new Bundle();
                    // "1" tells the later screens that SMS verification passed, so the confirm
                    // screen calls resetPayPwdMore with smsPassToken.
                    bundle.putString("checked", "1");
                    bundle.putString("userValidToken", userValidToken);

                    bundle.putString("smsPassToken", response.getMessage().getSmsPassToken());

                    openActivity(ForgetPayPwdNewPwdActivity.class, bundle);
                    // Finishing removes this screen from the back stack, so going back from the
                    // new-password screen does not return to code entry.
                    finishActivity();
                }
            }
        });
    }

    class DaoJiShiThread extends Thread {
        public void run() {
            // Starting from 60, the loop posts what=1 for 60, 59, …, 0 with about one second
            // between posts, 61 ticks in all. When countdown drops to -1 it posts what=0.
            while (countdown >= 0) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);  //向handler发送信息, 在handler的handleMessage中执行处理以下代码

                try {
                    // An interrupt is only printed; the loop keeps decrementing and the countdown
                    // still finishes.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                countdown--;
            }
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);

        }
    }


}
