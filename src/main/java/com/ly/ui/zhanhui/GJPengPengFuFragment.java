/*
 * Shows the exhibition bus card for tap payment. On view creation it reads the card id passed in
 * the host activity's launch extras under "gjCard", loads that card into the card SDK, labels it
 * and asks the server for its balance. Resuming sets the window brightness to the system value.
 * Pausing stops NFC foreground dispatch on the host and closes the card in the SDK. The fragment
 * expects GongjiaoSKActivity as its host, which supplies the NFC adapter.
 */
package com.ly.ui.zhanhui;

import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseFragment;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.zhanhui.ZhanhuiCardAmountRequest;
import com.ly.http.response.zhanhui.GetExhibitionCardAmountResponse;
import com.ly.http.service.ITransService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;

import retrofit2.Call;

/**
 * 软闪付
 */
public class GJPengPengFuFragment extends BaseFragment {
	private TextView defaultCard;
	private String cardId;
	private TextView tv_gongjiao;
	private NfcAdapter nfcAdapter;
	private ImageView qrCode;
	private boolean isShow;
	private TextView tv_yue_money;
	private ImageView menu_btn;

	@Override
	public void onResume() {
		// 设置亮度
		int systemBrightness = Utils.getSystemBrightness(getActivity());
		// Applies the system brightness to this window, so a window brightened by the scan-to-pay
		// tab (which sets 255) returns to the system level here.
		Utils.setWindowBrightness(getActivity(), systemBrightness);
		super.onResume();
	}

	@Override
	public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_peng_peng_fu, null);
		this.inflater = inflater;
		// Taken from the host activity; it may be null, which onPause allows for.
		nfcAdapter = getHostActivity().getNfcAdapter();

		menu_btn = (ImageView) view.findViewById(R.id.menu_btn);
		// 此处将该按钮隐藏
		menu_btn.setVisibility(View.GONE);

		defaultCard = (TextView) view.findViewById(R.id.defaultCard);
		tv_gongjiao = (TextView) view.findViewById(R.id.tv_gongjiao);
		tv_gongjiao.setText("请将手机NFC模块靠近公交POS刷卡区");
		tv_gongjiao.setTextColor(getResources().getColor(R.color.light_blue));
		// The second colour call overrides the first, so zhanhui_ppf is the colour shown.
		tv_gongjiao.setTextColor(getResources().getColor(R.color.zhanhui_ppf));

		qrCode = (ImageView) view.findViewById(R.id.qrCode);
		qrCode.setImageResource(R.drawable.ic_sgjk);

		tv_yue_money = (TextView) view.findViewById(R.id.tv_yue_money);
		tv_yue_money.setVisibility(View.VISIBLE);

		LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		// Precondition: the launching intent carries extras with a "gjCard" string; getExtras()
		// returns null when there are no extras at all.
		String gjCar = getActivity().getIntent().getExtras().getString("gjCard");
		// Loads this card's package into the SDK before the label and balance request; onPause
		// closes it again.
		SDKSecurity.initCardApplication(gjCar);
		defaultCard.setText("展会体验公交卡(" + YHHelper.subCardId(gjCar) + ")");

		getCardAmount(gjCar);

		return view;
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
					// The amount is a numeric string in hundredths: "1234" becomes 12.34, and the
					// label reads "余额12.34元".
					String amountText = String.format("%.2f元", d_amount / 100);
					tv_yue_money.setText("余额" + amountText);
				}
			}
		});
	}

	/**
	 * The fragment must sit in GongjiaoSKActivity, or this cast throws ClassCastException.
	 */
	private GongjiaoSKActivity getHostActivity() {
		return (GongjiaoSKActivity) getActivity();
	}

	@Override
	public void onPause() {
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(getActivity());
		isShow = false;
		CardSDKUtil.closeCard();
		super.onPause();
	}

}
