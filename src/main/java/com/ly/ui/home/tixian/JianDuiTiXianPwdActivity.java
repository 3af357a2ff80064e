/*
 * Collects a six-digit password for a withdrawal whose amounts, account names and card details
 * arrive as intent extras, then sends the withdrawal request. When the input reaches six
 * characters, the text watcher picks a path. Card type "2" encrypts the digits as a card password
 * and sends the withdrawal directly. Any other type first verifies the pay password, keeps the
 * returned token and then sends the withdrawal with it. The shared flags flag and pending stop a
 * second send while a request runs. A successful withdrawal opens the success screen, whose
 * TiXianSuccessEvent closes this screen through onEvent.
 */
package com.ly.ui.home.tixian;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.base.HttpAccessConstant;
import com.ly.event.TiXianSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.pay.WithDrawalsCashRequest;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.view.PasswordInputView;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class JianDuiTiXianPwdActivity extends BaseActivity {
	private PasswordInputView piv_jiandui_tixian;
	private TextView tv_pay_pwd_from;
	private TextView tv_pay_pwd_to;
	private TextView tv_pay_pwd_amount;
	private TextView tv_pay_pwd_title;
	private TextView tv_pwd_info;
	private String inNumber;
	private String outNumber;
	private String fromAccountName;
	private String toAccountName;
	private String txnFee;
	private String prdtId;
	private String cardId;
	private String brhId;
	private String hardCardPwd;
	/**
	 * Set from the verification response in doVerofyPwd and read only by doSoftWithDrawalsCash, so
	 * it is meaningful only on the pay-password path.
	 */
	private String payPwdToken;
	/**
	 * Kept as a field because bankId is read from it later, when each withdrawal request is built.
	 */
	private Bundle bundle;
	/**
	 * Lets afterTextChanged start a request only once per entry. It is cleared when a request
	 * starts and set back by doSomethingOnFail or onResume.
	 */
	private boolean flag = true;
	/** True while a verification or withdrawal request is in flight. */
	private boolean pending;
	private String cardType;
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_password);
		bundle = getIntent().getExtras();
		// inNumber and outNumber must parse as decimal numbers, because both withdrawal methods
		// feed them to the BigDecimal constructor.
		inNumber = bundle.getString("inNumber");
		outNumber = bundle.getString("outNumber");
		fromAccountName = bundle.getString("fromAccountName");
		toAccountName = bundle.getString("toAccountName");
		txnFee = bundle.getString("txnFee");
		hardCardPwd = bundle.getString("hardCardPwd");
		cardId = bundle.getString("cardId");
		brhId = bundle.getString("brhId");
		prdtId = bundle.getString("prdtId");
		cardType = bundle.getString("cardType");
		initView();
		// Paired with the unregister in onDestroy; it lets the success screen's event reach
		// onEvent while this screen is still on the back stack.
		EventBus.getDefault().register(this);
	}

	// 消息订阅者
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TiXianSuccessEvent event) {
		// Closes this screen once the success screen reports "success", so leaving the success
		// screen does not land back on password entry.
		if (event.getmMsg().equals("success")){
			finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	private void initView() {
		piv_jiandui_tixian = (PasswordInputView) findViewById(R.id.piv_pay_pwd);
		piv_jiandui_tixian.addTextChangedListener(new EditChangedListener());
		tv_pay_pwd_from = (TextView) findViewById(R.id.tv_pay_pwd_from);
		tv_pay_pwd_to = (TextView) findViewById(R.id.tv_pay_pwd_to);
		tv_pay_pwd_amount = (TextView) findViewById(R.id.tv_pay_pwd_amount);
		tv_pay_pwd_title = (TextView) findViewById(R.id.tv_pay_pwd_title);
		tv_pwd_info = (TextView)findViewById(R.id.tv_pwd_info);
		tv_pay_pwd_from.setText(fromAccountName);
		tv_pay_pwd_to.setText(toAccountName);
		tv_pay_pwd_amount.setText(outNumber + "元");
		TextView forget_pwd_link = (TextView)findViewById(R.id.tv_pay_pwd_forget);
		forget_pwd_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(ForgetPayPwdVerifiedActivity.class);
			}
		});
		ImageView iv_pay_pwd_back = (ImageView) findViewById(R.id.iv_pay_pwd_back);
		iv_pay_pwd_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		// Only "2" selects the card-password wording and hides the forget link. Any other value,
		// including null or empty, shows the pay-password text, matching the branch in
		// afterTextChanged.
		if (!TextUtils.isEmpty(cardType) && cardType.equals("2")) {
			tv_pay_pwd_title.setText("输入卡密码");
			forget_pwd_link.setVisibility(View.GONE);
			tv_pwd_info.setText("请输入六位数字卡密码");
		}else {
			tv_pay_pwd_title.setText("输入支付密码");
			forget_pwd_link.setVisibility(View.VISIBLE);
			tv_pwd_info.setText("请输入六位数字支付密码");
		}
	}

	/**
	 * 硬件绑卡注册 取现/兑付
	 */
	private void doHardWithDrawalsCash(CharSequence tempp) {
		this.showProgressDialog();
		// Converts yuan to cents. For example, "12.34" times 100 is 1234.00, and setScale(0) gives
		// "1234". A value with more than two decimals, such as "12.345", leaves a fraction, so
		// setScale(0) without a rounding mode throws ArithmeticException.
		String inNum = new BigDecimal(inNumber).multiply(new BigDecimal(100))
				.setScale(0).toString();
		String outNum = new BigDecimal(outNumber)
				.multiply(new BigDecimal(100)).setScale(0).toString();
		WithDrawalsCashRequest request = new WithDrawalsCashRequest();
		// The cents of outNumber go into the request's inNumber field, while the cents of inNumber
		// go into bankAmount.
		request.setInNumber(outNum);// 此处实际的提现金额
		request.setBankAmount(inNum);
		request.setTxnFee(txnFee);// 手续费
		request.setBankId(bundle.getString("bankId"));
		request.setWithDrawWay("1");
		request.setAccountType("0");
		request.setCardType(cardType);
		// 硬件卡密码加密
		request.setHardCardPassword(SDKSecurity.encryptDataFps(tempp.toString(),
				HttpAccessConstant.GetFpsCkeysString()));
		request.setCardId(cardId);
		request.setBrhId(brhId);
		request.setPrdtId(prdtId);
		Call<BaseHttpResponse> call = HttpUtil.getManageService(IPayService.class).doWithDrawalsCash(request);
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>() {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse respBody) {
				closeProgressDialog();
				// pending is cleared, but flag stays false here, so later edits cannot resend
				// unless onResume runs. A response whose head is not successful does nothing more
				// in this branch.
				pending = false;

				if (respBody.getHead().isSuccessful()) {
					Bundle bundle = new Bundle();
					bundle.putString("fromAccountName", fromAccountName);
					bundle.putString("toAccountName", toAccountName);
					bundle.putString("txnFee", txnFee);
					bundle.putString("inNumber", inNumber);
					openActivity(JianDuiTiXianSuccessActivity.class, bundle);
				}
			}

			protected void doFailure(Call<BaseHttpResponse> call, Throwable t) {
				super.doFailure(call, t);
				// Clears the input and re-arms sending before the dialog is closed, so the user
				// can simply retype.
				doSomethingOnFail();
				closeProgressDialog();
			};

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				super.doFailResponse(call, resp);
				doSomethingOnFail();
				closeProgressDialog();
				displayToast(resp.getHead().getRetInfo());
			}
		});
	}

	// 校验密码
	private void doVerofyPwd(CharSequence tempp) {
		VerifyPayPwdRequest request = new VerifyPayPwdRequest();
		// The pay password uses YHHelper.encryptPwd, a different scheme from the SDKSecurity
		// encryption on the card-password path.
		request.setPayPwd(YHHelper.encryptPwd(tempp.toString()));
		Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(
				IPayService.class).validPayPwd(request);
		// The dialog stays open after a successful verification, because doSoftWithDrawalsCash
		// sends the next request and its callbacks close the dialog.
		this.showProgressDialog();
		call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<VerifyPayPwdResponse> call,
					VerifyPayPwdResponse resp) {
				VerifyPayPwdResponse.Message message = resp.getMessage();
				// The token is stored in the field, and then the second request starts
				// immediately.
				payPwdToken = message.getPayPwdPassToken();
				doSoftWithDrawalsCash();
			}

			// Failures here close the progress dialog through the base callback, since no
			// withdrawal request follows.
			protected void doFailResponse(Call<VerifyPayPwdResponse> call,
					VerifyPayPwdResponse resp) {
				super.doFailResponse(call, resp);
				doSomethingOnFail();
			};

			public void onFailure(Call<VerifyPayPwdResponse> call, Throwable t) {
				super.onFailure(call, t);
				doSomethingOnFail();
			};
		});
	}

	/**
	 * Second step of the pay-password path. It builds the same request as doHardWithDrawalsCash
	 * but sends payPwdToken in place of an encrypted card password, and it does not show the
	 * progress dialog again.
	 */
	private void doSoftWithDrawalsCash() {
		String inNum = new BigDecimal(inNumber).multiply(new BigDecimal(100))
				.setScale(0).toString();
		String outNum = new BigDecimal(outNumber)
				.multiply(new BigDecimal(100)).setScale(0).toString();
		WithDrawalsCashRequest request = new WithDrawalsCashRequest();
		request.setInNumber(outNum);// 此处实际的提现金额
		request.setBankAmount(inNum);
		request.setTxnFee(txnFee);// 手续费
		request.setPayPwdPassToken(payPwdToken);
		request.setBankId(bundle.getString("bankId"));
		request.setWithDrawWay("1");
		request.setAccountType("0");
		request.setCardType(cardType);
		// Card, branch and product ids are attached only when cardType is "1"; other non-"2" types
		// send the request without them.
		if (cardType.equals("1")) {
			request.setCardId(cardId);
			request.setBrhId(brhId);
			request.setPrdtId(prdtId);
		}
		Call<BaseHttpResponse> call = HttpUtil.getManageService(
				IPayService.class).doWithDrawalsCash(request);
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>() {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse respBody) {
				closeProgressDialog();
				pending = false;

				if (respBody.getHead().isSuccessful()) {
					Bundle bundle = new Bundle();
					bundle.putString("fromAccountName", fromAccountName);
					bundle.putString("toAccountName", toAccountName);
					bundle.putString("txnFee", txnFee);
					bundle.putString("inNumber", inNumber);
					openActivity(JianDuiTiXianSuccessActivity.class, bundle);
				}
			}

			protected void doFailure(Call<BaseHttpResponse> call, Throwable t) {
				super.doFailure(call, t);
				doSomethingOnFail();
				closeProgressDialog();
			};

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				super.doFailResponse(call, resp);
				doSomethingOnFail();
				closeProgressDialog();
				displayToast(resp.getHead().getRetInfo());
			}
		});
	}

	/**
	 * Clears the text before setting flag back to true, so the emptied field cannot trigger a
	 * send. Afterwards, the next complete entry starts a new request.
	 */
	private void doSomethingOnFail() {
		piv_jiandui_tixian.setText("");
		pending = false;
		flag = true;
	}

	class EditChangedListener implements TextWatcher {
		/**
		 * Holds the sequence captured in beforeTextChanged; afterTextChanged checks the length of
		 * this value rather than its own argument.
		 */
		private CharSequence temp;
		private final int charMaxNum = 6;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			// flag is cleared before the request is issued, so further edits while the request
			// runs cannot start a second one. The length must equal six exactly.
			if (flag && temp.length() == charMaxNum) {
				flag = false;
				pending = true;
				// The branch matches initView: "2" sends the card password directly, and every
				// other type goes through pay-password verification first.
				if (cardType.equals("2")){
					doHardWithDrawalsCash(temp);
				}else {
					doVerofyPwd(temp);
				}
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back, for example from the forget-password screen, re-enables sending unless a
		// request is still pending.
		if (!pending) {
			flag = true;
		}
		// Focus and the soft keyboard are restored on every resume, so returning from another
		// screen brings the user straight back to typing.
		piv_jiandui_tixian.requestFocus();
		hideOrShowSoftInput(true, piv_jiandui_tixian);
	}

}
