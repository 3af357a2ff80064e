/*
 * Unbinds a bank card after the user enters a six-character payment password. A TextWatcher
 * triggers checkPassword once, guarded by flag. The password is encrypted and verified, and the
 * returned pass token is sent with the contract id in a bank remove request. On success the
 * activity returns RESULT_OK with its own intent and finishes, while verification failures clear
 * the field and rearm the watcher.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bank.BankRemoveRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IBankService;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import retrofit2.Call;

public class RemovePasswordActivity extends BaseActivity {
	private PasswordInputView piv_remove_card;
	/**
	 * True while a new password may be submitted; it is set false when verification starts and set
	 * back to true only by doSomethingOnFail.
	 */
	private boolean flag = true;
	private String contractId;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_remove_password);
		// The contract id identifying the card to remove must be present in the intent extras.
		contractId = getIntent().getExtras().getString("contractId");
		initView();
	}

	private void initView() {
		piv_remove_card = (PasswordInputView) findViewById(R.id.piv_remove_card);
		piv_remove_card.addTextChangedListener(new EditChangedListener());
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	/**
	 * 实时监听输入框的文字改变
	 */
	class EditChangedListener implements TextWatcher {
		private CharSequence temp;//监听前的文本  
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
			// Fires when the text captured in beforeTextChanged has length 6 and no check is
			// pending, so further edits do not send duplicate requests.
			if (flag && temp.length() == 6) {
				flag = false;
				checkPassword(piv_remove_card.getText().toString());
			}
		}
	}

	private void checkPassword(String password) {
		VerifyPayPwdRequest request = new VerifyPayPwdRequest();
		request.setPayPwd(YHHelper.encryptPwd(password));
		showProgressDialog();
		Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
		call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
				// The progress dialog opened in checkPassword stays up here and is closed in
				// doRemoveBank's success callback.
				if (resp.getHead().isSuccessful()) {
					String payPwdPassToken = resp.getMessage().getPayPwdPassToken();
					doRemoveBank(payPwdPassToken);
				}
			}

			@Override
			protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
				super.doFailResponse(call, resp);
				closeProgressDialog();
				doSomethingOnFail();
			}

			@Override
			public void onFailure(Call<VerifyPayPwdResponse> call, Throwable t) {
				super.onFailure(call, t);
				doSomethingOnFail();
			}
		});
	}

	private void doSomethingOnFail() {
		// Clearing the input and resetting flag lets the next six-character entry start a fresh
		// check.
		piv_remove_card.setText("");
		flag = true;
	}

	private void doRemoveBank(String payPwdPassToken) {
		BankRemoveRequest request = new BankRemoveRequest();
		request.setContractId(contractId);
		request.setPayPwdPassToken(payPwdPassToken);
		Call<BaseHttpResponse> call = HttpUtil.getManageService(IBankService.class).bankRemove(request);
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {
				closeProgressDialog();
				if (respBody.getHead().isSuccessful()) {
					displayToast("解绑成功");
					setResult(RESULT_OK, getIntent());
					finishActivity();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Focus and the soft keyboard are requested on every resume so the user can type
		// immediately.
		piv_remove_card.requestFocus();
		hideOrShowSoftInput(true, piv_remove_card);
	}
}
