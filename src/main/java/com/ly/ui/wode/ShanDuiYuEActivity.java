/*
 * Shows the user's balance entries, received as the intent extra "yueList", in a two-column grid,
 * and allows recharge only once a card file is available locally. On creation, unless the login's
 * auth status is "0", it reads the card id and either marks the card ready or calls DownloadCard.
 * A successful download sets prepareOk; a failure opens a retry dialog that calls DownloadCard
 * again. The activity registers with EventBus when created and unregisters in onDestroy, and
 * recharge-success and withdrawal-success events close it. clickButton dispatches the screen's
 * buttons to the help, bill, rebate, recharge and withdrawal screens.
 */
package com.ly.ui.wode;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.event.TiXianSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.pay.WithDrawalsGetRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.pay.WithDrawalsGetResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IPayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.JianDuiYuEAdapter;
import com.ly.ui.home.JingqingqidaiActivity;
import com.ly.ui.home.chongzhi.JianDuiChongZhiActivity;
import com.ly.ui.home.fanli.FanLiMoneyActivity;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.home.tixian.JianDuiTiXianActivity;
import com.ly.ui.jikazhangdan.ZhangDanActivity;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 闪兑余额界面
 */
public class ShanDuiYuEActivity extends BaseActivity {

	private RecyclerView rv_jiandui_yue;

	private JianDuiYuEAdapter adapter;

