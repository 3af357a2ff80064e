/*
 * Shows the outcome of a transfer from three extras: the recipient account, the nickname and the
 * amount, which is formatted as money with a 元 suffix. Back finishes this screen, while confirm
 * opens HomeMainActivity.
 */
package com.ly.ui.home.zhuanzhang;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.utils.YHHelper;

/**
 * 转账结果展示页面
 *
 */
public class ZhuanZhangRSActivity extends BaseActivity {

	private Button confirm_step;

	/**
	 * Filled once in initViewOnCreate and not updated afterwards.
	 */
	private TextView otherAccountView, otherNameView, jineView;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhuan_zhang_rs);

		confirm_step = (Button) findViewById(R.id.confirm_btn);
		otherAccountView = (TextView) findViewById(R.id.otherAccount);
		otherNameView = (TextView) findViewById(R.id.otherName);
		jineView = (TextView) findViewById(R.id.jine);

		// The amount arrives in fen. Missing extras as a whole throw NullPointerException.
		String amount = getIntent().getExtras().getString("amount");
		String otherAccount = getIntent().getExtras().getString("otherAccount");
		String nickName = getIntent().getExtras().getString("nickName");

		// An individually missing extra arrives as null, and setText(null) then shows empty text.
		otherAccountView.setText(otherAccount);
		otherNameView.setText(nickName);
		jineView.setText(YHHelper.formatMoney(amount) + "元");

		// 退出页面
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		confirm_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm opens the home screen, whereas back only closes this one.
				openActivity(HomeMainActivity.class);
			}
		});
	}

}
