/*
 * Shows two clocks for an exhibition parking trial: a countdown of the remaining trial time and a
 * count-up of the time parked so far. On create the countdown starts from a 10-second default.
 * getExperienceTime then fetches the real remaining time, restarts the countdown and chains into
 * getExperienceParkTime, which seeds the parked minute and second and schedules a one-second
 * TimerTask. Each tick increments tcSecond on the timer thread and posts message 1 to the handler,
 * which formats the time on the main thread and carries seconds into minutes. When the countdown
 * ends, a dialog that cannot be cancelled closes the screen.
 */
package com.ly.ui.zhanhui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;

public class ParkingBilling extends BaseActivity{

	private CountdownView cv_ty_time;
	private TextView tv_tc_time;
	private TextView tv_network;
	private CustomDialog dialog;

	/**
	 * Trial countdown length; the 0 min 10 s default only drives the countdown until the server
	 * reply replaces it.
	 */
	private int tyMinute = 0;
	private int tySecond = 10;

	/**
	 * Parked time, incremented by the timer thread in task and read and rolled over by handler on
	 * the main thread.
	 */
	private int tcMinute = 0;
	private int tcSecond = 1;
	String tcTime = "";
	Timer timer = new Timer();
	/**
	 * Created with no looper argument while the activity is constructed on the main thread, so
	 * handleMessage runs where the views may be touched.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 1:
					// For example tcMinute 3 and tcSecond 7 give 已停车时间：3分7秒！
					tcTime = String.format("已停车时间：%1$s分%2$s秒！",tcMinute,tcSecond);
					tv_tc_time.setText(tcTime);
					// At 59 minutes 59 seconds the timer is cancelled, so the display stops
					// advancing there.
					if(tcMinute == 59 && tcSecond >= 59){
						timer.cancel();
					}
					// Rolls the minute over once 59 or more has been shown, so the seconds never
					// keep counting past 60.
					if(tcSecond >= 59){
						tcMinute ++;
						tcSecond = 0;
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Only counts and posts; the text update is left to handler because this runs on the Timer's
	 * own thread.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			tcSecond++;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_parking_billing);

		cv_ty_time = (CountdownView) findViewById(R.id.cv_ty_time);
		// (0 * 60 + 10) * 1000 = 10000 ms with the defaults.
		cv_ty_time.start((tyMinute * 60 + tySecond) * 1000);
		cv_ty_time.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				showDialog();
			}
		});

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});

		tv_tc_time = (TextView)findViewById(R.id.tv_tc_time);
		tv_network = (TextView)findViewById(R.id.tv_network);
		getExperienceTime();

	}

	private void showDialog() {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage("10分钟体验时间已用完,如还需体验，请重新领用");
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
	 * 开始体验计费時間
	 */
	private void getExperienceTime() {
		Call<GetZhanhuiExperienceTimeResponse> call = HttpUtil.getManageService(ITransService.class).getExperienceTime();
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<GetZhanhuiExperienceTimeResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetZhanhuiExperienceTimeResponse> call, GetZhanhuiExperienceTimeResponse respBody) {
				closeProgressDialog();
				GetZhanhuiExperienceTimeResponse.Message message = respBody.getMessage();
				// Sent on every successful trial-time reply, even when message is null, so the
				// parked clock starts only after this first request succeeds.
				getExperienceParkTime();
				if(message!=null){
					// Minute and second arrive as strings; "9" and "30" restart the countdown at
					// 570000 ms, and a non-numeric value throws NumberFormatException.
					tyMinute = Integer.parseInt(message.getMinute());
					tySecond = Integer.parseInt(message.getSecond());
					cv_ty_time.start((tyMinute * 60 + tySecond) * 1000);
				}
			}
		});
	}

	/**
	 * 停车计费時間
	 */
	private void getExperienceParkTime() {
		Call<GetZhanhuiExperienceTimeResponse> call = HttpUtil.getManageService(ITransService.class).getExperienceParkTime();
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<GetZhanhuiExperienceTimeResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetZhanhuiExperienceTimeResponse> call, GetZhanhuiExperienceTimeResponse respBody) {
				closeProgressDialog();
				GetZhanhuiExperienceTimeResponse.Message message = respBody.getMessage();
				if(message!=null){
					tcMinute = Integer.parseInt(message.getMinute());
					tcSecond = Integer.parseInt(message.getSecond());
					tcTime = String.format("已停车时间：%1$s分%2$s秒！",tcMinute,tcSecond);
					tv_tc_time.setText(tcTime);
					// First tick after one second, then one per second.
					timer.schedule(task, 1000, 1000);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer and dropping queued tick messages keeps handler from updating views
		// after the screen is gone.
		timer.cancel();
		handler.removeMessages(1);
		super.onDestroy();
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
