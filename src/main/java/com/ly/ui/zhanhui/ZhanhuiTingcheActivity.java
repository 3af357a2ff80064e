/*
 * Entry screen for claiming an exhibition vehicle. It loads the trial balance of the card passed
 * as the "tcCard" extra and opens the scanner when the claim row is tapped. It listens on EventBus
 * and finishes when CloseZhanhuiEvent arrives, which ZhanhuiCodeActivity posts after a successful
 * claim. onPause closes the card through CardSDKUtil, and onDestroy unregisters from the bus.
 */
package com.ly.ui.zhanhui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.event.CloseZhanhuiEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.zhanhui.ZhanhuiCardAmountRequest;
import com.ly.http.response.zhanhui.GetExhibitionCardAmountResponse;
import com.ly.http.service.ITransService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.zcsmart.ccks.card.CardSDKUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ZhanhuiTingcheActivity extends BaseActivity {

	private LinearLayout ll_code_ling_che;
	private TextView tv_ty_yue_money;
	private String cardId;
	private boolean isShow;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cheliang_lingyong);
		ll_code_ling_che = (LinearLayout)findViewById(R.id.ll_code_ling_che);
		ll_code_ling_che.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ZhanhuiTingcheActivity.this.openActivity(ZhanhuiCodeActivity.class);
			}
		});
		tv_ty_yue_money = (TextView)findViewById(R.id.tv_ty_yue_money);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishActivity();
			}
		});
		// Requires the starting intent to carry extras with "tcCard"; registration with the bus
		// comes after the balance request is sent.
		getCardAmount(getIntent().getExtras().getString("tcCard"));
		EventBus.getDefault().register(this);
	}

	private void getCardAmount(String cardId) {
		ZhanhuiCardAmountRequest request = new ZhanhuiCardAmountRequest();
		request.setType("1");
		request.setCardId(cardId);
		Call<GetExhibitionCardAmountResponse> call = HttpUtil.getManageService(ITransService.class).getExhibitionCardAmount(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<GetExhibitionCardAmountResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetExhibitionCardAmountResponse> call, GetExhibitionCardAmountResponse respBody) {
				closeProgressDialog();
				GetExhibitionCardAmountResponse.Message message = respBody.getMessage();
				if(message!=null){
					String amount = message.getAmount();
					// The amount is in cents: "5000" is shown as 体验金余额：50.00元.
					double d_amount = Double.valueOf(amount);
					String monAmount = String.format("%.2f元",d_amount/100);
					tv_ty_yue_money.setText("体验金余额："+monAmount);
				}
			}
		});
	}

	/**
	 * MAIN thread mode runs finish on the main thread whatever thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCloseZhanhuiEvent(CloseZhanhuiEvent event) {
		finish();
	}

    @Override
    public void onPause() {
        isShow = false;
        CardSDKUtil.closeCard();
        super.onPause();
    }

	@Override
	protected void onDestroy() {
		// Matches the register call in initViewOnCreate so the bus no longer holds this activity
		// once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
