/*
 * Asks for a six-character pay password. Once all six characters are in, it runs three requests in
 * sequence: it verifies the encrypted pay password, fetches the free-amount list, then fetches the
 * user's small_switch and small_amount parameters. When the last request succeeds, it opens
 * XiaoeSettingActivity with all three values in one bundle and closes this screen. A failure at
 * any step clears the input and re-arms the flag so the user can try again.
 */
package com.ly.ui.wode.setting.mianmi;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.user.GetUserParamsRequest;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.trans.TransFreeListResponse;
import com.ly.http.response.user.GetUserParamsResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.ITransService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class MianMiPayPwdPwdActivity extends BaseActivity {
    /**
     * Guards the chain so that one full entry starts it only once. It is cleared when verification
     * begins and set again on failure or on resume.
     */
    private boolean flag = true;
    private PasswordInputView passwordInputView;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mianmi_paypwd);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.passwordInputView1);
        passwordInputView.addTextChangedListener(new EditChangedListener());
    }

    @Override
    protected void onResume() {
        super.onResume();
        flag = true;
        // Focus and the soft keyboard are requested on every resume so the user can type without
        // tapping the field.
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true,passwordInputView);
    }

    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private final int charMaxNum = 6;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Keeps the sequence seen before the edit so that afterTextChanged can check its
            // length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Verify once the full-length password has been entered
            if (flag && temp.length() == charMaxNum) {
                // Cleared before the request so that further text events while it runs do not send
                // the password again.
                flag = false;
                String payPwd = passwordInputView.getText().toString();
                validPayPwd(payPwd);
            }
        }
    }

    private void validPayPwd(String payPwd) {
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        // The password is encrypted before it is put into the request.
        request.setPayPwd(YHHelper.encryptPwd(payPwd));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                // A successful verification leads straight to the next request instead of ending
                // here.
                retrieveFreeList();
            }

            @Override
            public void onFailure(Call<VerifyPayPwdResponse> call, Throwable t) {
                super.onFailure(call, t);
                // Both a network failure and a failed server response reset the input, after the
                // base callback has run its own handling.
                doSomethingOnFail();
            }

            @Override
            protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                super.doFailResponse(call, resp);
                doSomethingOnFail();
            }
        });
    }

    private void retrieveFreeList() {
        showProgressDialog();
        Call<TransFreeListResponse> call = HttpUtil.getManageService(ITransService.class).freeList();
        call.enqueue(new HttpCommonCallback<TransFreeListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<TransFreeListResponse> call, TransFreeListResponse resp) {
                Bundle bundle = new Bundle();
                List<TransFreeListResponse.FreeValue> fvs = resp.getMessage().getFreelist();
                // The FreeValue list is turned into an array and stored under "freeList", the key
                // XiaoeSettingActivity reads back with YHHelper.getObjectArray.
                YHHelper.sendObjectArray(bundle, "freeList", fvs.toArray(new TransFreeListResponse.FreeValue[fvs.size()]));
                // The same bundle is passed on so that the next step adds its values to it.
                retrieveUserParams(bundle);
            }

            @Override
            public void onFailure(Call<TransFreeListResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }

            @Override
            protected void doFailResponse(Call<TransFreeListResponse> call, TransFreeListResponse resp) {
                super.doFailResponse(call, resp);
                doSomethingOnFail();
            }
        });
    }

    private void retrieveUserParams(final Bundle bundle) {
        GetUserParamsRequest request = new GetUserParamsRequest();
        List<String> keys = new ArrayList<>();
        keys.add("small_switch");
        keys.add("small_amount");
        keys.add("nick_name");

        request.setParamKeys(keys);
        Call<GetUserParamsResponse> call = HttpUtil.getCommonService(IUserService.class).getUserParams(request);
        call.enqueue(new HttpCommonCallback<GetUserParamsResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<GetUserParamsResponse> call, GetUserParamsResponse resp) {
                Map<String, Object> map = resp.getMessage();
                // The response keys carry a "p_" prefix that the request keys lack. The values are
                // copied back under the unprefixed names that XiaoeSettingActivity reads.
                String small_switch = (String) map.get("p_small_switch");
                String small_amount = (String) map.get("p_small_amount");
                bundle.putString("small_switch", small_switch);
                bundle.putString("small_amount", small_amount);
                // The settings screen is opened and then this screen finishes, so the pay-password
                // entry is not left behind it in the back stack.
                openActivity(XiaoeSettingActivity.class, bundle);
                closeProgressDialog();
                finishActivity();
            }

            @Override
            public void onFailure(Call<GetUserParamsResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }

            @Override
            protected void doFailResponse(Call<GetUserParamsResponse> call, GetUserParamsResponse resp) {
                super.doFailResponse(call, resp);
                doSomethingOnFail();
            }
        });
    }

    private void doSomethingOnFail() {
        // Clearing the text lets the user start again from empty, and resetting flag lets the next
        // full entry start the chain again.
        passwordInputView.setText("");
        flag = true;
    }

}
