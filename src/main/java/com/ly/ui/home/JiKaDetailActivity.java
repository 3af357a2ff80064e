/*
 * Shows one card's detail entries, read from the intent extras each time the screen resumes. Each
 * entry has recharge and withdrawal actions, and the screen also links to the card's bill records
 * and service phone. Recharge opens the account-setting screen directly, while withdrawal first
 * fetches limits and fees from the pay service and forwards them in a bundle. The activity
 * registers with EventBus in initViewOnCreate and unregisters in onDestroy, and a recharge-success
 * or withdrawal-success event closes it on the main thread.
 */
package com.ly.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.event.TiXianSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.WithDrawalsGetRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.pay.WithDrawalsGetResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.adapter.JiKaDetailAdspter;
import com.ly.ui.home.chongzhi.ChongZhiAccountSettingActivity;
import com.ly.ui.home.tixian.JianDuiTiXianActivity;
import com.ly.ui.jikazhangdan.ZhangDanActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class JiKaDetailActivity extends BaseActivity {

    private ListView listView = null;
    private JiKaDetailAdspter adapter;
    /**
     * Starts empty for adapter construction; initData replaces it with a fixed-size list over the
     * intent's array, and SkipToChongZhi sends whichever list is current.
     */
    private List<CardDetailResponse.CardDetail> list = new ArrayList<CardDetailResponse.CardDetail>();
    private Button btn_xiaofei_records;
    private TextView cardNameEdit, kahaoEdit, tv_detail_tel;
    /**
     * Set by initData, which runs in onResume after onCreate, so the bill-records button reads a
     * loaded card.
     */
    private CardListResponse.Card card;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ji_ka_detail);
        btn_xiaofei_records = (Button)findViewById(R.id.btn_pay_record);
        cardNameEdit = (TextView)findViewById(R.id.ka_name);
        kahaoEdit = (TextView)findViewById(R.id.kahao);
        tv_detail_tel = (TextView)findViewById(R.id.tv_detail_tel);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        btn_xiaofei_records.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putString("cardId",card.getCardId());
                openActivity(ZhangDanActivity.class,b);
            }
        });

        
        listView = (ListView)findViewById(R.id.jika_detail_list);
        adapter = new JiKaDetailAdspter(this,list);
        listView.setAdapter(adapter);
        
        // Both adapter callbacks check the same auth status; "0" shows a toast instead of
        // continuing.
        adapter.setOnPayListener(new JiKaDetailAdspter.payListener() {
            @Override
            public void onPayListener(CardListResponse.Card paianCard, CardDetailResponse.CardDetail detail) {
                if(BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")){
                    displayToast(R.string.msg_pay_authstatus_no);
                }else {
                    SkipToChongZhi(paianCard, detail);
                }

            }
        });
        adapter.setOnWithDrawalListener(new JiKaDetailAdspter.withDrawalListener() {
            @Override
            public void onWithDrawalListener(CardListResponse.Card card, CardDetailResponse.CardDetail detail) {
                if(BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")){
                    displayToast("请先绑定银行卡");
                }else {
                    getWithDrawals(card, detail);
                }

            }
        });
        // Pairs with the unregister in onDestroy; without it the two @Subscribe handlers would
        // receive no events.
        EventBus.getDefault().register(this);
    }

    /**
     * Requests the withdrawal terms for this card and entry, using card type "1" and the entry's
     * branch and product ids. On a successful head it opens the withdrawal screen with every
     * returned field. An unsuccessful head only closes the progress dialog.
     */
    private void getWithDrawals(final CardListResponse.Card card, final CardDetailResponse.CardDetail detail) {
        showProgressDialog();
        WithDrawalsGetRequest request = new WithDrawalsGetRequest();
        request.setCardType("1");
        request.setBrhId(detail.getBrhId());
        request.setPrdtId(detail.getPrdtId());
        request.setCardId(card.getCardId());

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
                    String opType = respBody.getMessage().getOpType();
                    String minFee = respBody.getMessage().getMinFee();
                    String maxFee = respBody.getMessage().getMaxFee();
                    String payAt = respBody.getMessage().getPayAt();
                    String txnAt = respBody.getMessage().getTxnAt();
                    List<BankListResponse.Bank> bankList = respBody.getMessage().getBankList();
                    
                    Bundle b = new Bundle();
                    b.putString("availableCash", availableCash);
                    b.putString("minCash", minCash);
                    b.putString("txnFee", txnFee);
                    b.putString("amount", amount);
                    // The cast to Serializable means the list object returned by the response must
                    // itself be serializable.
                    b.putSerializable("bankList", (Serializable) bankList);
                    b.putString("cardType", "1");
                    b.putString("cardId", card.getCardId());
                    b.putString("brhId",detail.getBrhId());
                    b.putString("prdtId", detail.getPrdtId());
                    // Display name is the entry's product title followed by YHHelper.subCardId of
                    // the card id in parentheses.
                    b.putString("fromAccountName", detail.getPrdtTitle() + "("+YHHelper.subCardId(card.getCardId()) +")");
                    b.putString("opType", opType);
                    b.putString("minFee", minFee);
                    b.putString("maxFee", maxFee);
                    b.putString("payAt", payAt);
                    b.putString("txnAt", txnAt);

                    openActivity(JianDuiTiXianActivity.class, b);
                }
            }
        });
    }

    /**
     * Passes the chosen card and entry, plus the whole current entry list as an array under the
     * same "cardDetailList" key this screen reads, and starts the account-setting screen with
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private void SkipToChongZhi(CardListResponse.Card paianCard, CardDetailResponse.CardDetail detail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("card",paianCard);
        bundle.putSerializable("cardDetail",detail);
        Intent intent = new Intent(JiKaDetailActivity.this, ChongZhiAccountSettingActivity.class);
        YHHelper.sendObjectArray(bundle, "cardDetailList", list.toArray(new CardDetailResponse.CardDetail[list.size()]));
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Either success event finishes the activity, delivered on the main thread so UI teardown is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event){
        finishActivity();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTiXianSuccessEvent(TiXianSuccessEvent event){
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the same intent extras on every resume, so the screen shows the data it was
        // started with rather than newly fetched data.
        initData();
    }
    /**
     * Requires both the "cardDetailList" and "card" extras. The card's brand name and id fill the
     * header, and the phone link is hidden when the tel is null or empty.
     */
    private void initData(){
        CardDetailResponse.CardDetail cards[] = (CardDetailResponse.CardDetail[]) YHHelper
                .getObjectArray(getIntent().getExtras(), "cardDetailList");
        card = (CardListResponse.Card)getIntent().getExtras().getSerializable("card");
        list = Arrays.asList(cards);
        adapter.setData(list);
        adapter.setCard(card);
        adapter.notifyDataSetChanged();
        cardNameEdit.setText(card.getBrandName());
        kahaoEdit.setText(card.getCardId());

        final String tel = card.getTel();
        if(TextUtils.isEmpty(tel)){
            tv_detail_tel.setVisibility(View.GONE);
        }else {
            tv_detail_tel.setVisibility(View.VISIBLE);
        }

        // The listener is set even when the view is hidden; a GONE view receives no clicks, so the
        // empty number is never dialled.
        tv_detail_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(tel);
            }
        });
    }

    /**
     * Asks for confirmation and shows the number. Confirm starts the intent built by
     * callIntent(tel) and then dismisses the dialog; cancel only dismisses it.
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
}
