/*
 * Takes the second entry of a new six-digit pay password and compares it with the first entry
 * passed in the intent. On a match, it sends the phone and SMS code to the server to get a pass
 * token. It then calls updatePayPwd with the encrypted old and new passwords and that token. The
 * flag field gates the TextWatcher so one complete entry starts at most one request chain.
 * onResume and every failure path set the gate again, and the failure paths also clear the input.
 */
package com.ly.ui.wode.setting.paypwd.change;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UpdatePayPwdRequest;
import com.ly.http.request.validcode.CheckValidCodeRequest;
import com.ly.http.response.user.CheckValidCodeResponse;
import com.ly.http.service.IPayService;
import com.ly.http.service.ISMSService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.ui.wode.setting.SettingsActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 再次输入新支付密码
 */
public class ChangeZhifuReNewPwdActivity extends BaseActivity {

	private PasswordInputView passwordInputView;
	private String pwd;
	private String newpwd;
	private String phone ;
	private String code;
	/**
	 * Cleared when a full entry is taken and set again by onResume and doSomethingOnFail. This way
	 * a six-character entry is acted on only once until a failure or a return to this screen.
	 */
	private boolean flag = true;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_zhifu_renewpwd);
		// "password" holds the old pay password and "new_password" holds the first entry of the
		// new one. "phone" and "code" carry the SMS details from the earlier screens.
		pwd = getIntent().getExtras().getString("password");
		newpwd = getIntent().getExtras().getString("new_password");
		phone = getIntent().getExtras().getString("phone");
		code = getIntent().getExtras().getString("code");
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
		passwordInputView.requestFocus();
		hideOrShowSoftInput(true, passwordInputView);
	}

	private void checkValidCode(String phone,String code) {
		CheckValidCodeRequest checkRequest = new CheckValidCodeRequest();
		checkRequest.setPhone(phone);
		checkRequest.setValidCode(code);
		Call<CheckValidCodeResponse> call = HttpUtil.getCommonService(ISMSService.class).checkValidCode(
				checkRequest);

		showProgressDialog();
		call.enqueue(new HttpCommonCallback<CheckValidCodeResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<CheckValidCodeResponse> call, CheckValidCodeResponse resp) {
				// A correct code returns a pass token, and that token is what lets the
				// pay-password change go ahead.
				updatePayPwd(newpwd,pwd,resp.getMessage().getSmsPassToken());
			}

			@Override
			protected void doFailResponse(Call<CheckValidCodeResponse> call, CheckValidCodeResponse resp) {
				super.doFailResponse(call, resp);
				doSomethingOnFail();
			}

			@Override
			public void onFailure(Call<CheckValidCodeResponse> call, Throwable t) {
				super.onFailure(call, t);
				doSomethingOnFail();
			}
		});
	}

	private void updatePayPwd(String paypwd, String oldpaypwd,String smsToken) {
		UpdatePayPwdRequest request = new UpdatePayPwdRequest();
		// The old password goes into payPwd and the new one into newPayPwd, each passed through
		// YHHelper.encryptPwd before sending.
		request.setPayPwd(YHHelper.encryptPwd(oldpaypwd));
		request.setNewPayPwd(YHHelper.encryptPwd(paypwd));
		request.setSmsPassToken(smsToken);

		Call<BaseHttpResponse> call = HttpUtil.getCommonService(IPayService.class).updatePayPwd(request);

		showProgressDialog();
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				// On success this screen closes and SettingsActivity opens, which ends the change
				// flow.
				finishActivity();
				openActivity(SettingsActivity.class);
				displayToast(R.string.msg_paypwd_setting_success);
			}

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				super.doFailResponse(call, resp);
				doSomethingOnFail();
			}

			@Override
			public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
				super.onFailure(call, t);
				doSomethingOnFail();
			}
		});
	}

	/**
	 * The input is cleared before flag is set to true. The watcher call caused by setText("")
	 * therefore still sees flag as false and does nothing.
	 */
	private void doSomethingOnFail(){
		passwordInputView.setText("");
		flag = true;
	}

	/**
	 * EditText输入字符串后的操作
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;
		private final int charMaxNum = 6;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// For example, if the sixth digit completes "123456" and newpwd is "123456", flag is
			// cleared and checkValidCode starts. Any other value shows the mismatch toast and
			// empties the box.
			if (flag) {
				if (temp.length() == charMaxNum) {
					flag = false;
					String renewpwd = passwordInputView.getText()
							.toString();
					if (!StringUtils.equals(newpwd, renewpwd)) {
						displayToast(R.string.valid_pwd_repwd_notecq);
						// clear the input so the user can try again
						doSomethingOnFail();
					} else {
						checkValidCode(phone, code);
					}
				}
			}
		}
	}

}
