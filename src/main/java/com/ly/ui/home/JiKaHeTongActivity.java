/*
 * Shows the card agreement page in a web view and, when the user confirms, binds the card
 * identified by the "pid" extra through the card service. On a successful head, the returned soft
 * card is saved to storage, the success screen opens with the brand name and card number, and this
 * screen finishes. The confirm button stays disabled while a request is pending and is re-enabled
 * on each failure path.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardBindRequest;
import com.ly.http.response.card.CardBindResponse;
import com.ly.http.service.ICardService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import retrofit2.Call;

public class JiKaHeTongActivity extends BaseActivity {

    private WebView webView;
    private Button cancel_btn,ok_btn;
    private String pid;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ji_ka_he_tong);
        webView=(WebView)findViewById(R.id.webView1);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same WebView and returning true keeps navigation inside
                // this screen instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://files.example/webb/html/reg.html");

        pid = getIntent().getExtras().getString("pid");

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        cancel_btn=(Button)findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JiKaHeTongActivity.this.finish();
            }
        });
        ok_btn=(Button)findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before the request so repeated taps cannot send several bind requests;
                // the callback re-enables it unless binding succeeds.
                ok_btn.setEnabled(false);
                bindCard(pid);
            }
        });
    }

    private void bindCard(String pid){
        CardBindRequest request = new CardBindRequest();
        request.setPid(pid);
        Call<CardBindResponse> call = HttpUtil.getManageService(ICardService.class).cardBind(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<CardBindResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<CardBindResponse> call,CardBindResponse response) {
                if(response.getHead().isSuccessful()){
                    Bundle bundle = new Bundle();
                    // The "cardType" key carries the brand name returned by the bind response.
                    bundle.putString("cardType",response.getMessage().getBrandName());
                    bundle.putString("cardNo",response.getMessage().getCardId());
                    String pkg = response.getMessage().getSoftCardPkg();
                    SoftCard card = new SoftCard();
                    card.setCardId(response.getMessage().getCardId());
                    card.setSoftCardPkg(pkg);
                    // Saved before navigating, so the card file is written by the time the success
                    // screen opens.
                    YHHelper.saveDataToSD(getApplicationContext(),card);
                    openActivity(JiKaSuccessActivity.class,bundle);
                    finish();
                }else{
                    ok_btn.setEnabled(true);
                }
                // Runs for both the successful and the unsuccessful head.
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<CardBindResponse> call, CardBindResponse resp) {
                super.doFailResponse(call, resp);
                ok_btn.setEnabled(true);
            }

            @Override
            protected void doFailure(Call<CardBindResponse> call, Throwable t) {
                super.doFailure(call, t);
                ok_btn.setEnabled(true);
            }
        });
    }
}
