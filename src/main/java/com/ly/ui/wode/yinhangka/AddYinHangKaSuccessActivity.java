/*
 * Shows the confirmation screen after a bank card is bound. Every exit path (the back area, the
 * confirm button and the hardware back key) posts an AddYinHangKaSuccessEvent on the default
 * EventBus before finishing, so subscribers learn that binding succeeded.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ly.base.AppManager;
import com.ly.base.BaseActivity;
import com.ly.event.AddYinHangKaSuccessEvent;
import com.ly.ui.R;

import org.greenrobot.eventbus.EventBus;

public class AddYinHangKaSuccessActivity extends BaseActivity {

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_add_yin_hang_ka_success);
		
		AppManager.getInstance().addActivity(this);
		
	}

	public void clickButton(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finishAddActivity();
			break;
		case R.id.confirm_btn:
			finishAddActivity();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here (flag stays true), so only finishAddActivity runs and the
		// superclass's default back handling does not.
		boolean flag = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			finishAddActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	private void finishAddActivity() {
		EventBus.getDefault().post(new AddYinHangKaSuccessEvent(""));
		finishActivity();
	}

}
