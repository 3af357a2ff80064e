/*
 * Screen shown after a vehicle has been claimed: it fetches the trial time and device name, shows
 * 您已领取 followed by the device name, and counts down the remaining trial time. The countdown starts
 * only when the server reply arrives, and its end opens a dialog that cannot be cancelled, whose
 * confirm button closes the screen. Network changes toggle an offline notice.
 */
package com.ly.ui.zhanhui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.zhanhui.GetZhanhuiExperienceTimeResponse;
import com.ly.http.service.ITransService;
import com.ly.ui.R;
import com.ly.ui.view.CustomDialog;
import com.ly.utils.HttpUtil;

import retrofit2.Call;

public class SelfParkingActivity extends BaseActivity {

	private TextView tv_lycl_no;
	private CountdownView cv_ty_time;
	private TextView tv_network;
	private String deviceName;
	private CustomDialog dialog;

	/**
	 * Defaults that are only overwritten by the server reply; the countdown is never started from
	 * them.
	 */
	private int minute = 1;
	private int second = 0;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_self_parking);

		tv_lycl_no = (TextView) findViewById(R.id.tv_lycl_no);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});

		cv_ty_time = (CountdownView) findViewById(R.id.cv_ty_time);
		cv_ty_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				showDialog();
			}
		});

		getExperienceTime();

		tv_network = (TextView)findViewById(R.id.tv_network);

	}

	private void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		// Not cancelable, so back or an outside touch cannot dismiss it; only confirm, which
		// finishes the screen.
		builder.setCancelable(false);
		builder.setMessage("10分钟体验时间已用完如还需体验，请重新领用");
		builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishActivity();
					}
				});

		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 开始体验
	 */
	private void getExperienceTime() {
		Call<GetZhanhuiExperienceTimeResponse> call = HttpUtil.getManageService(ITransService.class).getExperienceTime();
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<GetZhanhuiExperienceTimeResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetZhanhuiExperienceTimeResponse> call, GetZhanhuiExperienceTimeResponse respBody) {
				closeProgressDialog();
				GetZhanhuiExperienceTimeResponse.Message message = respBody.getMessage();
				if(message!=null){
					minute = Integer.parseInt(message.getMinute());
					second = Integer.parseInt(message.getSecond());
					// With device name "A1" the label reads 您已领取A1.
					deviceName = message.getDeviceName();
					String no = String.format("您已领取%1$s",deviceName);
					tv_lycl_no.setText(no);
					// For example minute 9 and second 5 give (9 * 60 + 5) * 1000 = 545000 ms.
					cv_ty_time.start((minute * 60 + second) * 1000);
				}
			}
		});
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		Log.w("netstate","netMobile:"+netMobile);
		// -1 is treated as no network and shows the offline notice.
		if(netMobile == -1){
			tv_network.setVisibility(View.VISIBLE);
		}else{
			tv_network.setVisibility(View.GONE);
		}
	}
}
