/*
 * Shows a scan-to-pay QR code for the exhibition bus card. Resuming asks the server for the
 * default card and shows its label and balance. If a card file is already stored, it builds POS
 * check data from that file; otherwise it first downloads and saves the card package, then builds
 * the data. The check data, card id and a fixed aid are sent to the QR service, whose returned
 * text is drawn as a QR image. Each render schedules the next one 60 seconds later through
 * qrHandler while qrEnabled is true. onPause clears qrEnabled and isShow and closes the card, so
 * the refresh chain stops and late responses show no toast.
 */
package com.ly.ui.zhanhui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.base.BaseFragment;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.codescan.QRCreateRequest;
import com.ly.http.request.zhanhui.ZhanhuiCardAmountRequest;
import com.ly.http.request.zhanhui.ZhanhuiTingcheCardRequest;
import com.ly.http.request.zhanhui.ZhanhuiTingcheOpenCardRequest;
import com.ly.http.response.codescan.QRCreateResponse;
import com.ly.http.response.zhanhui.GetExhibitionCardAmountResponse;
import com.ly.http.response.zhanhui.GetZhanhuiCardResponse;
import com.ly.http.response.zhanhui.GetZhanhuiOpenCardResponse;
import com.ly.http.service.IQRService;
import com.ly.http.service.ITransService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.L;
import com.ly.utils.QRCodeUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 扫码付
 */
public class GJSaoMaFuFragment extends BaseFragment {
	private String cardId;
	private TextView defaultCard;
	private ImageView refreshBtn;
	private ImageView qrCode;
	private boolean isShow;

	private TextView tv_yue_money, tv_shuoming;

	private String aid = null;
	/**
	 * POS matching command from the card SDK; it stays empty until getCheckData succeeds and is
	 * sent with every QR request.
	 */
	private String checkData = "";

	private ImageView menu_btn;
	
