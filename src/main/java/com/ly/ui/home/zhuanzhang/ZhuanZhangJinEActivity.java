/*
 * Collects the transfer amount and an optional remark for the recipient passed in by
 * ZhuanZhangActivity, and checks them against the available balance. It then builds a
 * TransferRequest and hands it, unsent, to InputPymtPwdActivity together with the recipient's
 * nickname.
 */
package com.ly.ui.home.zhuanzhang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.http.request.pay.TransferRequest;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.InputPymtPwdActivity;
import com.ly.utils.YHHelper;

import org.apache.commons.lang.StringUtils;

/**
 * 输入转账金额
 *
 */
public class ZhuanZhangJinEActivity extends BaseActivity {

	private EditText jineEdit, beizhuEdit;

	private Button next_step;

	private String phone, chequesName;

	private String amount;

	/**
	 * Available balance in the smallest currency unit, taken from the "amount" extra; entered
	 * amounts are converted to the same unit before comparing.
	 */
	private int max_amount;

	private TextView otherAccount;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhuan_zhang_jin_e);

		jineEdit = (EditText) findViewById(R.id.jine);
		beizhuEdit = (EditText) findViewById(R.id.beizhu);

		phone = getIntent().getExtras().getString("moblie");
		chequesName = getIntent().getExtras().getString("chequesName");

		amount = getIntent().getExtras().getString("amount");
		// Integer.valueOf throws NumberFormatException for a missing or non-integer amount, which
		// would end the screen during creation.
		max_amount = Integer.valueOf(amount);

		// 提示可用余额
		jineEdit.setHint(YHHelper.fillStringByArgs(getResources().getString(R.string.hint_keyong_yue), new String[]{YHHelper.formatMoney(amount)}));
		YHHelper.setPricePoint(jineEdit);
		otherAccount = (TextView) findViewById(R.id.otherAccount);
		otherAccount.setText(YHHelper.hidePhone(phone) + "(" + chequesName + ")");

		next_step = (Button) findViewById(R.id.confirm_btn);
		// 退出页面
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

				String jine = jineEdit.getText().toString();
				String beizhu = beizhuEdit.getText().toString();

				// 1. 验证金额不能为空
				if (StringUtils.isEmpty(jine)) {
					displayToast(getResources().getString(R.string.valid_jine_empty));
				} else if (!StringUtils.isEmpty(beizhu) && beizhu.length() > 20) { // 2. 验证备注长度不能超过20
					displayToast(getResources().getString(R.string.valid_beizhu_maxlength));
				} else {
					double transfer_amount = Double.valueOf(jine);

					// Math.round avoids binary rounding loss: 0.29 * 100 is 28.999999999999996,
					// which rounds to 29 instead of truncating to 28. With max_amount 1000, an
					// entry of 10.01 becomes 1001 and is refused.
					if (Math.round(transfer_amount * 100) > max_amount) { // 3. 验证可用余额是否足够
						displayToast(getResources().getString(R.string.msg_jine_ge_max));
					} else {
						doTransfer((int) Math.round(transfer_amount * 100), beizhu);
					}
				}
			}
		});
	}

	private void doTransfer(int jine, String beizhu) {
		TransferRequest request = new TransferRequest();
		request.setAppId(BaseApplication.getInstance().getAppId());
		request.setRemark(beizhu);
		// The recipient is identified by phone number.
		request.setIntoAccountUserId(phone);
		// Amount is sent as an integer string in the smallest currency unit, e.g. "1234" for an
		// entry of 12.34.
		request.setTransferAmount(String.valueOf(jine));

		// 补全终端编号
		request.setTerminalld("111111");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request", request);
		bundle.putSerializable("nickName", chequesName);
		openActivity(InputPymtPwdActivity.class, bundle);
	}

}
