/*
 * Completes bank card binding with an SMS code. It takes the card holder, card id, id card number,
 * phone, order id and bank id from intent extras, checks that the code has six characters, and
 * sends it with the order id in a bank check request. A background countdown thread and a
 * main-thread Handler share the countdown field to run a resend timer. A successful resend stores
 * a new order id, which later bind calls use, and a successful bind opens
 * AddYinHangKaSuccessActivity and closes this screen.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bank.BankCheckRequest;
import com.ly.http.request.bank.BankMobileRequest;
import com.ly.http.response.bank.BankMobileResponse;
import com.ly.http.service.IBankService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 绑定银行卡短信验证
 */
public class ConfirmBankCardActivity extends BaseActivity {
	private Button next_step;
	private EditText valid_code_edit;
	private Button resent_check_code;
	private TextView ur_phone_no;
	private Handler handler;
	private String cardId;
	private String cardHolder;
	private String idCardNo;
	private String phone;
	private String orderId;
	private String bankId;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_add_yin_hang_ka_confirm);

		next_step = (Button) findViewById(R.id.next_step);
		valid_code_edit = (EditText) findViewById(R.id.check_code);
		resent_check_code = (Button) findViewById(R.id.resent_check_code);
		ur_phone_no = (TextView) findViewById(R.id.ur_phone_no);

		// All six values are read through getExtras(), so the caller must supply a Bundle; orderId
		// comes from the earlier SMS request and is replaced on a successful resend.
		cardId = getIntent().getExtras().getString("cardId");
		cardHolder = getIntent().getExtras().getString("cardHolder");
		idCardNo = getIntent().getExtras().getString("idCardNo");
		phone = getIntent().getExtras().getString("phone");
		orderId = getIntent().getExtras().getString("orderId");
		bankId = getIntent().getExtras().getString("bankId");

		next_step.setText(getResources().getString(R.string.queren));

		ur_phone_no.setText(YHHelper.hidePhone(phone));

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
				// The button is disabled on every tap and re-enabled on each local validation
				// error and on every rejected or failed bind, which blocks repeat taps while a
				// request runs.
				next_step.setEnabled(false);
				String code = valid_code_edit.getText().toString();
				if (StringUtils.isEmpty(code)) {
					displayToast(getResources().getString(R.string.valid_valid_code_empty));
					next_step.setEnabled(true);
				} else if(code.length() != 6){
					displayToast(getResources().getString(R.string.valid_valid_code_invalid));
					next_step.setEnabled(true);
				} else {
					bindCard(code);
				}
			}
		});

		resent_check_code.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BankMobileRequest request = new BankMobileRequest();
				request.setCardHolder(cardHolder);
				request.setCardId(cardId);
				request.setIdCardNo(idCardNo);
				request.setMobile(phone);
				request.setIsBind("0");
				Call<BankMobileResponse> call = HttpUtil.getManageService(IBankService.class).bankMobile(request);
				showProgressDialog();
				call.enqueue(new HttpCommonCallback<BankMobileResponse>(ConfirmBankCardActivity.this) {
					@Override
					protected void doSuccessResponse(Call<BankMobileResponse> call, BankMobileResponse response) {
						closeProgressDialog();
						// Only a successful head restarts the timer: countdown goes back to 60,
						// the resend button is disabled, and the new order id is kept for
						// bindCard.
						if (response.getHead().isSuccessful()) {
							countdown = 60;
							resent_check_code.setEnabled(false);
							new DaoJiShiThread().start();
							orderId = response.getMessage().getOrderId();
						}
					}
				});
			}
		});

		// A message with what == 1 shows the current countdown in the resend button's text. Any
		// other value ends the timer by re-enabling both buttons and restoring the send-code
		// label.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1)
				{
					super.handleMessage(msg);
					resent_check_code.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi), new String[]{countdown + ""}));
				} else {
					next_step.setEnabled(true);
					resent_check_code.setEnabled(true);
					resent_check_code.setText(getResources().getString(R.string.label_send_code));
				}
			}
		};

		// The first countdown starts on entry, so resend stays disabled for the first cycle.
		resent_check_code.setEnabled(false);
		new DaoJiShiThread().start();
	}
	private void bindCard(String code) {
		BankCheckRequest request = new BankCheckRequest();
		request.setCardId(cardId);
		request.setBankId(bankId);
		request.setOrderId(orderId);
		request.setSmsCode(code);
		Call<BaseHttpResponse> call = HttpUtil.getManageService(IBankService.class).bankCheck(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(ConfirmBankCardActivity.this) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				closeProgressDialog();
				if (resp.getHead().isSuccessful()) {
					openActivity(AddYinHangKaSuccessActivity.class);
					finishActivity();
				} else {
					next_step.setEnabled(true);
					Toast.makeText(ConfirmBankCardActivity.this, resp.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				super.doFailResponse(call, resp);
				next_step.setEnabled(true);
				closeProgressDialog();
			}

			@Override
			protected void doFailure(Call<BaseHttpResponse> call, Throwable t) {
				super.doFailure(call, t);
				next_step.setEnabled(true);
				closeProgressDialog();
			}
		});
	}

	/**
	 * Shared between DaoJiShiThread, which decrements it, and the handler and resend callback,
	 * which read or reset it.
	 */
	int countdown = 60;

	class DaoJiShiThread extends Thread {
		@Override
		public void run() {
			// Loops while countdown is at least zero, posting a tick and sleeping one second
			// before each decrement. Starting from 60 that is 61 ticks, about 61 seconds, before
			// the final what = 0 message.
			while (countdown >= 0) {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ex) {
					ex.printStackTrace();
				}
				countdown--;
			}

			Message msg = new Message();
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}
}
