/*
 * Shows one offline wallet's product name, balance, brand, card id and branch, and starts a
 * recharge for it. The wallet object and the other values come from the launching intent and are
 * read before initView uses them. The recharge button opens SuiXingChongAccoutSettingActivity in
 * offline mode with the wallet's fields plus the forwarded extras. The screen finishes when a
 * recharge-success event arrives on EventBus, and it unregisters in onDestroy.
 */
package com.ly.ui.home.suixingchong;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.http.response.pay.OfflineWelletListResponse;
import com.ly.ui.R;
import com.ly.ui.view.CustomDialog;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuiXingChongLYDetailActivity extends BaseActivity {

    /**
     * Read from the "offlineWelletList" extra; initView dereferences it, so the activity cannot
     * start without it.
     */
    private OfflineWelletListResponse.OfflineWallet offlineWallet;
    private TextView tv_sxc_name,tv_sxc_money,sxc_name,sxc_kahao,sxc_brhname,tv_sxc_ly_tel;
    private Button btn_chongzhi;
    /**
     * Balance arrives as a separate string extra rather than from the wallet; it is displayed
     * formatted and forwarded unchanged.
     */
    private String balance;
    /**
     * Forwarded as received to the setting screen; none of them is read on this screen.
     */
    private String aid,routeInfo,cardInfo,brhId,brandId;


    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sui_xing_chong_ly_detail);

        offlineWallet = (OfflineWelletListResponse.OfflineWallet) getIntent().getSerializableExtra("offlineWelletList");
        balance = getIntent().getStringExtra("balance");
        aid = getIntent().getStringExtra("aid");
        routeInfo = getIntent().getStringExtra("routeInfo");
        cardInfo = getIntent().getStringExtra("cardInfo");
        brhId = getIntent().getStringExtra("brhId");
        brandId = getIntent().getStringExtra("brandId");
        initView();
        // Registered after the views are set up; the unregister in onDestroy keeps the destroyed
        // activity from receiving events.
        EventBus.getDefault().register(this);


    }

    /**
     * Only a recharge success closes this screen; unlike SuiXingChongDetailActivity, it does not
     * react to a withdrawal success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event){
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView(){
        tv_sxc_name = (TextView) findViewById(R.id.tv_sxc_name);
        tv_sxc_money = (TextView) findViewById(R.id.tv_sxc_money);
        // The layout reuses view ids named like those in the card detail screen, held here under
        // different field names.
        sxc_name = (TextView) findViewById(R.id.tv_sxc_ka);
        sxc_kahao = (TextView) findViewById(R.id.tv_sxc_kahao);
        sxc_brhname = (TextView) findViewById(R.id.tv_sxc_gongsi);
        btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
        tv_sxc_ly_tel = (TextView) findViewById(R.id.tv_sxc_ly_tel);


        tv_sxc_name.setText(offlineWallet.getPrdtName());
        // Balance goes through YHHelper.formatMoney, and a currency unit is appended after a
        // space.
        tv_sxc_money.setText(YHHelper.formatMoney(balance) + " 元");
        sxc_name.setText(offlineWallet.getBrandName());
        sxc_kahao.setText(offlineWallet.getCardId());
        sxc_brhname.setText(offlineWallet.getBrhName());


        // Captured for the click listener; an empty number hides the view, so the dialog cannot
        // open with an empty number.
        final String tel = offlineWallet.getTel();
        if(TextUtils.isEmpty(tel)){
            tv_sxc_ly_tel.setVisibility(View.GONE);
        }else{
            tv_sxc_ly_tel.setVisibility(View.VISIBLE);
        }
        tv_sxc_ly_tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(tel);
            }
        });

        btn_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bundle keys match the ones built in
                // SuiXingChongDetailActivity.getOffLineWallet, so the setting screen gets the same
                // offline-mode extras from either entry point.
                Intent intent = new Intent(SuiXingChongLYDetailActivity.this, SuiXingChongAccoutSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isOffline", true);
                bundle.putString("cardid", offlineWallet.getCardId());
                bundle.putString("brandName", offlineWallet.getBrandName());
                bundle.putString("brhName", offlineWallet.getBrhName());
                bundle.putString("prdtName", offlineWallet.getPrdtName());
                bundle.putString("walletRechargePassToken", offlineWallet.getWalletRechargePassToken());
                bundle.putString("inBrhId", offlineWallet.getInBrhId());
                bundle.putString("inPrdtNo", offlineWallet.getInPrdtNo());
                bundle.putString("balance", balance);
                bundle.putString("aid", aid);
                bundle.putString("routeInfo", routeInfo);
                bundle.putString("cardInfo",cardInfo);
                bundle.putString("brhId",brhId);
                bundle.putString("brandId" , brandId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    /**
     * Asks for confirmation before dialing; confirm starts the callIntent intent, and both buttons
     * dismiss the dialog.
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
