/*
 * Shows one hard card's details and its list of accounts, and starts a recharge or withdrawal for
 * a chosen account row. The card detail and the other string extras arrive in the launching intent
 * and are read before the views are built. A recharge on an account with flag "0" opens
 * SuiXingChongAccoutSettingActivity straight away. A flag "1" account first asks the server for
 * its offline wallet and opens the same screen in offline mode. A withdrawal first fetches the
 * withdrawal limits and fees, then opens JianDuiTiXianActivity. The activity listens on EventBus
 * between create and destroy and closes itself when a withdrawal-success or recharge-success event
 * arrives.
 */
package com.ly.ui.home.suixingchong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.base.AppManager;
import com.ly.base.BaseActivity;
import com.ly.bean.RouteInfo;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.event.TiXianSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.OfflineWalletListRequest;
import com.ly.http.request.pay.WithDrawalsGetRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.pay.OfflineWelletListResponse;
import com.ly.http.response.pay.WithDrawalsGetResponse;
import com.ly.http.response.suixingchong.HardCardDetailResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.adapter.SxcDetailAdspter;
import com.ly.ui.home.tixian.JianDuiTiXianActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class SuiXingChongDetailActivity extends BaseActivity {


    /**
     * Card detail taken from the "hardCardDetail" extra; initView and initData dereference it, so
     * the activity cannot start without it.
     */
    private HardCardDetailResponse.HardCardDetail hardCardDetail;
    private TextView tv_sxc_ka, tv_sxc_kahao, tv_sxc_gongsi;
    private ListView sxc_detail_list;
    private TextView tv_detail_tel;
    private SxcDetailAdspter adspter;
    /**
     * Account rows shown by the adapter, filled once from the card detail's account list.
     */
    private List<HardCardDetailResponse.Account> list;
    /**
     * Extras passed through to the setting screen; routeInfo is a JSON string that
     * getOffLineWallet parses into a RouteInfo.
     */
    private String routeInfo,cardInfo,brhId,brandId;
    /**
     * Forwarded only on the flag "0" recharge path.
     */
    private String checkData;


    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sui_xing_chong_detail);

        AppManager.getInstance().addActivity(this);

        // Extras must be read before initView and initData, which use them.
        hardCardDetail = (HardCardDetailResponse.HardCardDetail) getIntent().getSerializableExtra("hardCardDetail");
        checkData = getIntent().getStringExtra("checkData");
        routeInfo = getIntent().getStringExtra("routeInfo");
        cardInfo = getIntent().getStringExtra("cardInfo");
        brhId = getIntent().getStringExtra("brhId");
        brandId = getIntent().getStringExtra("brandId");

        initView();
        initData();
        // Registration pairs with the unregister in onDestroy; both subscribers below only finish
        // this screen.
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on the main thread, so finishActivity is called from the UI thread whatever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiXianSuccessEvent(TiXianSuccessEvent event){
        finishActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event){
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this unregister EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    public void initView(){
        tv_sxc_ka = (TextView) findViewById(R.id.tv_sxc_ka);
        tv_sxc_kahao = (TextView) findViewById(R.id.tv_sxc_kahao);
        sxc_detail_list = (ListView) findViewById(R.id.sxc_detail_list);
        tv_sxc_gongsi = (TextView) findViewById(R.id.tv_sxc_gongsi);
        tv_detail_tel = (TextView) findViewById(R.id.tv_detail_tel);


        tv_sxc_ka.setText(hardCardDetail.getCardBrandName());
        tv_sxc_kahao.setText(hardCardDetail.getCardId());
        tv_sxc_gongsi.setText(hardCardDetail.getBrhName());


        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
    /**
     * The adapter is created with the still-empty list; the accounts are added afterwards, and
     * notifyDataSetChanged asks the adapter to redraw.
     */
    private void initData(){
        list = new ArrayList<>();
        adspter = new SxcDetailAdspter(this,list);
        sxc_detail_list.setAdapter(adspter);
        list.addAll(hardCardDetail.getAccountList());
        adspter.notifyDataSetChanged();
        adspter.setOnRechargeListener(new SxcDetailAdspter.rechargeListener() {
            @Override
            public void onRechargeListener(HardCardDetailResponse.Account cardDetail) {
                // Only "0" (online account) and "1" (offline wallet) start a recharge; any other
                // flag value makes the tap do nothing.
                if(cardDetail.getFlag().equals("0")){
                    getPrdtRule(cardDetail);
                }else if(cardDetail.getFlag().equals("1")){
                    getOffLineWallet(cardDetail);
                }
            }
        });
        adspter.setOnWithDrawalListener(new SxcDetailAdspter.withDrawalListener() {
            @Override
            public void onWithDrawalListener(CardListResponse.Card card, HardCardDetailResponse.Account cardDetail) {
                // The card argument is not used; the request combines the row's branch and product
                // ids with the id of the card shown on this screen.
                getWithDrawals(cardDetail.getBrhId(),cardDetail.getPrdtId(),hardCardDetail.getCardId(),cardDetail.getPrdtTitle());
            }
        });


        // tel is final so the click listener can capture it; when it is empty the view is hidden,
        // so the dialog cannot open with an empty number.
        final String tel = hardCardDetail.getTel();
        if(TextUtils.isEmpty(tel)){
            tv_detail_tel.setVisibility(View.GONE);
        }else{
            tv_detail_tel.setVisibility(View.VISIBLE);
        }
        tv_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(tel);
            }
        });
    }
    /**
     * Shows a progress dialog, asks the server for withdrawal parameters, and opens the withdrawal
     * screen only when the response head reports success; a failed head closes the dialog and
     * leaves the user here.
     */
    private void getWithDrawals(final String brhId, final String prdtId, final String cardId,final String prdtTitle){
        showProgressDialog();
        WithDrawalsGetRequest request = new WithDrawalsGetRequest();
        // Card type "2" is also put in the bundle below, so the withdrawal screen works with the
        // same card type.
        request.setCardType("2");
        request.setBrhId(brhId);
        request.setPrdtId(prdtId);
        request.setCardId(cardId);

        Call<WithDrawalsGetResponse> call = HttpUtil.getManageService(IPayService.class).getWithDrawals(request);
        call.enqueue(new HttpCommonCallback<WithDrawalsGetResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<WithDrawalsGetResponse> call, WithDrawalsGetResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    String availableCash = respBody.getMessage().getAvailableCash();
                    String minCash = respBody.getMessage().getMinCash();
                    String txnFee = respBody.getMessage().getTxnFee();
                    String amount = respBody.getMessage().getAmount();
                    String hardCardPwd = respBody.getMessage().getHardCardPwd();
                    String opType = respBody.getMessage().getOpType();
                    String minFee = respBody.getMessage().getMinFee();
                    String maxFee = respBody.getMessage().getMaxFee();
                    String payAt  = respBody.getMessage().getPayAt();
                    String txnAt = respBody.getMessage().getTxnAt();
                    final List<BankListResponse.Bank> bankList = respBody.getMessage().getBankList();
                    Bundle bundle = new Bundle();
                    bundle.putString("availableCash", availableCash);
                    bundle.putString("minCash", minCash);
                    bundle.putString("txnFee", txnFee);
                    bundle.putString("amount", amount);
                    bundle.putString("hardCardPwd", hardCardPwd);
                    // The list is cast so it can go into the bundle; a list implementation that is
                    // not Serializable would throw ClassCastException here.
                    bundle.putSerializable("bankList", (Serializable) bankList);
                    bundle.putString("cardType", "2");
                    bundle.putString("cardId", cardId);
                    bundle.putString("brhId", brhId);
                    bundle.putString("prdtId", prdtId);
                    // Label for the source account: the product title followed by
                    // YHHelper.subCardId of the card id in parentheses.
                    bundle.putString("fromAccountName", prdtTitle + "(" + YHHelper.subCardId(cardId) + ")");
                    bundle.putString("opType", opType);
                    bundle.putString("minFee", minFee);
                    bundle.putString("maxFee" , maxFee);
                    bundle.putString("payAt" ,payAt);
                    bundle.putString("txnAt" , txnAt);
                    openActivity(JianDuiTiXianActivity.class, bundle);
                }

            }
        });
    }
    /**
     * Asks for confirmation before dialing; confirm starts the intent from callIntent, and both
     * buttons dismiss the dialog.
     */
    private void callPhone(final String tel) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("是否拨打" + tel + "?");
        builder.setTitle(getResources().getString(R.string.title_alert));
        builder.setPositiveButton(getResources().getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = callIntent(tel);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }




    /**
     * Fetches the offline wallet for a flag "1" account and opens the setting screen in offline
     * mode with the wallet's fields.
     */
    private void getOffLineWallet(HardCardDetailResponse.Account cardDetail){
        showProgressDialog();


        // The stored route JSON is parsed, its aid is replaced with this account's aid, and the
        // result is serialized again for the request and for the next screen.
        RouteInfo rf = new Gson().fromJson(routeInfo, RouteInfo.class);
        rf.setAid(cardDetail.getAid());

        OfflineWalletListRequest request = new OfflineWalletListRequest();
        request.setRouteInfo(new Gson().toJson(rf));
        request.setPrdtId(cardDetail.getPrdtId());
        Observable<OfflineWelletListResponse> call = HttpUtil.getManageService(IPayService.class).getOfflineList(request);
        // The request runs on the RxJava io scheduler; onCompleted does nothing, so each outcome
        // is handled in onNext or onError.
        call.subscribeOn(Schedulers.io())
                .subscribe(new Observer<OfflineWelletListResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeProgressDialog();
                        displayToast(R.string.msg_connect_fail);
                    }

                    @Override
                    public void onNext(OfflineWelletListResponse  respBody) {
                        {
                            // The progress dialog is closed before the head is checked, so both
                            // the success branch and the failure branch leave it closed.
                            closeProgressDialog();
                            final OfflineWelletListResponse.OfflineWallet offlineWelletList = respBody.getMessage();
                            if (respBody.getHead().isSuccessful()) {
                                Intent intent = new Intent(SuiXingChongDetailActivity.this, SuiXingChongAccoutSettingActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isOffline", true);
                                bundle.putString("cardid", offlineWelletList.getCardId());
                                bundle.putString("brandName", offlineWelletList.getBrandName());
                                bundle.putString("brhName", offlineWelletList.getBrhName());
                                bundle.putString("prdtName", offlineWelletList.getPrdtName());
                                bundle.putString("walletRechargePassToken", offlineWelletList.getWalletRechargePassToken());
                                bundle.putString("inBrhId", offlineWelletList.getInBrhId());
                                bundle.putString("inPrdtNo", offlineWelletList.getInPrdtNo());
                                // Balance and aid come from the tapped account row, not from the
                                // wallet response.
                                bundle.putString("balance", cardDetail.getBlance());
                                bundle.putString("aid", cardDetail.getAid());
                                // Forwards the rewritten route carrying this account's aid,
                                // whereas getPrdtRule forwards the stored routeInfo unchanged.
                                bundle.putString("routeInfo",new Gson().toJson(rf));
                                bundle.putString("cardInfo",cardInfo);
                                bundle.putString("brhId",brhId);
                                bundle.putString("brandId" , brandId);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                displayToast(respBody.getHead().getRetInfo());
                            }
                        }
                    }
                });
    }

    /**
     * Opens the setting screen for an online account (isOffline false) without a network call,
     * building the bundle from the card detail and the tapped row. This path adds checkData, the
     * card's recharge pass token, sttlUnit and prdtId, which the offline path does not send.
     */
    private void getPrdtRule(HardCardDetailResponse.Account cardDetail){
        Intent intent = new Intent(SuiXingChongDetailActivity.this, SuiXingChongAccoutSettingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOffline", false);
        bundle.putString("cardid", hardCardDetail.getCardId());
        bundle.putString("brandName", hardCardDetail.getCardBrandName());
        bundle.putString("brhName", hardCardDetail.getBrhName());
        bundle.putString("checkData",checkData);
        bundle.putString("rechargePassToken",hardCardDetail.getRechargePassToken());
        bundle.putString("prdtName", cardDetail.getPrdtTitle());
        bundle.putString("balance", cardDetail.getBlance());
        bundle.putString("sttlUnit", cardDetail.getSttlUnit());
        bundle.putString("prdtId", cardDetail.getPrdtId());
        bundle.putString("brhId",cardDetail.getBrhId());
        bundle.putString("routeInfo",routeInfo);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
