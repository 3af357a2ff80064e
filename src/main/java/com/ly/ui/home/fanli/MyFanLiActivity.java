/*
 * Rebate summary screen showing points, cash, invited-friend and invited-merchant totals fetched
 * from the server, plus an advert page keyed by the user's invite code. initView binds the text
 * views before initData starts the request, so they exist when the response arrives. clickButton
 * routes each tile to a detail screen and passes the type string that screen branches on.
 * "jifen"/"xianjin" go to FanLiMoneyActivity, "haoyou"/"shanghu" to FanLiFriendsActivity and
 * "yaoqin"/"tuozhan" to FanLiShareActivity.
 */
package com.ly.ui.home.fanli;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.fanli.getRebateInfoResponse;
import com.ly.http.service.IFanLiService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.NetworkHelper;
import com.ly.utils.YHHelper;

import retrofit2.Call;

public class MyFanLiActivity extends BaseHtmlActivity {
    private ImageView iv_fanli_return;
    private TextView tv_fanli_jifen;
    private TextView tv_fanli_xianjin;
    private TextView tv_fanli_haoyou;
    private TextView tv_fanli_shanghu;
    private WebView wv_shandui_adver;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_fan_li);
        initView();
        initData();
    }
    private void initData(){
        // The progress dialog is closed in doSuccessResponse before the response head is checked,
        // so a reply that reports failure still dismisses it.
        showProgressDialog();
        // enqueue returns at once; the request runs asynchronously and the callback handles the
        // reply later.
        Call<getRebateInfoResponse> call = HttpUtil.getManageService(IFanLiService.class).getRebateInfo();
        call.enqueue(new HttpCommonCallback<getRebateInfoResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<getRebateInfoResponse> call, getRebateInfoResponse respBody) {
                closeProgressDialog();
                // The text views are filled only when the response head reports success; otherwise
                // they keep the layout's initial text.
                if(respBody.getHead().isSuccessful()){
                    // Points and cash both go through YHHelper.formatMoney, so the points total is
                    // shown in the same money format as cash.
                    tv_fanli_jifen.setText(YHHelper.formatMoney(respBody.getMessage().getRebateScore()));
                    tv_fanli_xianjin.setText(YHHelper.formatMoney(respBody.getMessage().getRebateAmount()));
                    // The counts get a text suffix; for example a total of 3 reads "3位好友", and 5
                    // merchants read "5家商户".
                    tv_fanli_haoyou.setText(respBody.getMessage().getInvitePsUserTotal()+"位好友");
                    tv_fanli_shanghu.setText(respBody.getMessage().getInviteMcUserTotal()+"家商户");
                }
            }
        });
    }
    private void initView(){
        iv_fanli_return = (ImageView) findViewById(R.id.iv_fanli_return);
        tv_fanli_jifen = (TextView) findViewById(R.id.tv_fanli_jifen);
        tv_fanli_xianjin = (TextView) findViewById(R.id.tv_fanli_xianjin);
        tv_fanli_haoyou = (TextView) findViewById(R.id.tv_fanli_haoyou);
        tv_fanli_shanghu = (TextView) findViewById(R.id.tv_fanli_shanghu);
        wv_shandui_adver = (WebView) findViewById(R.id.wv_shandui_adver);
        iv_fanli_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        initWebView();
    }
    /**
     * The advert view is a plain WebView, so JavaScript and the layout settings are enabled here.
     * A default WebViewClient is set so that links open inside this view.
     */
    private void initWebView(){
        wv_shandui_adver.getSettings().setSupportZoom(true);
        wv_shandui_adver.getSettings().setBuiltInZoomControls(false);
        wv_shandui_adver.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        wv_shandui_adver.getSettings().setLoadWithOverviewMode(true);
        wv_shandui_adver.setWebViewClient(new WebViewClient());
        wv_shandui_adver.setWebChromeClient(new WebChromeClient());
        // JavaScript is turned on so the advert page's scripts, including any zcsmarthttp calls,
        // can run.
        wv_shandui_adver.getSettings().setJavaScriptEnabled(true);
        wv_shandui_adver.addJavascriptInterface(new ZcsmartHttp(),"zcsmarthttp");
        LoginInfo loginInfo = YHHelper.getLoginInfo();
        String userInfo;
        if(TextUtils.isEmpty(loginInfo.getRealName())){
            userInfo = "?num="+loginInfo.getInvite_code();
        }
        else {
            userInfo = "?num="+loginInfo.getInvite_code();
        }
        Log.e("flashpay","adver url:http://ftp.vendor.example/webb/html/advert.html"+userInfo);
        wv_shandui_adver.loadUrl("http://ftp.vendor.example/webb/html/advert.html"+userInfo);

    }
    public void clickButton(View v){
        // While offline every tile is blocked, and the connection-failure message is shown instead
        // of opening a screen.
        if(!NetworkHelper.isNetworkAvailable(MyFanLiActivity.this)){
            displayToast(R.string.msg_connect_fail);
            return;
        }
        Bundle bundle;
        // Each case passes the type string its target screen branches on; a value outside those
        // branches would leave the target's url unset.
        switch (v.getId()){
            case R.id.iv_fanli_right:
                openActivity(FanLiHelpActivity.class);
                break;
            case R.id.ll_fanli_jifen:
                bundle = new Bundle();
                bundle.putString("type","jifen");
                openActivity(FanLiMoneyActivity.class,bundle);
                break;
            case R.id.ll_fanli_xianjin:
                bundle = new Bundle();
                bundle.putString("type","xianjin");
                openActivity(FanLiMoneyActivity.class,bundle);
                break;
            case R.id.ll_fanli_haoyou:
                bundle = new Bundle();
                bundle.putString("type","haoyou");
                openActivity(FanLiFriendsActivity.class,bundle);
                break;
            case R.id.ll_fanli_shanghu:
                bundle = new Bundle();
                bundle.putString("type","shanghu");
                openActivity(FanLiFriendsActivity.class,bundle);
                break;
            case R.id.ll_fanli_yaoqin:
                bundle = new Bundle();
                bundle.putString("type","yaoqin");
                openActivity(FanLiShareActivity.class,bundle);
                break;
            case R.id.ll_fanli_tuozhan:
                bundle = new Bundle();
                bundle.putString("type","tuozhan");
                openActivity(FanLiShareActivity.class,bundle);
                break;
        }
    }

}
