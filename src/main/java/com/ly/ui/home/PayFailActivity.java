/*
 * Shows a payment failure screen from the launching intent's extras: the "type" string with a
 * failure suffix appended, and the "retInfo" message. Every exit, whether the back icon, the
 * confirm button or the hardware back key, opens HomeMainActivity.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;

public class PayFailActivity extends BaseActivity {

	private TextView tv_pay_fail_type;
	private TextView tv_pay_fail_retInfo;
	private Bundle bundle;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_fail);
		// Extras are read before initView runs because initView reads bundle; the launching intent
		// must carry the "type" and "retInfo" keys.
		bundle = this.getIntent().getExtras();
		initView();
	}

	private void initView() {
		tv_pay_fail_type = (TextView) findViewById(R.id.tv_pay_fail_type);
		tv_pay_fail_retInfo = (TextView) findViewById(R.id.tv_pay_fail_retInfo);
		
		tv_pay_fail_type.setText(bundle.getString("type")+"失败");
		tv_pay_fail_retInfo.setText(bundle.getString("retInfo"));
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.iv_pay_fail_back:
			openActivity(HomeMainActivity.class);
			break;
		case R.id.btn_pay_fail_comfirm:
			openActivity(HomeMainActivity.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens HomeMainActivity and returns before super.onKeyDown, so the
		// superclass never handles that key here; other keys fall through as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openActivity(HomeMainActivity.class);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
