/*
 * Collects the phone number for a pay-password change, then asks the server whether an account
 * exists for it before sending an SMS code. When the user name in the login info is non-empty, it
 * is filled in and locked. Otherwise the user types a number, which must be non-empty and pass
 * YHHelper.isMobileNO. The existence check reads its callbacks inverted: a success response ends
 * the flow with a "does not exist" toast, and a fail response leads to sendValidCode. When the
 * code is sent, ChangePayPwdPhoneCodeActivity opens with the phone.
 */
package com.ly.ui.wode.setting.paypwd.change;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UserCheckExistRequest;
import com.ly.http.request.validcode.SendValidCodeByNameRequest;
import com.ly.http.service.ISMSService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 修改支付密码
 */
public class ChangePayPwdPhoneNumActivity extends BaseActivity {

    private Button next_step;
    private EditText useridEdit;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_change_paypwd);
        next_step = (Button) findViewById(R.id.next_step);
        useridEdit = (EditText) findViewById(R.id.userid);

        // Uses the logged-in user name as the phone and locks the field when it is present.
        // Otherwise the user types the number.
        String userId = BaseApplication.getInstance().getLoginInfo().getUserName();
        if(!StringUtils.isEmpty(userId)) {
            useridEdit.setText(userId);
            useridEdit.setEnabled(false);
        } else {
            useridEdit.setEnabled(true);
        }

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
                String phone = useridEdit.getText().toString();

                // Stays true only when the phone is non-empty and passes YHHelper.isMobileNO. Each
                // failure shows its own toast.
                boolean flag = true;
                if (StringUtils.isEmpty(phone)) {
                    flag = false;
                    displayToast(getResources().getString(R.string.valid_phone_empty));
                } else if (!YHHelper.isMobileNO(phone)) {
                    flag = false;
                    displayToast(getResources().getString(R.string.valid_phone_invalid));
                }
                if (flag) {
                    checkUserExist();
                }
            }
        });

    }

    private void checkUserExist() {
        String phone =useridEdit.getText().toString();
        UserCheckExistRequest request = new UserCheckExistRequest();
        request.setAppId(BaseApplication.getInstance().getAppId());
        request.setPhone(phone);
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).checkUserExist(request);

        // The dialog is opened here and closed when the phone does not exist or in the send-code
        // success handler, so it stays up across both requests.
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(ChangePayPwdPhoneNumActivity.this) {

            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                closeProgressDialog();
                displayToast(getResources().getString(R.string.msg_phone_doesnot_exist));
            }

            @Override
            protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // A fail response means the phone is registered. The code is sent next while the
                // dialog from checkUserExist is still showing.
                sendValidCode();
            }
        });
    }

    private void sendValidCode() {
        SendValidCodeByNameRequest codeReq = new SendValidCodeByNameRequest();
        // The phone is read again from the field rather than passed in. With the field locked for
        // logged-in users, it matches what checkUserExist sent.
        codeReq.setUserName(useridEdit.getText().toString());
        codeReq.setTemplateId("LY003");
        codeReq.setAppId(BaseApplication.getInstance().getAppId());
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(ISMSService.class).sendValidCodeByName(codeReq);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(ChangePayPwdPhoneNumActivity.this){
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                displayToast(getString(R.string.msg_send_validcode_success));
                Bundle bundle = new Bundle();
                bundle.putString("phone", useridEdit.getText().toString());
                // ChangePayPwdPhoneCodeActivity reads the "phone" extra and starts its resend
                // countdown when it opens.
                openActivity(ChangePayPwdPhoneCodeActivity.class, bundle);
                closeProgressDialog();
            }
        });
    }
}
