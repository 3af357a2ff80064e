/*
 * Shows the NFC tap-to-pay screen for transit cards and keeps the chosen card ready for the card
 * SDK. Each onResume fetches the card list from the server. The first non-empty load selects the
 * card flagged "1" and opens it. Any later load, such as a tap on the pay label or a return to the
 * screen, opens the current card again and shows a chooser. Choosing a card reports it to the
 * server as the default and opens it. Opening a card initializes it from its local file, or
 * downloads it first when no file exists.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseFragment;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.transit.TransitCardRequest;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.transit.TransitCardListResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.ITransitService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.TransitAdapter;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class TransitPengFragment extends BaseFragment {

    /**
     * Taken from the host activity in initViewOnCreate; it may be null, so onPause checks it
     * before use.
     */
    private NfcAdapter nfcAdapter;

    /**
     * Backs both the chooser adapter and item-click lookups, so a position in the list maps
     * directly to an entry here; it is refilled in place rather than replaced.
     */
    private List<TransitCardListResponse.TransitList> transList;
    /**
     * True until the first non-empty card list arrives, which switches renderDefaultCard from
     * picking the flagged card to showing the chooser.
     */
    private boolean isDefault;

    private TextView defaultCard,tv_transit_pay;
    private TextView tv_gongjiao;
    private ImageView menu_btn;

    /**
     * Currently selected card, shared by openCard callers and the retry button in showErrorDialog.
     */
    private String cardId;

    private TransitAdapter adapter;
    @SuppressLint("InflateParams")
    @Override
    public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_peng_peng_fu, null);
        this.inflater = inflater;
        /* NFC Adapter */
        nfcAdapter = getHostActivity().getNfcAdapter();
        defaultCard = (TextView) view.findViewById(R.id.defaultCard);
        tv_transit_pay = (TextView)view.findViewById(R.id.tv_transit_pay);
        tv_transit_pay.setVisibility(View.VISIBLE);
        tv_gongjiao = (TextView)view.findViewById(R.id.tv_gongjiao);
        tv_gongjiao.setText("请将您的手机靠近公交POS机 NFC感应区");
        menu_btn = (ImageView)view.findViewById(R.id.menu_btn);
        menu_btn.setVisibility(View.GONE);
        transList = new ArrayList<TransitCardListResponse.TransitList>();
        
        // Reset on every view creation, so a recreated view picks the flagged card again before
        // showing the chooser.
        isDefault = true;
        LinearLayout ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                finishActivity();
            }
        });
        tv_transit_pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				renderDefaultCard();
			}
		});
        return view;
    }
    
    /**
     * Builds a bottom sheet listing transList, with the add-card row and the close icon hidden, so
     * a list row is the only way to choose.
     */
    private void showPayType() {
		final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.share_board).create();
		View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pay_type, null);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.share_board_animation);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		// Content is set after show() because an AlertDialog builds its own layout when first
		// shown, which would replace content set earlier.
		dialog.setContentView(v);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The sheet takes a third of the screen height; on a 1920 px tall screen that is 640 px.
		lp.height = dm.heightPixels / 3;
		dialog.getWindow().setAttributes(lp);
		ImageView iv_pay_typec_close = (ImageView) v
				.findViewById(R.id.iv_pay_typec_close);
		LinearLayout ll_sxc_add_card = (LinearLayout) v
				.findViewById(R.id.ll_sxc_add_card);
		ll_sxc_add_card.setVisibility(View.GONE);
		TextView tv_pay_type_title = (TextView) v
				.findViewById(R.id.tv_pay_type_title);
		tv_pay_type_title.setText("请选择默认付款方式");
		ListView lv_pay_type = (ListView) v.findViewById(R.id.lv_pay_type);
		adapter = new TransitAdapter(getActivity(), transList);
		lv_pay_type.setAdapter(adapter);
		lv_pay_type
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TransitCardListResponse.TransitList transit = transList.get(position);
							defaultCard.setText(transit.getBrandName() + "("
									+ YHHelper.subCardId(transit.getCardId()) + ")");
							cardId = transit.getCardId();
							// The server is told about the new default before the card is opened
							// locally; both steps run on each selection.
							updateDefaultCard(cardId);
							openCard(cardId);
							dialog.dismiss();
					}
				});
		iv_pay_typec_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		iv_pay_typec_close.setVisibility(View.GONE);
	}
    
    /**
     * Reports the chosen card as the default payment card; success is ignored and a failure only
     * shows the server's message.
     */
    private void updateDefaultCard(String cardId) {
		TransitCardRequest request = new TransitCardRequest();
		request.setCardId(cardId);
		Call<BaseHttpResponse> call = HttpUtil.getManageService(
				ITransitService.class).transitPayCard(request);
		call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {

			@Override
			protected void doSuccessResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse respBody) {
			}

			@Override
			protected void doFailResponse(Call<BaseHttpResponse> call,
					BaseHttpResponse resp) {
				super.doFailResponse(call, resp);
				displayToast(resp.getHead().getRetInfo());
			}
		});
	}
    /**
     * The progress dialog is closed on success even when the list is null or empty; in that case
     * transList, cardId and isDefault stay unchanged.
     */
    private void renderDefaultCard() {
			showProgressDialog();
			Call<TransitCardListResponse> call = HttpUtil.getManageService(ITransitService.class)
					.transitCardList();
			call.enqueue(new HttpCommonCallback<TransitCardListResponse>(this) {

				@Override
				protected void doSuccessResponse(Call<TransitCardListResponse> call,
						TransitCardListResponse respBody) {
					closeProgressDialog();
					List<TransitCardListResponse.TransitList> list = respBody.getMessage().getList();
					if(list != null && list.size()>0) {
						transList.clear();
						transList.addAll(list);
						// The first successful load only picks up the card flagged "1" and
						// prepares it; every later load (e.g. a tap on the pay button after
						// onResume has run) opens the chosen card again and shows the chooser.
						if(isDefault) {
							// Every entry flagged "1" is handled, so if several match, each is
							// opened in turn and the last one sets cardId and the label.
							for(TransitCardListResponse.TransitList transit : list) {
								if(transit.getFlag().equals("1")) {
									defaultCard.setText(transit.getBrandName() + "("
											+ YHHelper.subCardId(transit.getCardId())+ ")");
									cardId = transit.getCardId();
									if (StringUtils.isEmpty(cardId)) {
										displayToast(R.string.msg_default_account_empty);
									}else
									{
										openCard(cardId);
									}
								}
							}
							isDefault=false;
						}else {
							// With no saved card id, the chooser still appears but nothing is
							// opened until the user picks a card.
							if (!StringUtils.isEmpty(cardId)) {
								openCard(cardId);
							}
							showPayType();
						}
					}
				}

				@Override
				protected void doFailResponse(Call<TransitCardListResponse> call,
						TransitCardListResponse resp) {
					super.doFailResponse(call, resp);
					displayToast(resp.getHead().getRetInfo());
				}
			});
		}
    
    /**
     * Uses the local card file when one exists; otherwise fetches the card package from the
     * server, which then initializes it.
     */
    private void openCard(String cardId) {
		boolean isExistCard = CardUtils.existCardFile(cardId);
		if (isExistCard) {
			SDKSecurity.initCardApplication(cardId);
		}else
		{
			DownloadCard(cardId);
		}
	}
    
    /**
     * The loading dialog cannot be dismissed by touch, so it stays until the request returns.
     */
    public void DownloadCard(String cardid) {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(
				getActivity());
		builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(
				R.drawable.ic_time);
		final CardLoadingDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		RefindCardRequest request = new RefindCardRequest();
		request.setCardId(cardid);
		Call<RefindCardResponse> recall = HttpUtil.getManageService(
				ICardService.class).refindCard(request);
		recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {

			@Override
			protected void doSuccessResponse(Call<RefindCardResponse> call,
					RefindCardResponse respBody) {
				// On a successful head with an empty card id or package, nothing is stored and the
				// loading dialog is closed.
				if (respBody.getHead().isSuccessful()) {
					// Only store the soft card when both id and package came back
					if (StringUtils
							.isEmpty(respBody.getMessage().getCardId())
							|| StringUtils.isEmpty(respBody.getMessage()
									.getSoftCardPkg())) {
						dialog.dismiss();
					} else {
						SoftCard card = new SoftCard();
						card.setCardId(respBody.getMessage().getCardId());
						card.setSoftCardPkg(respBody.getMessage()
								.getSoftCardPkg());
						YHHelper.saveDataToSD(getActivity(), card);
						SDKSecurity.initCardApplication(respBody.getMessage()
								.getCardId());
						dialog.dismiss();
						// The second initialization uses the fragment field cardId, while the one
						// above uses the id returned by the server.
						SDKSecurity.initCardApplication(cardId);
					}

				}
				
			}

			@Override
			protected void doFailResponse(Call<RefindCardResponse> call,
					RefindCardResponse resp) {
				// A failed request replaces the loading dialog with an error dialog whose retry
				// button calls DownloadCard again.
				super.doFailResponse(call, resp);
				dialog.dismiss();
				showErrorDialog();
			}
		});
	}
    
    private void showErrorDialog() {
		CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(getActivity());
		builder.setMessage("系统异常，数据校验失败，请稍后").setImage(
				R.drawable.ic_system_error);
		builder.setPositiveButton(getResources().getString(R.string.retry),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The retry uses the fragment field cardId, not the id originally passed
						// to DownloadCard.
						DownloadCard(cardId);
					}
				});
		CardLoadingDialog dialog = builder.create();
		dialog.show();

	}
    

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs on every return to the screen, so after the first load each resume opens the
        // current card and pops the chooser.
        renderDefaultCard();
    }

    @Override
    public void onPause()
    {
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(getActivity());

        // The card is closed on each pause; the next onResume reloads the list and opens a card
        // again.
        CardSDKUtil.closeCard();
        super.onPause();
    }


    private TransitActivity getHostActivity()
    {
        // Throws ClassCastException if the fragment is attached to any other activity type.
        return (TransitActivity) getActivity();
    }
}
