/*
 * First step of the forgotten-payment-password flow: the user proves identity with a name and an
 * ID card number. After both fields pass an emptiness check, a send-code-by-user request goes out.
 * On a successful head, the phone number and userValidToken from the server are passed to
 * ForgetPayPwdCheckCodeActivity, and this screen finishes.
 */
package com.ly.ui.wode.setting.paypwd.forget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.validcode.SendValidCodeByUserRequest;
import com.ly.http.response.user.SendValidCodeByUserResponse;
import com.ly.http.service.ISMSService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;

import retrofit2.Call;

/**
 * 重置支付密码--忘记密码--身份校验
 */

public class ForgetPayPwdVerifiedActivity extends BaseActivity {

    private EditText et_forget_verified_number;
    private EditText et_forget_verified_name;
    private Button next_step;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_forget_paypwd_verified);

        next_step = (Button) findViewById(R.id.next_step);
        et_forget_verified_number = (EditText) findViewById(R.id.et_forget_verified_number);
        et_forget_verified_name = (EditText) findViewById(R.id.et_forget_verified_name);

        LinearLayout ll_back =(LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPayPwdVerifiedActivity.this.finishActivity();
            }
        });

        next_step.setOnClickListener(new View.OnClickListener() {  //点击下一步 发送验证码并进入验证码校验界面
            @Override
            public void onClick(View v) {
                //重置支付密码，需要认证用户的身份证
                String name = et_forget_verified_name.getText().toString();
                String cardNo = et_forget_verified_number.getText().toString();
                // Name is checked before card number, so when both are blank only the name toast
                // appears. Neither field is checked for format here.
                if (TextUtils.isEmpty(name)) {
                    displayToast(R.string.valid_cardholder_empty);
                    return;
                }
                if (TextUtils.isEmpty(cardNo)) {
                    displayToast(R.string.valid_idcardno_empty);
                    return;
                }


                sendValidCode(name, cardNo);

            }
        });
    }

    private void sendValidCode(String name, String cardNo) {
        // The dialog is shown before the request is built and before the call is enqueued.
        showProgressDialog();
        SendValidCodeByUserRequest request = new SendValidCodeByUserRequest();
        request.setCardNo(cardNo);
        request.setRealName(name);
        request.setAppId(BaseApplication.getInstance().getAppId());
        // Fixed template id, sent as-is; it differs from the resend template used on the code
        // screen.
        request.setTemplateId("LY004");
        Call<SendValidCodeByUserResponse> call = HttpUtil.getCommonService(ISMSService.class)
                .sendValidCodeByUser(request);

        call.enqueue(new HttpCommonCallback<SendValidCodeByUserResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<SendValidCodeByUserResponse> call,
                                             SendValidCodeByUserResponse respBody) {
                // The response message supplies the phone and userValidToken that the code screen
                // reads from its extras. If the head is not successful, this callback does not
                // navigate.
                if (respBody.getHead().isSuccessful()) {
                    //如果发送验证码成功
                    //跳到重置支付密码的验证码验证界面
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", respBody.getMessage().getPhone());
                    bundle.putString("userValidToken", respBody.getMessage().getUserValidToken());

                    openActivity(ForgetPayPwdCheckCodeActivity.class, bundle);
                    // Finishing this screen means backing out of the code screen does not return
                    // to identity entry.
                    finishActivity();
                }
            }

        });
    }
}
