/*
 * Lists the user's soft cards under the amount passed in, and lets the user open a card's details
 * or go on to the exchange recharge page. At startup it downloads the exchange card's file through
 * refindCard when none is stored. Tapping a card that has no file downloads it first, and isJump
 * then lets the download callback open that card's details. Details come from the cardDetail
 * request, and getOfflineBalance overwrites balances of flagged entries with values read from the
 * card SDK before JiKaDetailActivity opens. The card list and amount are reloaded from the intent
 * on every resume, and a JDChongZhiSuccessEvent closes the page.
 */
package com.ly.ui.home.chongzhi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardDetailResponse.CardDetail;
import com.ly.http.response.card.CardListResponse.Card;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.service.ICardService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.ChongZhiSoftCardAdspter;
import com.ly.ui.home.JiKaDetailActivity;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.L;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 充值页信息
 */

public class ChongZhiActivity extends BaseActivity {

	private ListView listView = null;
	/**
	 * Starts empty; initData replaces it with a fixed-size list over the intent's array, so item
	 * taps index into whatever initData last set.
	 */
	private List<Card> list = new ArrayList<Card>();
	private ChongZhiSoftCardAdspter adapter;
	private TextView lbl_amount;
	private String amount;
	private TextView btn_chongzhi;
	/**
	 * Set true only when a tapped card needed downloading, so the download callback goes on to
	 * that card's details; the startup download runs with it false.
	 */
	private boolean isJump;
	/**
	 * Exchange card id loaded at startup; a retry uses it when the failed download had no tapped
	 * card.
	 */
	private String cardId;
	/**
	 * Received from the caller and only handed on to JianDuiChongZhiActivity; a missing extra
	 * leaves it null, and null is passed on.
	 */
	private List<CardDetail> yueList;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chong_zhi);
		yueList = (ArrayList<CardDetail>) getIntent().getSerializableExtra("yueList");
		listView = (ListView) findViewById(R.id.chongzhi_list);
		lbl_amount = (TextView) findViewById(R.id.lbl_amount);
		adapter = new ChongZhiSoftCardAdspter(getApplicationContext(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// A card without a local file is downloaded first and its detail request follows from
			// the download callback; a card already stored goes straight to the detail request.
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Card card = list.get(arg2);
				boolean exist = CardUtils.existCardFile(card.getCardId());
				if (!exist) {
					isJump = true;
					DownloadCard(card.getCardId(), card);
				} else {
					cardDetail(card);
				}
			}
		});
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 finishActivity();
			}
		});
		btn_chongzhi = (TextView) findViewById(R.id.btn_chongzhi);
		btn_chongzhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ChongZhiActivity.this, JianDuiChongZhiActivity.class);
				intent.putExtra("yueList", (Serializable)yueList);
				startActivity(intent);
			}
		});
		isJump = false;
		// When the login info's auth status is "0", only msg_pay_authstatus_no is shown and the
		// startup download of the exchange card is skipped; item taps still work.
		if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {
			displayToast(R.string.msg_pay_authstatus_no);
		} else {
			cardId = YHHelper.getShanDuiCardId();
			boolean exist = CardUtils.existCardFile(cardId);
			if (!exist) {
				DownloadCard(cardId, null);
			}
		}
		// Unregistered in onDestroy, so while the page exists an event posted from another screen
		// can finish it.
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN) 
	public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event) { 
		finishActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Shows a loading dialog that outside touches cannot close, asks the server for the card
	 * package, saves it and initialises the card application for the returned id. A successful
	 * reply missing the id or the package, or a failed call, swaps in the retry dialog; an
	 * unsuccessful head only toasts the head's retInfo.
	 */
	public void DownloadCard(String cardId, final Card card1) {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
		builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
		final CardLoadingDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		RefindCardRequest request = new RefindCardRequest();
		request.setCardId(cardId);

		Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
		recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {

			@Override
			protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
				if (respBody.getHead().isSuccessful()) {
					// If either field is empty, nothing is saved and the loading dialog is
					// replaced by the retry dialog.
					if (!StringUtils.isEmpty(respBody.getMessage().getCardId())
							&& !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
						SoftCard card = new SoftCard(); 
						card.setCardId(respBody.getMessage().getCardId());
						card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg()); 
						YHHelper.saveDataToSD(ChongZhiActivity.this, card);  
						SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
						dialog.dismiss();
						// Only a download started by a tap continues to the detail request; at
						// startup card1 is null and isJump is false.
						if (isJump)
							cardDetail(card1);
					} else {
						dialog.dismiss();
						showErrorDialog(card1);
					}
				} else {
					Toast.makeText(getApplicationContext(), respBody.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
				super.doFailResponse(call, resp);
				dialog.dismiss();
				// The retry in the error dialog downloads the tapped card's id, or the field cardId
				// when no card was given.
				showErrorDialog(card1);
			}
		});
	}

	/**
	 * Builds the retry dialog; its positive button dismisses it and calls DownloadCard again,
	 * which shows a fresh loading dialog.
	 */
	private void showErrorDialog(final Card card) {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
		builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
		builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Uses the tapped card's id, or the field cardId (the exchange card id set at startup).
				DownloadCard(card != null ? card.getCardId() : cardId, card);

			}
		});

		CardLoadingDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		initData();
	}

	/**
	 * Runs on every resume, so coming back from another page re-reads the intent's card array and
	 * amount. An empty or missing array hides the list but leaves the adapter's data as it was.
	 * Example: an amount extra of "" becomes "0" before formatMoney.
	 */
	private void initData() {
		Card[] cards = (Card[]) YHHelper.getObjectArray(getIntent().getExtras(), "cardList");
		amount = (String) getIntent().getExtras().getSerializable("amount");
		if (ArrayUtils.isEmpty(cards)) {
			listView.setVisibility(View.GONE);
		} else {
			list = Arrays.asList(cards);
			adapter.setData(list);
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
		}
		if (StringUtils.isEmpty(amount))
			amount = "0";
		lbl_amount.setText(YHHelper.formatMoney(amount));
	}

	/**
	 * Requests the card's detail list behind a progress dialog, fills in locally read balances,
	 * then passes the details as an array, plus the card itself, to JiKaDetailActivity. An
	 * unsuccessful head closes the dialog and opens nothing.
	 */
	private void cardDetail(final Card card) {
		CardDetailRequest request = new CardDetailRequest();
		request.setCardId(card.getCardId());
		Call<CardDetailResponse> call = HttpUtil.getManageService(ICardService.class).cardDetail(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<CardDetailResponse>(this) {

			@Override
			protected void doSuccessResponse(Call<CardDetailResponse> call, CardDetailResponse response) {
				closeProgressDialog();
				if (response.getHead().isSuccessful()) {
					List<CardDetail> detailList = response.getMessage();
					//取aid余额
					getOfflineBalance(detailList,card);
					Bundle bundle = new Bundle();
					// The array is built after getOfflineBalance has set balances on the list's
					// entries, so the detail page receives the updated values.
					YHHelper.sendObjectArray(bundle, "cardDetailList",
							detailList.toArray(new CardDetail[detailList.size()]));
					bundle.putSerializable("card", card);  
					ChongZhiActivity.this.openActivity(JiKaDetailActivity.class, bundle);
				}
			}
		});
	}

	/**
	 * Writes SDK balances into the detail entries in place. It initialises the POS layer with
	 * standard "01", which parses to the byte 1 passed to each SDK call, then the card application
	 * for this card. Only entries whose flag is "1" and whose aid the card reports are queried. A
	 * failed query or an exception keeps that entry's server balance and moves on to the next
	 * entry. With an empty card id it toasts and changes nothing, and the caller still opens the
	 * detail page.
	 */
	private void getOfflineBalance(List<CardDetail> detailList, Card card) {
		String cardId = card.getCardId();
		if(StringUtils.isEmpty(cardId)){
			displayToast(R.string.msg_shandui_card_not_exist); 
			return;
		}
		String stdType = "01";
		byte standards = Byte.parseByte(stdType);
		int init = SDKSecurity.initPos(stdType);
		Log.i("flashpay", "init:" + init);
		SDKSecurity.initCardApplication(cardId);
		for (int i = 0; i < detailList.size(); i++) {
			CardDetail cd = detailList.get(i);
			if (cd.getFlag().equals("1")) {
				try {
						boolean hasAid = PosTLSDKUtil.checkHasAid(standards, cd.getAid(), null);
						Log.e("flashpay", "--->>hasAid:" + cd.getAid() + ":" + hasAid);
						if (hasAid) {
							ResultBean resultBean = PosTLSDKUtil.queryCardBalance(standards, null);
							if (resultBean.isSuccessful()) {
								// Stored as the string form of whatever getBalance returns.
								cd.setBalance(""+resultBean.getBalance());
								Log.e("flashpay", "--->>balance:" + resultBean.getBalance());
							} 
						} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
	} 
	
	
	private static void log(String msg) {
		L.d(msg);
	}
	 
}