	private List<CardDetailResponse.CardDetail> yueList;
	// 卡相关操作
	private String cardId;
	/**
	 * Becomes true once the card file exists locally or a download has been saved and initialized;
	 * while it is false the recharge button does nothing, for example when auth status is "0" or a
	 * download failed.
	 */
	private boolean prepareOk;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shan_dui_yu_e);
		prepareOk = false;
		rv_jiandui_yue = (RecyclerView) findViewById(R.id.rv_jiandui_yue);
		// Unchecked cast of the serialized extra; when the extra is absent, yueList is null and
		// that null reaches the adapter and later the recharge intent.
		yueList = (ArrayList<CardDetailResponse.CardDetail>) getIntent().getSerializableExtra("yueList");
		adapter = new JianDuiYuEAdapter(yueList, this);
		rv_jiandui_yue.setAdapter(adapter);
		rv_jiandui_yue.setLayoutManager(new GridLayoutManager(this, 2));
		rv_jiandui_yue.setHasFixedSize(true);
		rv_jiandui_yue.setItemAnimator(new DefaultItemAnimator());
		// 返回
		ImageView iv_yue_return = (ImageView) findViewById(R.id.iv_yue_return);
		iv_yue_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		// Auth status "0" only shows a toast: cardId stays null and prepareOk stays false.
		if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {
			displayToast(R.string.msg_pay_authstatus_no);
		} else {
			// 读取闪兑卡号
			cardId = YHHelper.getShanDuiCardId();
			boolean exist = CardUtils.existCardFile(cardId);
			if (!exist) {
				// 如果没有有效卡片主文件就重新下载
				DownloadCard(cardId);
			} else {
				prepareOk = true;
			}
		}
		// Registration happens on every path, so the unregister in onDestroy always has a matching
		// register.
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event) {
		finishActivity();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TiXianSuccessEvent event) {
		// Any other message leaves this screen open.
		if (event.getmMsg().equals("success")) {
			finishActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 重新下载主文件
	 * 
	 * @param cardId
	 */
	public void DownloadCard(String cardId) {
		// 如果文件不存在，联网下载文件
		final CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
		// Touching outside cannot close this dialog; only the success or failure callbacks below
		// dismiss it.
		builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
		final CardLoadingDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		// The request uses the cardId argument, not the field; the retry dialog passes the field
		// back in.
		RefindCardRequest request = new RefindCardRequest();
		request.setCardId(cardId);
		Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
		recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {

			
			@Override
			protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
				// The card is saved only when the head reports success and both cardId and package
				// are non-empty.
				if (respBody.getHead().isSuccessful() && !StringUtils.isEmpty(respBody.getMessage().getCardId())
						&& !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
					// 保存到SD卡中
					SoftCard card = new SoftCard();
					card.setCardId(respBody.getMessage().getCardId());
					card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
					// The package is written to storage before SDKSecurity.initCardApplication is
					// called with the same id, and prepareOk is set only after both.
					YHHelper.saveDataToSD(ShanDuiYuEActivity.this, card);
					// 初始化卡应用
					SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
					dialog.dismiss();
					prepareOk = true;
				} else {
					dialog.dismiss();
					// A response whose head is unsuccessful, or whose id or package is empty, ends
					// the same way as doFailResponse: the loading dialog closes and the retry
					// dialog opens.
					showErrorDialog();
				}
			}

			@Override
			protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
				// The base handling runs first, then the loading dialog is closed and the retry
				// dialog is shown.
				super.doFailResponse(call, resp);
				dialog.dismiss();
				showErrorDialog();
			}
		});
	}

	private void showErrorDialog() {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
		builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
		builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Retry repeats the whole download with the field cardId and shows a fresh loading
				// dialog each time; nothing limits the number of retries.
				DownloadCard(cardId);
			}
		});
		CardLoadingDialog dialog = builder.create();
		dialog.show();
	}

	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.iv_jiandui_right:
			// Opens the help page in SupportHtmlActivity using the title and url extras.
			Bundle helpbundle = new Bundle();
			helpbundle.putString("title", "帮助中心");
			helpbundle.putString("url", "http://ftp.help.example/webb/html/wallethelp.html");
			openActivity(SupportHtmlActivity.class, helpbundle);
			break;
		case R.id.rl_yue_zhangdan:
			Bundle bundle = new Bundle();
			// The bill screen gets the card id, which is null when auth status was "0", plus
			// jiandui "1".
			bundle.putString("cardId", cardId);
			bundle.putString("jiandui", "1");
			openActivity(ZhangDanActivity.class, bundle);
			break;
		case R.id.rl_yue_fanyong:
			Bundle xjbundle = new Bundle();
			xjbundle.putString("type", "xianjin");
			openActivity(FanLiMoneyActivity.class,xjbundle);
			break;
		// Recharge proceeds only when prepareOk is true; otherwise the tap is silently ignored.
		case R.id.btn_yue_chongzhi:
			// 去充值
			if (prepareOk) {
				// 去充值
				renderYuE();
			}
			break;
		// Opens JingqingqidaiActivity with no extras.
		case R.id.btn_yue_tixian:
			// 去提现
			startActivity(new Intent(this,JingqingqidaiActivity.class));
			break;
		}
	}

	/**
	 * 去充值
	 */
	private void renderYuE() {
		Intent intent = new Intent(this, JianDuiChongZhiActivity.class);
		// yueList came from getSerializableExtra cast to ArrayList, so this Serializable cast
		// holds; the recharge screen receives the same list under the same key.
		intent.putExtra("yueList", (Serializable) yueList);
		startActivity(intent);
	}

	/**
	 * 闪兑提现
	 * 
	 */
	private void getWithDrawals() {
		// 提现查询
		 showProgressDialog();
		 WithDrawalsGetRequest request = new WithDrawalsGetRequest();
		 // Queries withdrawal terms for card type "0", the same type passed on in the bundle
		 // below.
		 request.setCardType("0");
		 Call<WithDrawalsGetResponse> call =
				 HttpUtil.getManageService(IPayService.class).getWithDrawals(request);
		 call.enqueue(new HttpCommonCallback<WithDrawalsGetResponse>(this) {
		
		 @Override protected void doSuccessResponse(Call<WithDrawalsGetResponse> call,
				 WithDrawalsGetResponse respBody) {
			 // The progress dialog closes before the head check, so it goes away whether or not
			 // the head reports success; on an unsuccessful head nothing else happens.
			 closeProgressDialog();
		
			 if (respBody.getHead().isSuccessful()) {
				  String availableCash = respBody.getMessage().getAvailableCash();
				  String minCash = respBody.getMessage().getMinCash();
				  String txnFee = respBody.getMessage().getTxnFee();
				  String amount = respBody.getMessage().getAmount();
				  String opType = respBody.getMessage().getOpType();
				  String minFee = respBody.getMessage().getMinFee();
				  String maxFee = respBody.getMessage().getMaxFee();
				  String payAt = respBody.getMessage().getPayAt();
				  String txnAt = respBody.getMessage().getTxnAt();
				  List<BankListResponse.Bank> bankList = respBody.getMessage().getBankList();
		
				
			 
				 // Every term read from the response, the bank list and the localized account name
				 // go to JianDuiTiXianActivity as extras.
				 Bundle bundle = new Bundle();
				bundle.putString("availableCash", availableCash);
				 bundle.putString("minCash", minCash);
				 bundle.putString("txnFee", txnFee);
				bundle.putString("amount", amount);
				 // The bank list is cast to Serializable for the bundle, which works only if the
				 // response's list is a serializable type.
				 bundle.putSerializable("bankList", (Serializable)bankList);
				 bundle.putString("cardType", "0");
				 bundle.putString("fromAccountName",getResources().getString(R.string.app_yue));
				 bundle.putString("opType", opType);
				 bundle.putString("minFee", minFee);
				bundle.putString("maxFee", maxFee);
				bundle.putString("payAt", payAt);
				bundle.putString("txnAt", txnAt);
				openActivity(JianDuiTiXianActivity.class, bundle);
			}
				  }
});
	}
}
