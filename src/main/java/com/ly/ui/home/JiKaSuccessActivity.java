/*
 * Shows the card type and number handed over in the launching intent and, on confirm, chains two
 * requests before opening the top-up screen. The confirm button asks for the details of the card
 * id held by YHHelper and keeps the returned detail list in yueList. It then asks for the card
 * list and starts ChongZhiActivity with the card list, the detail list and a balance picked from
 * that detail list. The back area and the cancel button both just finish the activity.
 */
package com.ly.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.service.ICardService;
import com.ly.ui.R;
import com.ly.ui.home.chongzhi.ChongZhiActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;

public class JiKaSuccessActivity extends BaseActivity {
    private Button confirm_btn;
    private Button cancel_btn;
    private TextView cardType;
    private TextView cardNo;
    /**
     * Detail entries from the first request; set only after a successful detail response and read
     * when the second response builds the intent.
     */
    private List<CardDetailResponse.CardDetail> yueList;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ji_ka_success);

        cardType = (TextView) findViewById(R.id.card_type);
        cardNo = (TextView) findViewById(R.id.card_no);

        // Requires the launching intent to carry extras; the two strings are shown as given.
        cardType.setText(getIntent().getExtras().getString("cardType"));
        cardNo.setText(getIntent().getExtras().getString("cardNo"));

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        cancel_btn = (Button) findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderYuE();
            }
        });
    }

    /**
     * Shows the progress dialog before the first request; if the detail response head is not
     * successful the chain stops and no card list is requested.
     */
    private void renderYuE() {
        showProgressDialog();
        CardDetailRequest request = new CardDetailRequest();
        request.setCardId(YHHelper.getShanDuiCardId());
        Call<CardDetailResponse> call = HttpUtil.getManageService(ICardService.class).cardDetail(request);
        call.enqueue(new HttpCommonCallback<CardDetailResponse>(JiKaSuccessActivity.this) {
            @Override
            protected void doSuccessResponse(Call<CardDetailResponse> call, CardDetailResponse response) {
                closeProgressDialog();
                if (response.getHead().isSuccessful()) {
                    yueList = response.getMessage();
                    // The card list request is only made from here, so yueList is already set when
                    // its callback runs.
                    prepareSoftCard();
                }
            }
        });


    }

    private void prepareSoftCard() {
        Call<CardListResponse> call = HttpUtil.getManageService(ICardService.class).cardList();
        call.enqueue(new HttpCommonCallback<CardListResponse>(JiKaSuccessActivity.this) {
            @Override
            protected void doSuccessResponse(Call<CardListResponse> call, CardListResponse resp) {
                closeProgressDialog();

                if (resp.getHead().isSuccessful()) {
                    Bundle bundle = new Bundle();
                    List<CardListResponse.Card> list = resp.getMessage();
                    // The list is passed as an array under "cardList" through YHHelper rather than
                    // as a list.
                    YHHelper.sendObjectArray(bundle, "cardList", list.toArray(new CardListResponse.Card[list.size()]));
                    Intent intent = new Intent(JiKaSuccessActivity.this, ChongZhiActivity.class);
                    intent.putExtra("yueList", (Serializable) yueList);
                    // The account balance (fen) is the "9900" entry's; without one the receiver
                    // shows 0.
                    if (yueList != null) {
                        // Each matching entry overwrites "amount", so if two entries carry that id
                        // the later one wins; for example balances 100 then 250 leave 250.
                        for (CardDetailResponse.CardDetail detail : yueList) {
                            if ("9900".equals(detail.getPrdtId())) {
                                intent.putExtra("amount", detail.getBalance());
                            }
                        }
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


}
