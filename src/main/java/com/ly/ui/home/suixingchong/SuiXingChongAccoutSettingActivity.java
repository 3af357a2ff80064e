/*
 * Lets the user choose an amount and a payment mode to recharge the card named in the launch
 * extras, then confirm with a pay password. On each resume, until the password screen has been
 * opened, it loads the payment modes and selects the first. It then makes sure the local card file
 * exists, downloading it if needed, before reading outCheckData through the card SDK. Preset chips
 * and the amount field both feed showRealMoney, which applies the mode's outAt/inAt rates and
 * enables the next button unless the amount is empty, the literal "0", or above 1000. After
 * password verification the flow branches to an SMS code, an offline second card step, or a direct
 * recharge call, with fields carrying values between the asynchronous callbacks.
 */
package com.ly.ui.home.suixingchong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.AppManager;
import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.pay.DirectHardCodeRequest;
import com.ly.http.request.pay.PaymentModeRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.suixingchong.HardCardRechageRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.pay.DirectHardCodeResponse;
import com.ly.http.response.pay.PaymentModeResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.suixingchong.HarcCardRechargeResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IHardCardService;
import com.ly.http.service.IPayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.PayTypesAdapter;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.chongzhi.JianDuiChongZhiActivity;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.ui.view.YueDialog;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;
import com.ly.ui.wode.yinhangka.TradeUncompleteActivity;
import com.ly.utils.CardUtils;
import com.ly.utils.CashierInputFilter;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class SuiXingChongAccoutSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SuiXingChongMimaActivity; onActivityResult reads a password only when this
     * code comes back with RESULT_OK.
     */
    private static final int REQUEST_PWD = 1001;
    private TextView tv_sxc_name;
    private TextView tv_sxc_gongsi;
    private TextView tv_sxc_money;
    private TextView tv_sxc_ka;
    private TextView tv_sxc_kahao;
    private EditText et_sxc_money;
    private TextView tv_money_1;
    private TextView tv_money_2;
    private TextView tv_money_3;
    private TextView tv_money_4;
    private TextView tv_money_5;
    private TextView tv_money_6;
    private TextView tv_sxc_realmoney;
    /**
     * 支付方式布局
     */
    private LinearLayout ll_sxc_pay_type;
    private TextView tv_jiandui_pay_type;
    private TextView tv_sxc_warn;
    private Button btn_next_step;
    /**
     * Card being recharged, taken from the cardid extra and sent in every payment request; not the
     * same as the cardId field below.
     */
    private String cardid;
    private String brandName;
    /**
     * Selects one of two sets of extras: offline uses walletRechargePassToken, inBrhId, inPrdtNo,
     * aid and cardInfo; online uses rechargePassToken, checkData and sttlUnit.
     */
    private boolean isOffline;
    private String brhName;
    private String prdtName;
    /**
     * Amount string set by a preset chip or by typing. The watcher leaves it unchanged when the
     * field is emptied, so a preset keeps its value after the field is cleared.
     */
    private String money;
    private String fromAccountName;
    private String balance;
    private TextView tv_sxc_yue;
    private TextView tv_sxc_chongzhi;
    /**
     * Type of the selected PayMode. Type "2" sends confirmation through an SMS code using
     * contractId; type "1" caches the mode balance in amount.
     */
    private String type = "1";
    private PayTypesAdapter adapter;
    /**
     * Pay password returned by the password screen; doRecharge attaches payPwdToken only when this
     * is non-empty.
     */
    private String password;
    private String amount = "0";
    private String jifen = "0";
    /**
     * 出卡验签数据
     */
    private String outCheckData;
    /**
     * Paid amount computed in clickButton as money × 100 × outAt / inAt at two decimals, then
     * passed through YHHelper.formatMoney.
     */
    private String realMoney;
    /**
     * 是否设完交易密码标识
     */
    private boolean isPassword;
    private String brhId;
    /**
     * Rates of the selected mode, both 1.0 until selectPayMode parses them from strings; the paid
     * amount is the entered amount × outAt / inAt.
     */
    private double outAt;
    private double inAt;
    private String sttlUnit;
    /**
     * Card id from YHHelper.getShanDuiCardId(); the card file check, DownloadCard and the retry
     * dialog use this id, not cardid.
     */
    private String cardId;
    private String prdtId;
    private String inBrhId;
    private String inPrdtNo;
    private String walletRechargePassToken;
    private LinearLayout ll_sxc_balance;
    private List<CardDetailResponse.CardDetail> yueList;
    private String payPwdToken;
    /**
     * 标识是否下载卡完毕
     */
    private boolean prepareOk;
    /**
     * Set only when a type "2" mode is selected, and sent by SkipToSmsCode.
     */
    private String contractId;
    private String rechargePassToken;
    private String inCardCheckData;
    private String cardInfo;
    private String outPrdtId;
    /**
     * Parsed copy of money, used for the 1000 limit in clickButton and for inNumber in doOffline.
     */
    private double dmoney;
    private String realOut;
    private double rechargeAmt;
    private String aid;
    private String routeInfo;
    private String brandId;
    /**
     * Modes from the last successful initData; showPayType lists them, and a tapped row's position
     * indexes straight into this list.
     */
    private List<PaymentModeResponse.PayMode> modeList;
    /**
     * Currently selected mode. It is null until modes load, and while it is null the amount chips,
     * the amount field and the pay-type row only show an error toast.
     */
    private PaymentModeResponse.PayMode payMode;

    /**
     * Reads the launch extras before initView, because initView writes prdtName, balance,
     * sttlUnit, brhName, cardid and brandName into the labels. Offline launches fix the unit to 元
     * and use inBrhId when brhId is empty; online launches take the unit and product id from the
     * extras. Payment modes are loaded not here but in onResume, which runs afterwards.
     */
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sui_xing_chong_account_setting);
        AppManager.getInstance().addActivity(this);
        Bundle extras = getIntent().getExtras();
        isOffline = extras.getBoolean("isOffline", false);
        cardid = extras.getString("cardid");
        brandName = extras.getString("brandName");
        brhName = extras.getString("brhName");
        prdtName = extras.getString("prdtName");
        balance = extras.getString("balance");
        brhId = extras.getString("brhId");
        brandId = extras.getString("brandId","");
        outAt = 1.0;
        inAt = 1.0;
        type = "1";
        routeInfo = extras.getString("routeInfo");
        if (isOffline) {
            walletRechargePassToken = extras.getString("walletRechargePassToken");
            inBrhId = extras.getString("inBrhId");
            inPrdtNo = extras.getString("inPrdtNo");
            aid = extras.getString("aid");
            cardInfo = extras.getString("cardInfo");
            sttlUnit = "元";
            if(TextUtils.isEmpty(brhId)){
                brhId = inBrhId;
            }
            prdtId = inPrdtNo;
        } else {
            rechargePassToken = extras.getString("rechargePassToken");
            inCardCheckData = extras.getString("checkData");
            sttlUnit = extras.getString("sttlUnit");
            prdtId = extras.getString("prdtId");
        }
        outPrdtId = "9900";
        fromAccountName = getResources().getString(R.string.app_yue);
        jifen = "0";
        initView();
        isPassword = false;
        // Read here, before onResume calls initData, which checks the card file for this id.
        cardId = YHHelper.getShanDuiCardId();
        prepareOk = false;

    }

    /**
     * Fetches the card package for cardId, stores it with YHHelper.saveDataToSD and initializes
     * the SDK for that card. On success prepareOk becomes true and getCheckDataOut runs. Any other
     * reply, or a failed call, dismisses the blocking dialog and shows the retry dialog.
     */
    public void DownloadCard(String cardId) {
        CardLoadingDialog.Builder customBuilder = new CardLoadingDialog.Builder(this);
        customBuilder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
        final CardLoadingDialog dialog = customBuilder.create();
        dialog.setCanceledOnTouchOutside(false);//点击浮动框外部，浮动框不会消失
        dialog.show();
        RefindCardRequest request = new RefindCardRequest();
        request.setCardId(cardId);
        Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
        recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
                if (respBody.getHead().isSuccessful()) {
                    // Both the card id and the package must be non-empty; a successful head with
                    // either one missing still ends in the retry dialog.
                    if (!StringUtils.isEmpty(respBody.getMessage().getCardId()) && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                        SoftCard softCard = new SoftCard();
                        softCard.setCardId(respBody.getMessage().getCardId());
                        softCard.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                        YHHelper.saveDataToSD(SuiXingChongAccoutSettingActivity.this, softCard);
                        SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
                        dialog.dismiss();
                        // Set before getCheckDataOut; clickButton ignores every tap until this
                        // flag is true.
                        prepareOk = true;
                        getCheckDataOut();
                        return;
                    }
                }
                dialog.dismiss();
                showErrorDialog();
            }

            @Override
            protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
                super.doFailResponse(call, resp);
                dialog.dismiss();
                showErrorDialog();
            }
        });
    }


    /**
     * Retry calls DownloadCard again with the cardId field, as many times as the user taps it.
     */
    private void showErrorDialog() {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadCard(cardId);
            }
        });
        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reloads modes on every return to the screen, for example after adding a bank card from the
     * pay-type sheet. This stops once clickButton has opened the password screen and set
     * isPassword, so after that, returning keeps the selected mode and amount.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("flashpay", "" + isPassword);
        if (!isPassword) {
            initData();
        }
    }

    /**
     * Offline requests also send brhId and brandId and use getLYPaymentMode; online requests send
     * only the card and product ids. On a successful reply the first mode is selected, then the
     * card file is checked: if it is missing DownloadCard runs, otherwise prepareOk is set and
     * check data is read directly. A reply whose head is not successful selects nothing and skips
     * the card check.
     */
    private void initData() {
        showProgressDialog();
        Call<PaymentModeResponse> call;
        if (isOffline) {
            PaymentModeRequest request = new PaymentModeRequest();
            request.setCardId(cardid);
            request.setBrhId(brhId);
            request.setPrdtId(prdtId);
            request.setBrandId(brandId);
            call = HttpUtil.getManageService(IPayService.class).getLYPaymentMode(request);
        } else {
            PaymentModeRequest request = new PaymentModeRequest();
            request.setCardId(cardid);
            request.setPrdtId(prdtId);
            call = HttpUtil.getManageService(IPayService.class).getPaymentMode(request);
        }

        call.enqueue(new HttpCommonCallback<PaymentModeResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<PaymentModeResponse> call, PaymentModeResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    modeList = respBody.getMessage();
                    if (modeList!=null&&modeList.size()>0){
                        payMode = modeList.get(0);
                        selectPayMode(payMode);
                    }
                    // Checks the file for the cardId field from YHHelper, not for the recharged
                    // cardid.
                    boolean exist = CardUtils.existCardFile(cardId);
                    if (!exist) {
                        DownloadCard(cardId);
                    } else {
                        prepareOk = true;
                        getCheckDataOut();
                    }
                }
            }
        });
    }

    /**
     * Applies a mode. The rates are parsed from its strings, so a non-numeric inAt or outAt throws
     * NumberFormatException. Clearing the amount field fires EditChangedListener, which resets the
     * paid label, and ResetSuit runs again at the end, so the next button is disabled after each
     * mode change until an amount is chosen under the new rates.
     */
    private void selectPayMode(PaymentModeResponse.PayMode payMode) {
        inAt = Double.parseDouble(payMode.getInAt());
        outAt = Double.parseDouble(payMode.getOutAt());
        outPrdtId = payMode.getOutPrdtNo();
        type = payMode.getType();
        fromAccountName = payMode.getOutPrdtName();
        initStatus();
        et_sxc_money.setText("");
        tv_jiandui_pay_type.setText(payMode.getOutPrdtName());
        tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.six_c));
        tv_sxc_warn.setVisibility(View.INVISIBLE);
        // This label shows the mode's own balance and unit, separate from the card balance shown
        // in tv_sxc_money.
        tv_sxc_yue.setText("余额" + YHHelper.formatMoney(payMode.getAmount()) + payMode.getUnit());
        tv_sxc_chongzhi.setText("充值");
        // Type "1" keeps the formatted mode balance in amount and type "2" keeps contractId for
        // SkipToSmsCode; other types store neither.
        if (type.equals("1")) {
            amount = YHHelper.formatMoney(payMode.getAmount());
        } else if (type.equals("2")) {
            contractId = payMode.getContractId();
        }
        ResetSuit();
    }

    /**
     * Shown when the recharge service fails with F005. The negative button opens the top-up flow
     * through renderYuE; the positive button clears the amount and the chip highlight so another
     * amount can be chosen.
     */
    private void showYueDialog(String balance) {
        YueDialog.Builder builder = new YueDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.jiandui_yue_less));
        builder.setMessage(getResources().getString(R.string.jiandui_yue_info) + balance + getResources().getString(R.string.jiandui_yue_info2));
        builder.setNegativeButton(getResources().getString(R.string.jiandui_chongzhi), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                renderYuE();
            }
        });
        builder.setPositiveButton(getResources().getString(R.string.jiandui_reset_money), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                et_sxc_money.setText("");
                initStatus();
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * The next button starts disabled, and only showRealMoney enables it. Typed amounts pass
     * through CashierInputFilter before EditChangedListener parses them.
     */
    private void initView() {
        tv_sxc_name = (TextView) findViewById(R.id.tv_sxc_name);
        tv_sxc_money = (TextView) findViewById(R.id.tv_sxc_money);
        tv_sxc_ka = (TextView) findViewById(R.id.tv_sxc_ka);
        tv_sxc_kahao = (TextView) findViewById(R.id.tv_sxc_kahao);
        tv_sxc_gongsi = (TextView) findViewById(R.id.tv_sxc_gongsi);
        et_sxc_money = (EditText) findViewById(R.id.et_sxc_money);
        tv_money_1 = (TextView) findViewById(R.id.tv_money_1);
        tv_money_2 = (TextView) findViewById(R.id.tv_money_2);
        tv_money_3 = (TextView) findViewById(R.id.tv_money_3);
        tv_money_4 = (TextView) findViewById(R.id.tv_money_4);
        tv_money_5 = (TextView) findViewById(R.id.tv_money_5);
        tv_money_6 = (TextView) findViewById(R.id.tv_money_6);
        tv_sxc_realmoney = (TextView) findViewById(R.id.tv_sxc_realmoney);
        ll_sxc_pay_type = (LinearLayout) findViewById(R.id.ll_sxc_pay_type);
        tv_jiandui_pay_type = (TextView) findViewById(R.id.tv_jiandui_pay_type);
        tv_sxc_warn = (TextView) findViewById(R.id.tv_sxc_warn);
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        btn_next_step.setEnabled(false);
        tv_sxc_yue = (TextView) findViewById(R.id.tv_sxc_yue);
        tv_sxc_chongzhi = (TextView) findViewById(R.id.tv_sxc_chongzhi);
        ll_sxc_balance = (LinearLayout) findViewById(R.id.ll_sxc_balance);
        tv_sxc_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renderYuE();
            }
        });

        tv_sxc_name.setText(prdtName);
        // formatMoney receives the raw balance extra; sttlUnit is 元 for offline launches and the
        // sttlUnit extra for online ones.
        tv_sxc_money.setText(YHHelper.formatMoney(balance) + " " + sttlUnit);

        tv_sxc_gongsi.setText(brhName);
        tv_sxc_kahao.setText(cardid);
        tv_sxc_ka.setText(brandName);
        tv_money_1.setOnClickListener(this);

        tv_money_2.setOnClickListener(this);

        tv_money_3.setOnClickListener(this);

        tv_money_4.setOnClickListener(this);

        tv_money_5.setOnClickListener(this);

        tv_money_6.setOnClickListener(this);

        InputFilter[] filters = {new CashierInputFilter()};
        et_sxc_money.setFilters(filters);
        et_sxc_money.addTextChangedListener(new EditChangedListener());
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        ll_sxc_pay_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (payMode == null) {
                    displayToast("数据异常，请返回重试");
                } else {
                    showPayType();
                }
            }
        });
    }

    /**
     * Loads the balances for the card from YHHelper.getShanDuiCardId() and hands them to
     * JianDuiChongZhiActivity. The Serializable cast needs the returned List to be serializable,
     * otherwise it throws ClassCastException. Nothing opens when the head is not successful.
     */
    private void renderYuE() {
        showProgressDialog();
        CardDetailRequest request = new CardDetailRequest();
        request.setCardId(YHHelper.getShanDuiCardId());
        Call<CardDetailResponse> call = HttpUtil.getManageService(ICardService.class).cardDetail(request);
        call.enqueue(new HttpCommonCallback<CardDetailResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<CardDetailResponse> call, CardDetailResponse response) {
                closeProgressDialog();
                if (response.getHead().isSuccessful()) {
                    yueList = response.getMessage();
                    Intent intent = new Intent(SuiXingChongAccoutSettingActivity.this, JianDuiChongZhiActivity.class);
                    intent.putExtra("yueList", (Serializable) yueList);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Bottom sheet that lists modeList. The content view is set after show() so it replaces the
     * dialog's default layout, and the window is then widened to full width. The add-card row
     * opens AddYinHangKaActivity with bindType "0"; on return, onResume reloads the modes while
     * isPassword is false.
     */
    private void showPayType() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.share_board).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_board_animation);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        dialog.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);
        ImageView iv_pay_typec_close = (ImageView) view.findViewById(R.id.iv_pay_typec_close);
        LinearLayout ll_sxc_add_card = (LinearLayout) view.findViewById(R.id.ll_sxc_add_card);
        ListView lv_pay_type = (ListView) view.findViewById(R.id.lv_pay_type);
        adapter = new PayTypesAdapter(this, modeList);
        lv_pay_type.setAdapter(adapter);
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes modeList directly, which matches the rows because the
                // adapter is built from the same list.
                payMode = modeList.get(position);
                selectPayMode(payMode);
                dialog.dismiss();
            }
        });
        iv_pay_typec_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ll_sxc_add_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("bindType", "0");
                openActivity((AddYinHangKaActivity.class), bundle);
                dialog.dismiss();
            }
        });

    }

    private void showJiFenDialog() {
        YueDialog.Builder builder = new YueDialog.Builder(this);
        builder.setTitle("余额不足");
        builder.setMessage(getResources().getString(R.string.jiandui_jifen_info));
        builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Shows a paid amount of zero in the mode's unit, or in 元 when that unit is empty, and
     * disables the next button. payMode must be non-null here, or getUnit throws
     * NullPointerException.
     */
    private void ResetSuit() {
        String unit = payMode.getUnit();
        if (TextUtils.isEmpty(unit)) {
            unit = "元";
        }
        tv_sxc_realmoney.setText("实际支付：0" + unit);
        btn_next_step.setEnabled(false);
    }

    /**
     * Does nothing until prepareOk has been set by the card check. With both rates at 1.0 and
     * money "50", realMoney comes from 50 × 100 × 1 / 1 = 5000.00 before formatMoney. Amounts
     * above 1000 are refused with a toast. The password screen opens only when outCheckData is
     * non-empty; otherwise the tap has no visible effect.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                if (prepareOk) {
                    password = "";
                    if (TextUtils.isEmpty(money)) {
                        Toast.makeText(this, getResources().getString(R.string.msg_chongzhi_amount_min), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        dmoney = Double.parseDouble(money);
                        BigDecimal moneyValue = new BigDecimal(money);
                        BigDecimal hundred = new BigDecimal(100);
                        BigDecimal outRate = new BigDecimal(outAt);
                        BigDecimal inRate = new BigDecimal(inAt);
                        realMoney = YHHelper.formatMoney(moneyValue.multiply(hundred).multiply(outRate).divide(inRate, 2, RoundingMode.HALF_UP).toString());
                        if ((dmoney > 1000)) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_chongzhi_amount_max), Toast.LENGTH_SHORT).show();
                            return;
                        } else if (!TextUtils.isEmpty(outCheckData)) {
                            Intent intent = new Intent(this, SuiXingChongMimaActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("amount", money);
                            bundle.putString("fromAccountName", fromAccountName);
                            bundle.putString("toAccountName", brandName + prdtName);
                            bundle.putString("real", realMoney);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_PWD);
                            // Stops onResume from reloading modes when the password screen closes,
                            // which would clear the chosen amount through selectPayMode.
                            isPassword = true;
                        }
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * If the password screen is cancelled, nothing is verified; isPassword stays true, so the
     * amount and mode stay as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PWD && resultCode == Activity.RESULT_OK) {
            password = data.getStringExtra("password");
            VerifyPayPwd(password);
        }
    }

    /**
     * Sends the encrypted password and keeps the returned token for the next step. The progress
     * dialog opened here stays up after success; each of the three branches closes it itself. Type
     * "2" goes to SMS confirmation for offline and online cards alike, and only the other types
     * split on isOffline.
     */
    private void VerifyPayPwd(String password) {
        VerifyPayPwdRequest verifyPayPwdRequest = new VerifyPayPwdRequest();
        verifyPayPwdRequest.setPayPwd(YHHelper.encryptPwd(password.toString()));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(verifyPayPwdRequest);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse vMessage) {
                VerifyPayPwdResponse.Message detail = vMessage.getMessage();
                payPwdToken = detail.getPayPwdPassToken();
                if (type.equals("2")) {
                    SkipToSmsCode();
                } else if (isOffline) {
                    doOffline();
                } else {
                    doRecharge();
                }
            }

            @Override
            protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();

            }
        });
    }

    /**
     * Requests an SMS code for a contract payment. The amount is realMoney in fen from
     * YHHelper.getMoneyFen. inNumber is money × 100 with setScale(0), so "30.5" gives "3050". A
     * third decimal place, as in "30.505", throws ArithmeticException because no rounding mode is
     * given. Offline calls add the brand id, wallet token and trade type "2" and use
     * getOfflineHardCode; online calls add routeInfo. On success every card, token and amount
     * value moves to DirectCodeActivity and this screen finishes.
     */
    private void SkipToSmsCode() {
        DirectHardCodeRequest request = new DirectHardCodeRequest();
        request.setContractId(contractId);
        request.setAmount(YHHelper.getMoneyFen(realMoney));
        request.setCardId(cardid);
        request.setPrdtId(prdtId);
        request.setInNumber(new BigDecimal(money).multiply(new BigDecimal(100)).setScale(0).toString());
        request.setPayPwdPassToken(payPwdToken);
        Call<DirectHardCodeResponse> call;
        if (isOffline) {
            request.setBrandId(brandId);
            request.setWalletRechargePassToken(walletRechargePassToken);
            request.setTradeType("2");
            call = HttpUtil.getManageService(IPayService.class).getOfflineHardCode(request);
        }else{
            request.setRouteInfo(routeInfo);
            call = HttpUtil.getManageService(IPayService.class).getHardCode(request);
        }
        call.enqueue(new HttpCommonCallback<DirectHardCodeResponse>() {
            @Override
            protected void doSuccessResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    Intent intent = new Intent(SuiXingChongAccoutSettingActivity.this, DirectCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("payPwdToken", payPwdToken);
                    bundle.putString("contractId", contractId);
                    bundle.putString("amount", YHHelper.getMoneyFen(realMoney));
                    bundle.putString("orderId", respBody.getMessage().getOrderId());
                    bundle.putString("token", respBody.getMessage().getToken());
                    bundle.putString("mobile", respBody.getMessage().getMobile());
                    bundle.putBoolean("isOffline", isOffline);
                    bundle.putString("cardId", cardid);
                    bundle.putString("intoPrdtId", prdtId);
                    bundle.putString("outCardCheckData", outCheckData);
                    bundle.putString("inCardCheckData", inCardCheckData);
                    bundle.putString("inNumber", new BigDecimal(money).multiply(new BigDecimal(100)).setScale(0).toString());
                    bundle.putString("rechargePassToken", rechargePassToken);
                    bundle.putString("toAccountName", prdtName);
                    bundle.putString("fromAccountName", fromAccountName);
                    bundle.putString("name", brandName + prdtName);
                    bundle.putString("balance", balance);
                    bundle.putString("aid", aid);
                    bundle.putString("walletRechargePassToken", walletRechargePassToken);
                    bundle.putString("routeInfo", routeInfo);
                    bundle.putString("cardInfo", cardInfo);
                    bundle.putString("prdtName", prdtName);
                    bundle.putString("brhName", brhName);
                    bundle.putString("brandName", brandName);
                    bundle.putString("outPrdtId", outPrdtId);
                    bundle.putString("type", type);
                    bundle.putString("isHardCard", "1");
                    bundle.putString("password", password);
                    // serBrhId and brandId come from the reply, not from the launch extras.
                    bundle.putString("serBrhId", respBody.getMessage().getBrhId());
                    bundle.putString("brandId", respBody.getMessage().getBrandId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finishActivity();
                }
            }

            @Override
            protected void doFailResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });

    }

    /**
     * Hands off to PayCardAgainActivity with the check data and tokens, then finishes. outNumber
     * is realMoney in fen. inNumber converts dmoney through its Double text, so 50 becomes "50.0"
     * before getMoneyFen.
     */
    private void doOffline() {
        closeProgressDialog();
        Intent intent = new Intent(this, PayCardAgainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("outCheckData", outCheckData);
        bundle.putString("payPwdToken", payPwdToken);
        bundle.putString("walletRechargePassToken", walletRechargePassToken);
        bundle.putString("outNumber", YHHelper.getMoneyFen(realMoney));
        bundle.putString("inNumber", YHHelper.getMoneyFen("" + dmoney));
        bundle.putString("aid", aid);
        bundle.putString("routeInfo", routeInfo);
        bundle.putString("cardInfo", cardInfo);
        bundle.putString("cardId", cardid);
        bundle.putString("prdtName", prdtName);
        bundle.putString("brhName", brhName);
        bundle.putString("brandName", brandName);
        bundle.putString("balance", balance);
        bundle.putString("outPrdtId", outPrdtId);
        bundle.putString("fromAccountName", fromAccountName);
        bundle.putString("type", type);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * rechargeAmt is realMoney × 100 in fen. The pay password token is attached only when
     * a password was entered. The progress dialog opened in VerifyPayPwd is closed in both
     * callbacks.
     */
    private void doRecharge() {
        rechargeAmt = Double.parseDouble(realMoney) * 100;
        HardCardRechageRequest request = new HardCardRechageRequest();
        request.setTerminalld("111111");
        request.setCardId(cardid);
        request.setIntoPrdtId(prdtId);
        request.setRechargeAmt(YHHelper.getMoneyFen(realMoney));
        if (!TextUtils.isEmpty(password)) {
            request.setPayPwdPassToken(payPwdToken);
        }
        // Same money × 100 conversion as in SkipToSmsCode, so money again may have at most two
        // decimal places.
        request.setInNumber(new BigDecimal(money).multiply(new BigDecimal(100)).setScale(0).toString());
        request.setOutCardCheckData(outCheckData);
        request.setInCardCheckData(inCardCheckData);
        request.setRechargePassToken(rechargePassToken);
        request.setOutPrdtId(outPrdtId);
        Call<HarcCardRechargeResponse> call = HttpUtil.getManageService(IHardCardService.class).doRecharge(request);
        call.enqueue(new HttpCommonCallback<HarcCardRechargeResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<HarcCardRechargeResponse> call, HarcCardRechargeResponse resp) {
                closeProgressDialog();
                if (resp.getHead().isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("rechargeAmt", resp.getMessage().getRechargeAmt());
                    bundle.putString("realAmount", resp.getMessage().getRealAmount());
                    bundle.putString("outAmount", resp.getMessage().getOutAmount());
                    bundle.putString("paymentName", resp.getMessage().getPaymentName());
                    bundle.putString("receivablesName", resp.getMessage().getReceivablesName());
                    bundle.putString("direction", resp.getMessage().getDirection());
                    bundle.putString("tradeName", resp.getMessage().getTradeName());
                    bundle.putString("tradeImg", resp.getMessage().getTradeImg());

                    bundle.putString("toAccountName", prdtName);
                    openActivity(PaySuccessActivity.class, bundle);
                    finishActivity();
                } else if (resp.getHead().getRetCode().equals("R002")) {
                    Intent intent = new Intent(SuiXingChongAccoutSettingActivity.this, TradeUncompleteActivity.class);
                    startActivity(intent);
                }
            }

            // F005 reads the balance from the failure body and offers a top-up or a new amount;
            // every other failure code opens PayFailActivity with the server message.
            @Override
            protected void doFailResponse(Call<HarcCardRechargeResponse> call, HarcCardRechargeResponse resp) {
                closeProgressDialog();
                if (resp.getHead().getRetCode().equals("F005")) {
                    String balance = resp.getMessage().getBalance();
                    showYueDialog(YHHelper.formatMoney(balance));
                } else if (resp.getHead().getRetCode().equals("R002")) {
                    Intent intent = new Intent(SuiXingChongAccoutSettingActivity.this, TradeUncompleteActivity.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "充值");
                    bundle.putString("retInfo", resp.getHead().getRetInfo());
                    openActivity(PayFailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Reads the card id again instead of using the field. It initializes the POS SDK with type
     * "01", which parses to byte 1 for the PosTLSDKUtil calls, and asks for check data only if the
     * card holds the fixed AID. A missing AID or any exception leaves outCheckData unchanged
     * without a message; if it is still empty, clickButton will not open the password screen.
     */
    private void getCheckDataOut() {
        String cardId = YHHelper.getShanDuiCardId();
        if (StringUtils.isEmpty(cardId)) {
            displayToast(R.string.msg_shandui_card_not_exist);
        } else {
            String stdType = "01";
            byte nstdType = Byte.parseByte(stdType);
            int result = SDKSecurity.initPos(stdType);
            Log.i("flashpay", "init:" + result);
            SDKSecurity.initCardApplication(cardId);
            try {
                boolean hasAID = PosTLSDKUtil.checkHasAid(nstdType, "A000000003800109", null);
                if (hasAID) {
                    ResultBean outInfo = PosTLSDKUtil.checkCardInfoInit(nstdType, null, null, null, null);
                    if (outInfo.isSuccessful()) {
                        outCheckData = outInfo.getCmd();
                    } else {
                        displayToast(getResources().getString(R.string.card_info_fail));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * money is assigned before initViewStatus checks payMode, so it changes even when the chip
     * shows only the error toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_money_1:
                money = "30";
                initViewStatus(tv_money_1, money);
                break;
            case R.id.tv_money_2:
                money = "50";
                initViewStatus(tv_money_2, money);
                break;
            case R.id.tv_money_3:
                money = "100";
                initViewStatus(tv_money_3, money);
                break;
            case R.id.tv_money_4:
                money = "200";
                initViewStatus(tv_money_4, money);
                break;
            case R.id.tv_money_5:
                money = "300";
                initViewStatus(tv_money_5, money);
                break;
            case R.id.tv_money_6:
                money = "500";
                initViewStatus(tv_money_6, money);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. Clearing the field first fires EditChangedListener, which runs ResetSuit
     * and disables the button; showRealMoney then shows the preset amount and enables the button
     * again. In the reverse order the label would end at zero with the button disabled. initStatus
     * clears every chip before the tapped one is highlighted.
     */
    private void initViewStatus(TextView view, String money) {
        if (payMode==null){
            displayToast("数据异常，请返回重试");
        }else{
            et_sxc_money.setText("");
            showRealMoney(money);
            initStatus();
            view.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.bg_selected_money);
        }
    }

    /**
     * Stores money, then shows money × outAt / inAt rounded half up to two places; money "100"
     * with both rates at 1.0 reads 100.00元. The rates enter as doubles, so a rate such as 0.9 is
     * used as its exact binary value before rounding, and an inAt of 0 makes divide throw
     * ArithmeticException. Amounts above 1000 show the warning and disable the button; an empty or
     * "0" amount only disables it.
     */
    private void showRealMoney(String money) {
        this.money = money;
        if (!TextUtils.isEmpty(money) && !money.equals("0")) {
            tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.sxc_bule));
            BigDecimal moneyValue = new BigDecimal(money);
            BigDecimal inRate = new BigDecimal(inAt);
            BigDecimal outRate = new BigDecimal(outAt);
            realOut = moneyValue.multiply(outRate).divide(inRate, 2, RoundingMode.HALF_UP).toString();
            tv_sxc_realmoney.setText("实际支付：" + realOut + "元");
            tv_sxc_warn.setVisibility(View.INVISIBLE);
            if (Double.parseDouble(money) > 1000) {
                tv_sxc_warn.setText(getResources().getString(R.string.msg_chongzhi_amount_max));
                tv_sxc_warn.setVisibility(View.VISIBLE);
                btn_next_step.setEnabled(false);
            } else {
                btn_next_step.setEnabled(true);
            }
        } else {
            btn_next_step.setEnabled(false);
        }
    }

    /**
     * Returns all six chips to the unselected colour and background; callers highlight one
     * afterwards when needed.
     */
    private void initStatus() {
        tv_money_1.setTextColor(getResources().getColor(R.color.activity_base_color));
        tv_money_1.setBackgroundResource(R.drawable.bg_select_money);
        tv_money_2.setTextColor(getResources().getColor(R.color.activity_base_color));
        tv_money_2.setBackgroundResource(R.drawable.bg_select_money);
        tv_money_3.setTextColor(getResources().getColor(R.color.activity_base_color));
        tv_money_3.setBackgroundResource(R.drawable.bg_select_money);
        tv_money_4.setTextColor(getResources().getColor(R.color.activity_base_color));
        tv_money_4.setBackgroundResource(R.drawable.bg_select_money);
        tv_money_5.setTextColor(getResources().getColor(R.color.activity_base_color));
        tv_money_5.setBackgroundResource(R.drawable.bg_select_money);
        tv_money_6.setTextColor(getResources().getColor(R.color.activity_base_color));
        tv_money_6.setBackgroundResource(R.drawable.bg_select_money);
    }

    /**
     * Also fires on programmatic setText calls; selectPayMode, initViewStatus and the reset button
     * in showYueDialog rely on this to reset the paid label.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;//监听前的文本

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            temp = s;
            if (payMode == null) {
                displayToast("数据异常，请返回重试");
            } else {
                // Only empty text or exactly "0" resets. Other text, such as "0.00", goes to
                // showRealMoney and enables the button.
                if (TextUtils.isEmpty(temp.toString().trim()) || temp.toString().trim().equals("0")) {
                    tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.six_c));
                    ResetSuit();
                    btn_next_step.setEnabled(false);
                } else {
                    money = temp.toString().trim();
                    showRealMoney(money);
                    // Clears any chip highlight, because a typed amount replaces the preset.
                    initStatus();
                }
            }
        }
    }
}
