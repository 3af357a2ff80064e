/*
 * Reuses the CodeActivity scanner to claim an exhibition vehicle: the scanned text is sent as the
 * device number. When the server reports success it opens SelfParkingActivity, posts
 * CloseZhanhuiEvent so the card screen listening for it closes, and finishes itself. A failed
 * response or a network failure also finishes the scanner.
 */
package com.ly.ui.zhanhui;

import com.ly.base.BaseHttpResponse;
import com.ly.event.CloseZhanhuiEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.zhanhui.ZhanhuiTingcheSweepCodeCarRequest;
import com.ly.http.service.ITransService;
import com.ly.ui.home.fukuan.CodeActivity;
import com.ly.utils.HttpUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class ZhanhuiCodeActivity extends CodeActivity{

@Override
	public void AnalysisCode(String data) {
		// The scanned text is passed unchanged as the device number.
		getExperienceTime(data);
	}

	/**
	 * 设备编码
	 */
	private void getExperienceTime(String no) {
		ZhanhuiTingcheSweepCodeCarRequest request = new ZhanhuiTingcheSweepCodeCarRequest();
		request.setDeviceNumber(no);
		Call<BaseHttpResponse> call = HttpUtil.getManageService(ITransService.class).getExhibitionSweepCodeCar(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {
				closeProgressDialog();
				boolean isSuccess = respBody.getHead().isSuccessful();
				// If the head flag is false the scanner stays open and nothing is opened.
				if(isSuccess){
					ZhanhuiCodeActivity.this.openActivity(SelfParkingActivity.class);
					// Posted after the next screen is opened so that ZhanhuiTingcheActivity
					// finishes and back from SelfParkingActivity does not return to it.
					EventBus.getDefault().post(new CloseZhanhuiEvent());
					ZhanhuiCodeActivity.this.finish();
				}
			}

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
				super.doFailResponse(call, resp);
				ZhanhuiCodeActivity.this.finish();
			}

			@Override
			public void onFailure(Call<BaseHttpResponse> call, Throwable t) {
				super.onFailure(call, t);
				ZhanhuiCodeActivity.this.finish();
			}
		});
	}

	@Override
	public void setInfoText() {
		tv_code_info.setText("请将扫码框对准车辆上的二维码");
		super.setInfoText();
	}
}