	@Override
	public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.activity_sao_ma_fu, null);
		defaultCard = (TextView) view.findViewById(R.id.defaultCard);
		refreshBtn = (ImageView) view.findViewById(R.id.refreshBtn);
		qrCode = (ImageView) view.findViewById(R.id.qrCode);

		menu_btn = (ImageView) view.findViewById(R.id.menu_btn);
		// 此处将该按钮隐藏
		menu_btn.setVisibility(View.GONE);
		
		// Drops any "payToken" held in the application-wide session each time the view is built.
		BaseApplication.getInstance().getSession().remove("payToken");

		tv_shuoming = (TextView) view.findViewById(R.id.tv_shuoming);
		tv_shuoming.setVisibility(View.GONE);

		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		tv_yue_money = (TextView) view.findViewById(R.id.tv_yue_money);
		tv_yue_money.setVisibility(View.VISIBLE);

		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				renderDefaultCard();
			}
		});

		// Brightness is only raised here; GJPengPengFuFragment puts back the system value when it
		// resumes.
		Utils.setWindowBrightness(getActivity(), 255);
		return view;
	}

	@Override
	public void onPause() {
		// Clearing qrEnabled makes the already posted qrTask do nothing when it fires, which ends
		// the 60-second refresh chain.
		qrEnabled = false;
		isShow = false;
		CardSDKUtil.closeCard();
		super.onPause();
	}

	@Override
	public void onResume() {
		// Set before renderDefaultCard, so the refresh chain it starts keeps running and its QR
		// toast shows.
		qrEnabled = true;
		isShow = true;
		renderDefaultCard();
		super.onResume();
	}

	/**
	 * 获取默认的展会体验公交卡
	 */
	private void renderDefaultCard() {
		Log.d("qinwei", "renderDefaultCard");
		// Each call restarts the whole chain: default card, balance, check data, then QR code. The
		// refresh button uses it too, which also restarts the 60-second timer once a new QR
		// request is sent.
		ZhanhuiTingcheCardRequest request = new ZhanhuiTingcheCardRequest();
		request.setType("0");
		Call<GetZhanhuiCardResponse> call = HttpUtil.getManageService(ITransService.class).getExhibitionCard(request);
		call.enqueue(new HttpCommonCallback<GetZhanhuiCardResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetZhanhuiCardResponse> call, GetZhanhuiCardResponse respBody) {
				GetZhanhuiCardResponse.Message message = respBody.getMessage();
				if (message != null) {
					cardId = message.getCardId();
					defaultCard.setText("展会体验公交卡(" + YHHelper.subCardId(cardId) + ")");

					getCardAmount(cardId);

					// A stored card file decides the branch: if present, check data is built
					// directly; if absent, the card package is fetched first.
					boolean exist = CardUtils.existCardFile(cardId);

					if (!StringUtils.isEmpty(cardId)) {
						if (exist) {
							getCheckData();
						} else {
							// 首次需要下载文件
							DownloadCard();
						}
					} else {
						displayToast(R.string.msg_default_account_empty);
					}
				}
				// Closes the progress dialog opened by getCardAmount, whose request may still be
				// running; that request's own callback closes it as well.
				closeProgressDialog();
			}
		});
	}

	/**
	 * 下载卡包，成功后获取checkData
	 */
	public void DownloadCard() {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
		builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
		final CardLoadingDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		ZhanhuiTingcheOpenCardRequest request = new ZhanhuiTingcheOpenCardRequest();
		request.setType("0");
		Call<GetZhanhuiOpenCardResponse> recall = HttpUtil.getManageService(ITransService.class)
				.getExhibitionOpenCard(request);
		recall.enqueue(new HttpCommonCallback<GetZhanhuiOpenCardResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetZhanhuiOpenCardResponse> call, GetZhanhuiOpenCardResponse respBody) {
				// Saves the card only when the head reports success and both the card id and the
				// package are non-empty.
				if (respBody.getHead().isSuccessful() && !StringUtils.isEmpty(respBody.getMessage().getCardId())
						&& !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {

					SoftCard card = new SoftCard();
					card.setCardId(respBody.getMessage().getCardId());
					card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());

					// Stores the new card, with its id and package, before the SDK loads it by id
					// and check data is built.
					YHHelper.saveDataToSD(getActivity(), card);

					SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
					dialog.dismiss();

					getCheckData();

				}
			}

			@Override
			protected void doFailResponse(Call<GetZhanhuiOpenCardResponse> call, GetZhanhuiOpenCardResponse resp) {
				super.doFailResponse(call, resp);
				dialog.dismiss();
				// On failure the user gets a retry dialog whose button calls DownloadCard again;
				// each retry shows a fresh loading dialog.
				showErrorDialog();
			}

		});
	}

	private void showErrorDialog() {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
		builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
		builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				DownloadCard();
			}

		});

		CardLoadingDialog dialog = builder.create();
		dialog.show();
	}

	private void getCardAmount(String cardId) {
		ZhanhuiCardAmountRequest request = new ZhanhuiCardAmountRequest();
		request.setType("0");
		request.setCardId(cardId);
		Call<GetExhibitionCardAmountResponse> call = HttpUtil.getManageService(ITransService.class)
				.getExhibitionCardAmount(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<GetExhibitionCardAmountResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<GetExhibitionCardAmountResponse> call,
					GetExhibitionCardAmountResponse respBody) {
				closeProgressDialog();
				GetExhibitionCardAmountResponse.Message message = respBody.getMessage();
				if (message != null) {
					String amount = message.getAmount();
					double d_amount = Double.valueOf(amount);
					// Same conversion as the tap-to-pay tab: an amount of "1234" hundredths is
					// shown as "余额12.34元".
					String amountText = String.format("%.2f元", d_amount / 100);
					tv_yue_money.setText("余额" + amountText);
				}
			}
		});
	}

	// 获取pos终端匹配数据
	private void getCheckData() {
		// Without a card id no card can be loaded, so the QR chain stops here with a toast.
		if (StringUtils.isEmpty(cardId)) {
			displayToast(R.string.msg_shandui_card_not_exist);
			return;
		}

		String stdType = "01";
		// "01" parses to the byte 1, which is the standard passed to each PosTLSDKUtil call.
		byte standards = Byte.parseByte(stdType);

		// 读取aid列表，查找有没有对应的aid
		int init = SDKSecurity.initPos(stdType);
		Log.i("flashpay", "init:" + init);

		// 替换当前持卡人卡包
		SDKSecurity.initCardApplication(cardId);
		// POS setup runs first, then the SDK loads this card's package, and only then is the aid
		// checked against it.
		boolean hasAid;
		try {
			hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);

			// If the aid is not found, nothing is shown and no QR code is requested.
			if (hasAid) {
				ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
				if (resultBean.isSuccessful()) {
					// The SDK command becomes checkData and is reused by every timed refresh until
					// getCheckData runs again.
					checkData = resultBean.getCmd();
					renderQRCode();
				} else {
					displayToast(getResources().getString(R.string.card_info_fail));
				}
			}
		} catch (Exception e) {
			// Any SDK exception is only printed, so no QR code is requested on that path.
			e.printStackTrace();
		}

	}

	/**
	 * qrHandler, qrEnabled and qrTask form the refresh loop: renderQRCode posts qrTask, and qrTask
	 * calls renderQRCode again only while qrEnabled holds.
	 */
	private Handler qrHandler = new Handler();
	private boolean qrEnabled = true;

	private Runnable qrTask = new Runnable() {
		@Override
		public void run() {
			if (qrEnabled) {
				renderQRCode();
			}
		}
	};

	private void renderQRCode() {
		Log.d("qinwei", "renderQRCode");
		aid = "111111";
		QRCreateRequest request = new QRCreateRequest(cardId, aid);
		request.setCheckData(checkData);
		Call<QRCreateResponse> call = HttpUtil.getManageService(IQRService.class).checkZhanhuiUserExist(request);
		call.enqueue(new HttpCommonCallback<QRCreateResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<QRCreateResponse> call, QRCreateResponse respBody) {
				QRCreateResponse.Message message = respBody.getMessage();
				if (message != null && StringUtils.isNotEmpty(message.getQrCode())) {
					genQRCode(message.getQrCode());
				}
			}

		});
		// Removing before posting keeps at most one pending qrTask, so a manual refresh restarts
		// the 60-second wait instead of adding a second timer.
		qrHandler.removeCallbacks(qrTask);
		qrHandler.postDelayed(qrTask, 60000); // 每60秒刷新二维码
	}

	private static void log(String msg) {
		L.d(msg);
	}

	private void genQRCode(String value) {
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
		// The server text and the logo resource are turned into a 500 by 500 bitmap.
		Bitmap qrCodeBitmap = QRCodeUtil.createQRImage(value, 500, 500, logoBitmap);
		qrCode.setImageBitmap(qrCodeBitmap);
		// 是否显示提示
		if (isShow) {
			displayToast(R.string.msg_qrcode_refresh);
		}
	}
}
