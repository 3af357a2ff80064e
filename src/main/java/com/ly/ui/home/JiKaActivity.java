/*
 * Lists the user's cards from the "cardList" extra. When a card is tapped, it makes sure the
 * card's soft-card file exists locally before fetching the card's details. A missing file triggers
 * a download request whose result is saved and registered through SDKSecurity, with a retry dialog
 * on failure. Then cardDetail asks the server for the card's detail entries, getOfflineBalance
 * fills in balances read through the POS SDK, and the entries go to JiKaDetailActivity. The list
 * field is shared by the adapter and the click listener, so initData replaces both together, and
 * onNewIntent reruns it for a reused instance.
 */
package com.ly.ui.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.service.ICardService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.JiKaAdspter;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.ListViewUtils;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class JiKaActivity extends BaseActivity {

    private ListView listView = null;
    private JiKaAdspter adapter;
    private LinearLayout add_btn;
    /**
     * Starts empty for adapter construction; initData swaps in a fixed-size list backed by the
     * intent's array, and item clicks index into whichever list is current.
     */
    private List<CardListResponse.Card> list = new ArrayList<CardListResponse.Card>();
    private boolean prepareOk;
    private TextView empty_record_msg;


    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ji_ka);
        empty_record_msg= (TextView)findViewById(R.id.empty_record_msg);

        ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        add_btn = (LinearLayout) findViewById(R.id.add_jika);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An auth status of "0" blocks adding a card with a toast; any other value opens
                // the card-type picker.
                if(BaseApplication.getInstance().getLoginInfo().getAuthStatus().equals("0")){
                    displayToast(R.string.msg_ly_authstatus_no);
                }else {
                    openActivity(JiKaTypeActivity.class);
                }
            }
        });

        listView = (ListView)findViewById(R.id.jika_list);
        adapter = new JiKaAdspter(getApplicationContext(),list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg2 is the tapped row position, which matches the list index because initData
                // hands the adapter this same list.
                CardListResponse.Card card = (CardListResponse.Card) list.get(arg2);
                prepareOk = false;
                boolean exist = CardUtils.existCardFile(card.getCardId());
                if (!exist) {
                    //本地没有卡文件时先下载
                    DownloadCard(card);
                }else {
                    prepareOk = true;
                    cardDetail(card);
                    
                }
            }
        });
        
        Intent intent = getIntent();
        initData(intent);
    }

    public void clickButton(View v){
        switch (v.getId()) {
            case R.id.btn_help: {
                Bundle bundle = new Bundle();
                // The path is relative; HtmlHelpActivity prefixes its own base address.
                bundle.putString("url", "app/p/jf/jk/help.html");
                openActivity(HtmlHelpActivity.class, bundle);
            }
            break;
        }
    }
    /**
     * Shows a loading dialog that an outside touch cannot dismiss, then requests the card's
     * soft-card package. On success it stores and registers the card and continues to cardDetail.
     * On a failed response, or a missing id or package, it swaps the loading dialog for the retry
     * dialog.
     */
    public void DownloadCard(final CardListResponse.Card cards){
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("正在进行数据校验\n请勿关闭...")
                .setImage(R.drawable.ic_time);
        final CardLoadingDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        RefindCardRequest request = new RefindCardRequest();
        request.setCardId(cards.getCardId());
        Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
        recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<RefindCardResponse> call,RefindCardResponse respBody) {
                // When the head is successful but the id or package is empty, the loading dialog
                // is replaced by the retry dialog.
                if (respBody.getHead().isSuccessful()) {
                    // Both fields are required because they are written together into the SoftCard
                    // that YHHelper saves.
                    if (!StringUtils.isEmpty(respBody.getMessage().getCardId())
                            && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {

                        SoftCard card = new SoftCard();
                        card.setCardId(respBody.getMessage().getCardId());
                        card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                        // Order is save to storage, initialise the card application for the
                        // returned id, dismiss the dialog, then fetch details.
                        YHHelper.saveDataToSD(JiKaActivity.this, card);

                        SDKSecurity.initCardApplication(
                                respBody.getMessage().getCardId());
                        dialog.dismiss();
                       
                        prepareOk = true;
                        cardDetail(cards);
                    } else {
                        dialog.dismiss();
                        showErrorDialog(cards);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), respBody.getHead().getRetInfo(),
                            Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            protected void doFailResponse(Call<RefindCardResponse> call,
                                          RefindCardResponse resp) {
                super.doFailResponse(call, resp);
                dialog.dismiss();
                showErrorDialog(cards);

            }
        });
    }
    /**
     * Each retry closes this dialog and calls DownloadCard again, which opens a fresh loading
     * dialog, so the user can retry any number of times.
     */
    private void showErrorDialog(final CardListResponse.Card cards){
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("系统异常，数据校验失败，请稍后")
                .setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i){
                dialogInterface.dismiss();
                DownloadCard(cards);
            }
        });
        CardLoadingDialog dialog = builder.create();
        dialog.show();

    }
    @Override
    protected void onResume() {
        super.onResume();
       
    }
    /**
     * Reads the card array from the "cardList" extra. A null or zero-length array hides the list
     * and shows the empty message, leaving the list field as it was.
     */
    private void initData(Intent intent){
        CardListResponse.Card cards[] = (CardListResponse.Card[]) YHHelper
                .getObjectArray(intent.getExtras(), "cardList");
        if(ArrayUtils.isEmpty(cards)){
            listView.setVisibility(View.GONE);
            empty_record_msg.setVisibility(View.VISIBLE);
           
        }else{
            // Arrays.asList wraps the array without copying, so the adapter and the click handler
            // see exactly the intent's cards in intent order.
            list = Arrays.asList(cards);
            // Needed because the adapter still holds the ArrayList given at construction, not this
            // new list.
            adapter.setData(list);
            adapter.notifyDataSetChanged();

            listView.setVisibility(View.VISIBLE);
            empty_record_msg.setVisibility(View.GONE);
        }
        // Runs in both branches, so the list view's height is recomputed after every data change,
        // including the hidden case.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);

    }
    /**
     * Shows a progress dialog and requests the card's detail entries. It then fills in offline
     * balances and passes the card, plus the entries as an array under "cardDetailList", to
     * JiKaDetailActivity.
     */
    private void cardDetail(final CardListResponse.Card card){
        CardDetailRequest request = new CardDetailRequest();
        request.setCardId(card.getCardId());
        Call<CardDetailResponse> call = HttpUtil.getManageService(ICardService.class).cardDetail(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<CardDetailResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<CardDetailResponse> call,CardDetailResponse response) {
                List<CardDetailResponse.CardDetail> detailList = response.getMessage();
                // Balances are written into the detail objects before they are put into the
                // bundle, so the next screen receives them.
                getOfflineBalance(detailList, card);
                Bundle bundle = new Bundle();
                bundle.putSerializable("card", card);
                YHHelper.sendObjectArray(bundle, "cardDetailList", detailList.toArray(new CardDetailResponse.CardDetail[detailList.size()]));
                openActivity(JiKaDetailActivity.class, bundle);
                closeProgressDialog();
            }
        });
    }

    /**
     * Reads offline balances for each detail entry whose flag is "1" and stores them on that
     * entry; other entries keep the server's value. An empty card id only shows a toast and
     * changes nothing, and cardDetail still opens the detail screen afterwards.
     */
    private void getOfflineBalance(List<CardDetailResponse.CardDetail> detailList, CardListResponse.Card card){
        String cardId = card.getCardId();

        if (StringUtils.isEmpty(cardId)) {
            displayToast(R.string.msg_shandui_card_not_exist);
        } else {
            String stdType = "01";
            // Byte.parseByte("01") yields 1, the standard passed to every PosTLSDKUtil call below.
            byte standards = (byte) Byte.parseByte(stdType);
            int init = SDKSecurity.initPos(stdType);

            Log.i("flashpay", "init:" + init);
            // The POS layer is initialised and the card application selected once before the loop,
            // so every entry is queried against the same card.
            SDKSecurity.initCardApplication(cardId);
            for (int i1 = 0; i1 < detailList.size(); i1++) {
                CardDetailResponse.CardDetail cd = detailList.get(i1);
                if (cd.getFlag().equals("1")) {
                    try {
                        // The balance is queried only when the card holds this entry's AID; a
                        // false result or an unsuccessful ResultBean leaves the entry untouched.
                        boolean hasAid = PosTLSDKUtil.checkHasAid(standards, cd.getAid(), null);
                        Log.e("flashpay", "--->>hasAid:" + cd.getAid() + ":" + hasAid);
                        if (hasAid) {
                            ResultBean resultBean = PosTLSDKUtil.queryCardBalance(standards, null);
                            if (resultBean.isSuccessful()) {
                                // String concatenation turns the returned balance into its decimal
                                // text, e.g. 1250 becomes "1250".
                                cd.setBalance(""+resultBean.getBalance());//离线余额
                                Log.e("flashpay", "--->>balance:" + resultBean.getBalance());
                            }
                        }
                    } catch (Exception e) {
                        // Caught per entry, so an SDK failure on one AID does not stop the
                        // remaining entries from being read.
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initData(intent);
    }
}
