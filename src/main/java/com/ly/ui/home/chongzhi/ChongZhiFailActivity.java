/*
 * Shows the failure text passed as the "message" extra, with a back control that finishes the page
 * and a confirm button that opens HomeMainActivity.
 */
package com.ly.ui.home.chongzhi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;

/**
 * 充值失败页
 */
public class ChongZhiFailActivity extends BaseActivity {

	private Button next_btn;
 
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chong_zhi_fail);
		// ChongZhiConfirmActivity supplies this extra with the server's retInfo when a recharge
		// call fails.
		String errorInfo = getIntent().getExtras().getString("message");
		TextView check_code = (TextView) findViewById(R.id.check_code);
		check_code.setText(errorInfo);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finishActivity();
			}
		});
		next_btn = (Button) findViewById(R.id.confirm_btn);
		next_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			  openActivity(HomeMainActivity.class);
			}
		});
	}
 
}
