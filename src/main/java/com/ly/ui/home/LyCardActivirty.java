/*
 * Shows one card's detail entries with recharge and withdrawal actions, or, when no card is
 * passed, an add-card panel, plus a fixed grid of feature shortcuts. initData reads the lyCard
 * flag from the extras to pick the mode. Recharge and withdrawal both first check the login's auth
 * status, then make sure a local card file exists for the card id. If it does not, DownloadCard
 * fetches the card package, stores it and resumes the chosen action, with a retry dialog on
 * failure. Recharge opens ChongZhiAccountSettingActivity directly, while withdrawal first requests
 * limits and fees and passes them to JianDuiTiXianActivity.
 */
package com.ly.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.AppManager;
import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.CardFetures;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.pay.WithDrawalsGetRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.pay.WithDrawalsGetResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IPayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.CardFeturesAdapter;
import com.ly.ui.adapter.JiKaDetailAdspter;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.home.tixian.JianDuiTiXianActivity;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.NFCUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class LyCardActivirty extends BaseActivity implements View.OnClickListener,
        CardFeturesAdapter.onItemClickListener {

    private ImageView iv_back;
    private RecyclerView rv_card_features;
    private LinearLayout add_jika;
    private LinearLayout ll_ly_card;

    /**
     * Card shown in lyCard mode; both action listeners and the follow-up requests read this field,
     * not the card passed to the listener.
     */
    private CardListResponse.Card card;
    /**
     * Set only when lyCard is false and forwarded to the contract screen by the add-card click.
     */
    private String pid;

    private List<CardFetures> cardList;
    /**
     * img, title and info are parallel arrays read by the same index in initData, so all three
     * need the same length; their five entries fill the four-column grid as one row of four plus
     * one.
     */
    private int[] img = {R.drawable.ic_balance, R.drawable.ic_tradingrecord, R.drawable.ic_station
            , R.drawable.ic_citylist, R.drawable.ic_know};
    private String[] title = {"余额", "交易记录", "服务网点", "城市名单", "帮助"};
    private String[] info = {"实体卡", "实体卡", "", "互联互通", "使用须知"};

    private boolean hasNfc;

    /**
     * Detail-list views and data, filled only in lyCard mode.
     */
    private ListView listView;
    private List<CardDetailResponse.CardDetail> list = new ArrayList<>();
    private JiKaDetailAdspter adapter;
    private TextView ka_name;
    private TextView kahao;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ly_card);
        AppManager.getInstance().addActivity(this);

        initView();
        hasNfc = NFCUtil.isNFCEnabled(this);
    }

    private void initView() {
        ll_ly_card = (LinearLayout) findViewById(R.id.ll_ly_card);
        add_jika = (LinearLayout) findViewById(R.id.add_jika);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rv_card_features = (RecyclerView) findViewById(R.id.rv_card_features);
        ka_name = (TextView) findViewById(R.id.ka_name);
        kahao = (TextView) findViewById(R.id.kahao);

        iv_back.setOnClickListener(this);
        add_jika.setOnClickListener(this);
        initData();
    }

    /**
     * Sets up the mode-specific part first, then the feature grid, which is built the same way in
     * both modes.
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // Requires non-null extras; a missing flag means the add-card mode.
        boolean lyCard = bundle.getBoolean("lyCard", false);

        if (lyCard) {
            // In lyCard mode the extras must hold the detail array under "prdtList" and a card
            // under "card"; Arrays.asList gives a fixed-size list backed by that array.
            CardDetailResponse.CardDetail[] cards = (CardDetailResponse.CardDetail[]) YHHelper.getObjectArray(bundle, "prdtList");
            list = Arrays.asList(cards);
            this.card = (CardListResponse.Card) bundle.getSerializable("card");
            ka_name.setText(card.getBrandName());
            kahao.setText(card.getCardId());
            add_jika.setVisibility(View.GONE);
            ll_ly_card.setVisibility(View.VISIBLE);
            listView = (ListView) findViewById(R.id.jika_detail_list);
            this.adapter = new JiKaDetailAdspter(this, list);
            listView.setAdapter(adapter);
            adapter.setOnPayListener(new JiKaDetailAdspter.payListener() {
                @Override
                public void onPayListener(CardListResponse.Card newcard, CardDetailResponse.CardDetail cardDetail) {
                    // Auth status "0" blocks recharge with a toast; any other value goes on to the
                    // card file check.
                    if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {//判断实名认证
                        displayToast(R.string.msg_pay_authstatus_no);
                    } else {
                        // Without a local card file the package is downloaded first and recharge
                        // resumes in DownloadCard's callback (isRecharge true).
                        boolean exist = CardUtils.existCardFile(card.getCardId());
                        if (!exist) {
                            DownloadCard(card, cardDetail, true);
                        } else {
                            SkipToChongZhi(cardDetail);
                        }
                    }
                }
            });

            adapter.setOnWithDrawalListener(new JiKaDetailAdspter.withDrawalListener() {
                @Override
                public void onWithDrawalListener(CardListResponse.Card newcard, CardDetailResponse.CardDetail cardDetail) {
                    // Same gate as recharge but with a different toast text; after it, a missing
                    // file triggers a download that resumes as a withdrawal (isRecharge false).
                    if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {//判断实名认证
                        displayToast("请先绑定银行卡");
                    } else {
                        boolean exist = CardUtils.existCardFile(card.getCardId());
                        if (!exist) {
                            DownloadCard(card, cardDetail, false);
                        } else {
                            getWithDrawals(cardDetail);
                        }
                    }
                }
            });
        } else {
            this.pid = bundle.getString("pid");
            add_jika.setVisibility(View.VISIBLE);
            ll_ly_card.setVisibility(View.GONE);
        }

        cardList = new ArrayList<CardFetures>();
        for (int i = 0; i < img.length; i++) {
            CardFetures cardFetures = new CardFetures();
            cardFetures.setPic(img[i]);
            cardFetures.setCard(title[i]);
            cardFetures.setInfo(info[i]);
            cardList.add(cardFetures);
        }
        // A local adapter, separate from the detail-list field; item clicks come back to
        // onItemClick with the grid position.
        CardFeturesAdapter adapter = new CardFeturesAdapter(cardList, this);
        GridLayoutManager manage = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
        rv_card_features.setLayoutManager(manage);
        rv_card_features.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * Hands the recharge screen the card, the chosen detail and the whole detail list as an array
     * under "cardDetailList".
     */
    private void SkipToChongZhi(CardDetailResponse.CardDetail cardDetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("card", card);
        bundle.putSerializable("cardDetail", cardDetail);
        Intent intent = new Intent(LyCardActivirty.this, ChongZhiAccountSettingActivity.class);
        YHHelper.sendObjectArray(bundle
                , "cardDetailList", list.toArray(new CardDetailResponse.CardDetail[list.size()]));
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The loading dialog cannot be cancelled by an outside touch. On a successful head with both
     * fields present, the package is saved and the card's security setup is initialised before the
     * flow continues. A failed call replaces the loading dialog with the retry dialog.
     */
    public void DownloadCard(CardListResponse.Card cards, final CardDetailResponse.CardDetail cardDetail, final boolean isRecharge) {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
        final CardLoadingDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        RefindCardRequest request = new RefindCardRequest();
        request.setCardId(cards.getCardId());
        Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
        recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
                // The card id and the package are both checked with StringUtils.isEmpty, so null
                // and empty values fail the same way.
                if (respBody.getHead().isSuccessful()) {
                    // If the id or package is empty neither flow continues, and the loading dialog
                    // is replaced by the retry dialog.
                    if (!StringUtils.isEmpty(respBody.getMessage().getCardId()) &&
                            !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                        SoftCard card = new SoftCard();
                        card.setCardId(respBody.getMessage().getCardId());
                        card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                        // Storage and SDKSecurity initialisation use the id from the response, not
                        // the one sent in the request.
                        YHHelper.saveDataToSD(LyCardActivirty.this, card);
                        SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
                        dialog.dismiss();
                        // isRecharge picks the follow-up: true resumes recharge with the chosen
                        // detail, false requests withdrawal terms.
                        if (isRecharge) {
                            SkipToChongZhi(cardDetail);
                        } else {
                            getWithDrawals(cardDetail);
                        }
                    } else {
                        dialog.dismiss();
                        showErrorDialog(cards, cardDetail, isRecharge);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), respBody.getHead().getRetInfo(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
                // super.doFailResponse runs first, then the loading dialog is swapped for the
                // retry dialog.
                super.doFailResponse(call, resp);
                dialog.dismiss();
                showErrorDialog(cards, cardDetail, isRecharge);
            }
        });
    }

    /**
     * The retry button dismisses this dialog and calls DownloadCard again with the same card,
     * detail and isRecharge, so a retry resumes the same action; each retry shows a fresh loading
     * dialog.
     */
    private void showErrorDialog(final CardListResponse.Card cards, final CardDetailResponse.CardDetail cardDetail, final boolean isRecharge) {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadCard(cards, cardDetail, isRecharge);
            }
        });
        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Asks the pay service for withdrawal terms for this detail's branch and product on the
     * current card, with card type "1". On a successful head, the returned amounts, fees, limits
     * and bank list are copied into the bundle for the withdrawal screen.
     */
    private void getWithDrawals(CardDetailResponse.CardDetail cardDetail) {
        showProgressDialog();
        WithDrawalsGetRequest request = new WithDrawalsGetRequest();
        request.setCardType("1");
        request.setBrhId(cardDetail.getBrhId());
        request.setPrdtId(cardDetail.getPrdtId());
        request.setCardId(card.getCardId());
        Call<WithDrawalsGetResponse> call = HttpUtil.getManageService(IPayService.class).getWithDrawals(request);
        call.enqueue(new HttpCommonCallback<WithDrawalsGetResponse>(LyCardActivirty.this) {
            @Override
            protected void doSuccessResponse(Call<WithDrawalsGetResponse> call, WithDrawalsGetResponse respBody) {
                closeProgressDialog();
                // The progress dialog is closed before the head check, so it also goes away when
                // the head is not successful and no screen opens.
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

                    Bundle bundle = new Bundle();
                    bundle.putString("availableCash", availableCash);
                    bundle.putString("minCash", minCash);
                    bundle.putString("txnFee", txnFee);
                    bundle.putString("amount", amount);
                    // The cast means the returned bank list object must implement Serializable, or
                    // a ClassCastException is thrown here.
                    bundle.putSerializable("bankList", (Serializable) bankList);
                    bundle.putString("cardType", "1");
                    bundle.putString("cardId", card.getCardId());
                    bundle.putString("brhId", cardDetail.getBrhId());
                    bundle.putString("prdtId", cardDetail.getPrdtId());
                    // The label is the product title plus the shortened card id in parentheses;
                    // for example, title "A" and a subCardId result of "6789" give "A(6789)".
                    bundle.putString("fromAccountName", cardDetail.getPrdtTitle() + "(" + YHHelper.subCardId(card.getCardId()) + ")");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // add_jika is only visible in add-card mode, where pid is set; the activity finishes
            // after opening the contract screen, so going back does not return here.
            case R.id.add_jika:
                if (BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")) {//判断实名认证
                    displayToast(R.string.msg_ly_authstatus_no);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("pid", pid);
                    openActivity(JiKaHeTongActivity.class, bundle);
                    finishActivity();
                }
                break;
            case R.id.iv_back:
                finishActivity();
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Positions follow the order of the img/title/info arrays; positions 0 and 1 both open
        // JingqingqidaiActivity, and 2 to 4 open web pages.
        switch (position) {
            case 0:
                Intent intent = new Intent(LyCardActivirty.this, JingqingqidaiActivity.class);
                startActivity(intent);
                break;
            case 1://交易记录
                Intent intent1 = new Intent(LyCardActivirty.this, JingqingqidaiActivity.class);
                startActivity(intent1);
                break;
            case 2://服务网点
                SkipToHtml("服务网点", "http://ftp.cardservice.example/webb/html/branch.html");
                break;
            case 3://城市名单
                SkipToHtml("互联互通城市名单", "http://ftp.cardservice.example/webb/html/cityList.html");
                break;
            case 4:
                SkipToHtml("帮助及使用须知", "http://ftp.cardservice.example/webb/html/attention.html");
                break;

        }
    }

    /**
     * Opens SupportHtmlActivity with the given title and url and "scale" set to false;
     * SkipToScaleHtml differs only in passing true.
     */
    private void SkipToHtml(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("scale", false);
        openActivity(SupportHtmlActivity.class, bundle);
    }

    private void SkipToScaleHtml(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putBoolean("scale", true);
        openActivity(SupportHtmlActivity.class, bundle);
    }

}
