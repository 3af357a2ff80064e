/*
 * Screen where the user picks an amount and a payment source to top up one product account on a
 * card, then moves on to a password step. Each resume calls initData, which fetches payment modes,
 * selects the first one through selectPayMode, and makes sure the soft card file exists
 * (downloading it with DownloadCard if not) before getCheckDataOut fills outCheckData and
 * prepareOk is set. Preset buttons and the amount field both feed showRealMoney, which converts
 * the amount with the mode's outAt/inAt ratio and enables the next button for a non-empty amount
 * other than "0" that is at most 1000. clickButton then packs the amount, rates, card, account
 * and, for accounts flagged "1", the token from getRechargeToken into a Bundle for the next
 * screen. A JDChongZhiSuccessEvent closes the screen; the EventBus registration made in initView
 * is dropped in onDestroy.
 */
package com.ly.ui.home.chongzhi;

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
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.CardDetailRequest;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.pay.PaymentModeRequest;
import com.ly.http.request.suixingchong.OfflineWalletSoftRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.pay.PaymentModeResponse;
import com.ly.http.response.suixingchong.OfflineWalletSoftResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IPayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.PayTypesAdapter;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;
import com.ly.utils.CardUtils;
import com.ly.utils.CashierInputFilter;
import com.ly.utils.HttpUtil;
import com.ly.utils.L;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class ChongZhiAccountSettingActivity extends BaseActivity implements View.OnClickListener {

    private PayTypesAdapter adapter;
    private TextView tv_sxc_name, tv_sxc_ka, tv_sxc_kahao, tv_sxc_money, tv_sxc_gongsi, tv_money_1, tv_money_2, tv_money_3, tv_money_4, tv_money_5,
            tv_money_6, tv_sxc_realmoney, tv_jiandui_pay_type, tv_sxc_yue, tv_sxc_chongzhi, tv_sxc_warn;
    private LinearLayout ll_sxc_pay_type, ll_sxc_balance;
    private EditText et_sxc_money;
    private Button btn_next_step;
    private CardListResponse.Card card;
    private List<CardDetailResponse.CardDetail> list = new ArrayList<>();
    /**
     * Conversion rates of the selected mode, parsed in selectPayMode. The paid amount is the
     * entered amount × outAt ÷ inAt, so inAt must be non-zero, or the BigDecimal divide throws
     * ArithmeticException.
     */
    private double inAt;
    private double outAt;
    /**
     * Currently selected mode. It is null until the first successful mode load, and every amount
     * handler checks it and shows a toast instead of calculating while it is null.
     */
    private PaymentModeResponse.PayMode payMode;
    /**
     * Modes from the last load. The pay type dialog's adapter and its click handler both index
     * into this same list, so a row position maps directly to a mode.
     */
    private List<PaymentModeResponse.PayMode> modeList;
    private String realOut;
    private CardDetailResponse.CardDetail account;
    /**
     * Command string from checkCardInfoInit. While it is empty, the next button passes every other
     * check but opens nothing.
     */
    private String outCheckData;
    /**
     * Starts as "9900" at creation and is replaced by the selected mode's out product number.
     * getRechargeToken sends whatever value it holds at that moment.
     */
    private String outPrdtId;
    /**
     * Only ever set to false here, so onResume reloads the modes on every resume.
     */
    private boolean isPassword;
    /**
     * Soft card id read once at creation and used for the file check, the download and the retry.
     * getCheckDataOut and renderYuE read the id again from YHHelper.
     */
    private String cardId;
    /**
     * Gate for the next button. It becomes true only once the soft card file exists or has just
     * been saved, and the check data step runs right after it is set.
     */
    private boolean prepareOk;
    private String fromAccountName;
    /**
     * Amount last chosen by the user, written by preset taps, typing and showRealMoney, and read
     * by clickButton. Clearing the field does not reset it, but the next button is disabled then.
     */
    private String money;
    private String amount;
    /**
     * Mode type: for "1" the formatted mode balance is kept in amount, for "2" the contract id is
     * kept and later forwarded with the type.
     */
    private String type;
    private String contractId;
    /**
     * Token needed for accounts flagged "1". Once held, it is kept, because selectPayMode requests
     * it only while it is empty, so later mode changes do not refetch it.
     */
    private String walletRechargePassToken;
    private List<CardDetailResponse.CardDetail> yueList;
    private String jifen;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sui_xing_chong_account_setting);
        AppManager.getInstance().addActivity(this);
        // The extras must hold "cardDetailList", "card" and "cardDetail". A missing bundle or a
        // null array fails here, or in Arrays.asList, with a NullPointerException.
        Bundle bundle = getIntent().getExtras();
        CardDetailResponse.CardDetail[] cards = (CardDetailResponse.CardDetail[]) YHHelper.getObjectArray(bundle, "cardDetailList");
        card = (CardListResponse.Card) bundle.getSerializable("card");
        list = Arrays.asList(cards);
        account = (CardDetailResponse.CardDetail) getIntent().getExtras().getSerializable("cardDetail");

        outPrdtId = "9900";
        // initView reads card and account, so both must be taken from the extras first. It also
        // registers with EventBus, once per creation.
        initView();
        isPassword = false;
        cardId = YHHelper.getShanDuiCardId();

        prepareOk = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("flashpay", "" + isPassword);
        // Runs again each time the screen returns, for example after adding a bank card from the
        // pay type dialog. The mode list is reloaded, the selection falls back to the first mode
        // and the amount is cleared.
        if (!isPassword) {
            initData();
        }
    }

    private void initData() {
        PaymentModeRequest request = new PaymentModeRequest();
        // Modes are requested for this card and for the target product account.
        request.setCardId(card.getCardId());
        request.setPrdtId(account.getPrdtId());
        showProgressDialog();
        Call<PaymentModeResponse> call = HttpUtil.getManageService(IPayService.class).getPaymentMode(request);
        call.enqueue(new HttpCommonCallback<PaymentModeResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<PaymentModeResponse> call, PaymentModeResponse respBody) {
                closeProgressDialog();
                // A failed head changes nothing and shows no message here.
                if (respBody.getHead().isSuccessful()) {
                    modeList = respBody.getMessage();
                    // An empty or null mode list leaves payMode as it was. On the first load that
                    // is null, and selectPayMode is then skipped.
                    if (modeList != null && modeList.size() > 0) {
                        // The field is set before selectPayMode because selectPayMode clears the
                        // amount field, and the text watcher checks this field; while it is null
                        // the watcher would show the error toast.
                        payMode = modeList.get(0);
                    }
                    if (payMode != null) {
                        selectPayMode(payMode);
                    }
                    // The soft card file must be stored locally before check data can be built. A
                    // missing file triggers a download, and that download's success path sets
                    // prepareOk and calls getCheckDataOut in the same way.
                    boolean exist = CardUtils.existCardFile(cardId);
                    if (!exist) {
                        DownloadCard(cardId);
                    } else {
                        //标记为可以判断是否输入了金额和下一页
                        prepareOk = true;
                        getCheckDataOut();
                    }
                }
            }
        });
    }

    private void initView() {
        tv_sxc_name = findViewById(R.id.tv_sxc_name);
        tv_sxc_money = findViewById(R.id.tv_sxc_money);
        tv_sxc_ka = findViewById(R.id.tv_sxc_ka);
        tv_sxc_kahao = findViewById(R.id.tv_sxc_kahao);
        tv_sxc_gongsi = findViewById(R.id.tv_sxc_gongsi);
        et_sxc_money = findViewById(R.id.et_sxc_money);
        tv_money_1 = findViewById(R.id.tv_money_1);
        tv_money_2 = findViewById(R.id.tv_money_2);
        tv_money_3 = findViewById(R.id.tv_money_3);
        tv_money_4 = findViewById(R.id.tv_money_4);
        tv_money_5 = findViewById(R.id.tv_money_5);
        tv_money_6 = findViewById(R.id.tv_money_6);
        tv_sxc_realmoney = findViewById(R.id.tv_sxc_realmoney);
        ll_sxc_pay_type = findViewById(R.id.ll_sxc_pay_type);
        tv_jiandui_pay_type = findViewById(R.id.tv_jiandui_pay_type);
        tv_sxc_warn = findViewById(R.id.tv_sxc_warn);
        btn_next_step = findViewById(R.id.btn_next_step);
        // Stays disabled until showRealMoney accepts an amount.
        btn_next_step.setEnabled(false);
        tv_sxc_yue = findViewById(R.id.tv_sxc_yue);
        tv_sxc_chongzhi = findViewById(R.id.tv_sxc_chongzhi);
        ll_sxc_balance = findViewById(R.id.ll_sxc_balance);
        tv_sxc_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads the soft card's accounts and hands them to JianDuiChongZhiActivity.
                renderYuE();
            }
        });

        tv_sxc_name.setText(account.getPrdtTitle());
        tv_sxc_money.setText(YHHelper.formatMoney(account.getBalance()) + " " + account.getSttlUnit());
        tv_sxc_gongsi.setText(card.getBrhName());
        tv_sxc_kahao.setText(card.getCardId());
        tv_sxc_ka.setText(card.getBrandName());
        tv_money_1.setOnClickListener(this);
        tv_money_2.setOnClickListener(this);
        tv_money_3.setOnClickListener(this);
        tv_money_4.setOnClickListener(this);
        tv_money_5.setOnClickListener(this);
        tv_money_6.setOnClickListener(this);

        //过滤输入金额的格式
        InputFilter[] filters = {new CashierInputFilter()};
        et_sxc_money.setFilters(filters);

        et_sxc_money.addTextChangedListener(new EditChangedListener());

        LinearLayout ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChongZhiAccountSettingActivity.this.finishActivity();
            }
        });
        // The pay type sheet lists modeList, so it is blocked until a mode has been loaded.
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
        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, which is why this runs only from creation.
        EventBus.getDefault().register(this);
    }

    private void renderYuE() {
        showProgressDialog();
        CardDetailRequest request = new CardDetailRequest();
        request.setCardId(YHHelper.getShanDuiCardId());
        Call<CardDetailResponse> call = HttpUtil.getManageService(ICardService.class).cardDetail(request);
        call.enqueue(new HttpCommonCallback<CardDetailResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<CardDetailResponse> call, CardDetailResponse response) {
                closeProgressDialog();
                // If the head fails, no screen opens and no message appears.
                if (response.getHead().isSuccessful()) {
                    yueList = response.getMessage();
                    Intent intent = new Intent(ChongZhiAccountSettingActivity.this, JianDuiChongZhiActivity.class);
                    intent.putExtra("yueList", (Serializable) yueList);
                    startActivity(intent);
                }
            }
        });
    }

    private void showPayType() {
        // Payment modes are shown as a full-width sheet anchored to the bottom of the screen.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.share_board).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM); // 底部
        window.setWindowAnimations(R.style.share_board_animation); // 添加动画
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // The view is set after show() because AlertDialog installs its own content when it is
        // first shown, which would replace a view set earlier. The width is applied afterwards as
        // well.
        dialog.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        ImageView iv_pay_typec_close = view.findViewById(R.id.iv_pay_typec_close);
        LinearLayout ll_sxc_add_card = view.findViewById(R.id.ll_sxc_add_card);
        ListView lv_pay_type = view.findViewById(R.id.lv_pay_type);

        // A new adapter is built over the current modeList each time the sheet opens.
        adapter = new PayTypesAdapter(ChongZhiAccountSettingActivity.this, modeList);

        lv_pay_type.setAdapter(adapter);
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row order matches the adapter, so the position picks the tapped mode. The
                // field is set before selectPayMode so the text watcher sees a mode.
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
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("bindType", "0");
                // When the user returns from the card screen, onResume reloads the modes, so a
                // newly bound card can appear in the list.
                openActivity(AddYinHangKaActivity.class, bundle);
                dialog.dismiss();
            }
        });

    }

    private void selectPayMode(PaymentModeResponse.PayMode payMode) {
        // Clearing first fires the watcher's empty branch, which shows zero and disables the next
        // button, before the new rates are in place.
        et_sxc_money.setText("");
        // A rate string that isn't a number throws here.
        inAt = Double.parseDouble(payMode.getInAt());
        outAt = Double.parseDouble(payMode.getOutAt());
        outPrdtId = payMode.getOutPrdtNo();
        type = payMode.getType();
        fromAccountName = payMode.getOutPrdtName();
        // Any preset highlight is removed, since that amount was priced at the old mode's rates.
        initStatus();
        tv_jiandui_pay_type.setText(payMode.getOutPrdtName());
        tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.six_c));
        tv_sxc_warn.setVisibility(View.INVISIBLE);
        tv_sxc_yue.setText("余额" + YHHelper.formatMoney(payMode.getAmount()) + payMode.getUnit());
        tv_sxc_chongzhi.setText("充值");
        if (type.equals("1")) {
            amount = YHHelper.formatMoney(payMode.getAmount());
        } else if (type.equals("2")) {
            contractId = payMode.getContractId();
        }

        // Only accounts flagged "1" need the token. It is requested with the outPrdtId just taken
        // from this mode.
        if (account.getFlag().equals("1") && StringUtils.isEmpty(walletRechargePassToken)) {
            getRechargeToken(card, account);
        }

        //重置实付
        ResetSuit();

    }

    private void ResetSuit() {
        String unit = payMode.getUnit();
        // Falls back to 元 when the mode gives no unit.
        if (TextUtils.isEmpty(unit)) {
            unit = "元";
        }
        tv_sxc_realmoney.setText("实际支付：0" + unit);
    }

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.btn_next_step:
                // Nothing happens before prepareOk is set. With prepareOk set and no amount, a
                // minimum-amount toast is shown.
                if (prepareOk) {
                    if (TextUtils.isEmpty(money)) {
                        Toast.makeText(this, getResources().getString(R.string.msg_chongzhi_amount_min), Toast.LENGTH_SHORT).show();
                    } else {
                        // Worked example: money "100", outAt 0.95, inAt 1. 100 × 100 = 10000,
                        // times the exact double just under 0.95 gives about 9499.99999…, divided
                        // by 1 and rounded HALF_UP to two places gives 9500.00, which is then
                        // passed through YHHelper.formatMoney.
                        String realMoney = YHHelper.formatMoney(new BigDecimal(money).multiply(new BigDecimal(100)).multiply(new BigDecimal(outAt)).divide(new BigDecimal(inAt), 2, RoundingMode.HALF_UP).toString());
                        // Without check data the tap is silently ignored.
                        if (!StringUtils.isEmpty(outCheckData)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("fromAccountName", fromAccountName);
                            // This local variable shadows the field. It holds the card id after
                            // YHHelper.subCardId and is used only in the destination label.
                            String cardId = YHHelper.subCardId(card.getCardId());

                            String toAccount = YHHelper.fillStringByArgs(getString(R.string.lbl_shandui_yue_chongzhi_to_account),
                                    new String[]{card.getBrandName(), cardId, account.getPrdtTitle()});
                            bundle.putString("toAccountName", toAccount);
                            bundle.putString("amount", money);

                            bundle.putSerializable("card", card);
                            bundle.putSerializable("account", account);
                            // Concatenating a double gives Java's double text, for example "1.0"
                            // for a rate of 1.
                            bundle.putString("inAt", inAt + "");
                            bundle.putString("outAt", outAt + "");
                            bundle.putString("outPrdtId", this.outPrdtId);
                            // setScale(0) with no rounding mode throws ArithmeticException if a
                            // fraction remains after × 100. So money, and likewise realMoney on
                            // the next line, may carry at most two decimals.
                            bundle.putString("inNumber", new BigDecimal(money).multiply(new BigDecimal(100)).setScale(0).toString());
                            bundle.putString("outNumber", new BigDecimal(realMoney).multiply(new BigDecimal(100)).setScale(0).toString());
                            bundle.putString("walletRechargePassToken", walletRechargePassToken);

                            bundle.putString("type", type);
                            bundle.putString("contractId", contractId);
                            bundle.putString("realMoney", realMoney);

                            bundle.putString("cardId", card.getCardId());
                            bundle.putString("intoPrdtId", account.getPrdtId());
                            bundle.putString("balance", account.getBalance());
                            bundle.putString("isHardCard", "0");
                            bundle.putString("prdtTitle", account.getPrdtTitle());
                            // Accounts flagged "1" go to TuoJiChongZhiMimaActivity, but only while
                            // a token is held; otherwise a toast is shown. Every other flag goes
                            // to YuEChongZhiMimaActivity.
                            if (account.getFlag().equals("1")) {
                                if (!StringUtils.isEmpty(walletRechargePassToken)) {
                                    openActivity(TuoJiChongZhiMimaActivity.class, bundle);
                                } else {
                                    displayToast("未获取到脱机充值凭证");
                                }
                            } else {
                                openActivity(YuEChongZhiMimaActivity.class, bundle);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Delivered on the main thread; closes this screen whenever the success event is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJDChongZhiSuccessEvent(JDChongZhiSuccessEvent event){
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in initView so the bus no longer holds this destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重新下载软卡数据并校验
     *
     * @param cardId
     */
    public void DownloadCard(final String cardId) {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("正在进行数据校验\n请勿关闭...").setImage(R.drawable.ic_time);
        final CardLoadingDialog dialog = builder.create();
        // Touching outside cannot dismiss the dialog, so it stays up until the request answers.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        final RefindCardRequest request = new RefindCardRequest();
        request.setCardId(cardId);
        Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
        recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
                // All three conditions must hold: a successful head, a non-empty card id and a
                // non-empty package. Otherwise the error dialog offers a retry.
                if (respBody.getHead().isSuccessful() && !StringUtils.isEmpty(respBody.getMessage().getCardId()) && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                    SoftCard card = new SoftCard();
                    card.setCardId(respBody.getMessage().getCardId());
                    card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                    // The package is saved first, then the card application is initialised with
                    // the returned id.
                    YHHelper.saveDataToSD(ChongZhiAccountSettingActivity.this, card);
                    SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
                    dialog.dismiss();
                    //这里也是初始化
                    prepareOk = true;

                    // This is the same follow-up as in initData's branch where the file already
                    // exists.
                    getCheckDataOut();
                } else {
                    dialog.dismiss();
                    showErrorDialog();
                }
            }

            @Override
            protected void doFailResponse(Call<RefindCardResponse> call, RefindCardResponse resp) {
                // A transport or server failure also closes the progress dialog and offers a
                // retry.
                super.doFailResponse(call, resp);
                dialog.dismiss();
                showErrorDialog();
            }
        });
    }

    /**
     * 出闸码
     */
    private void getCheckDataOut() {
        String cardId = YHHelper.getShanDuiCardId();
        if (StringUtils.isEmpty(cardId)) {
            this.displayToast(R.string.msg_shandui_card_not_exist);
        } else {
            String stdType = "01";
            // "01" parses to byte 1 for the PosTLSDKUtil calls, while initPos takes the string
            // form.
            byte standards = Byte.parseByte(stdType);

            // The result is only logged and does not stop the later steps.
            int init = SDKSecurity.initPos(stdType);
            Log.i("flashpay", "init:" + init);

            SDKSecurity.initCardApplication(cardId);

            try {
                // If the fixed application id is absent, outCheckData keeps its previous value and
                // no message is shown.
                boolean hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
                if (hasAid) {
                    ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                    if (resultBean.isSuccessful()) {
                        outCheckData = resultBean.getCmd();
                    } else {
                        displayToast(getResources().getString(R.string.card_info_fail));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void log(String msg) {
        L.d(msg);
    }

    /**
     * 下载异常，提示
     */
    private void showErrorDialog() {

        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("系统异常，数据校验失败，请稍后").setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The retry uses the id read at creation. Each failure builds a new dialog, so the
                // user can retry until a download succeeds.
                DownloadCard(cardId);
            }
        });
        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each preset stores its fixed amount, from 30 up to 500, as money and then highlights
            // its own button.
            case R.id.tv_money_1:
                money = 30 + "";
                initViewStatus(tv_money_1, money);
                break;
            case R.id.tv_money_2:
                money = 50 + "";
                initViewStatus(tv_money_2, money);
                break;
            case R.id.tv_money_3:
                money = 100 + "";
                initViewStatus(tv_money_3, money);
                break;
            case R.id.tv_money_4:
                money = 200 + "";
                initViewStatus(tv_money_4, money);
                break;
            case R.id.tv_money_5:
                money = 300 + "";
                initViewStatus(tv_money_5, money);
                break;
            case R.id.tv_money_6:
                money = 500 + "";
                initViewStatus(tv_money_6, money);
                break;
        }
    }

    private void initViewStatus(TextView view, String money) {
        if (payMode == null) {
            displayToast("数据异常，请返回重试");
        } else {
            // Clearing runs the watcher first, which shows zero and disables the next button.
            // showRealMoney then recomputes and re-enables, so this order keeps the preset's
            // result.
            et_sxc_money.setText("");
            showRealMoney(money);
            // Reset before highlighting, so only the tapped preset ends up highlighted.
            initStatus();
            view.setTextColor(getResources().getColor(R.color.white));
            view.setBackgroundResource(R.drawable.bg_selected_money);
        }
    }

    private void showRealMoney(String money) {
        this.money = money;
        // Only an empty string and the exact string "0" count as no amount.
        if (!TextUtils.isEmpty(money) && !money.equals("0")) {
            tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.sxc_bule));
            // Worked example: money "50", outAt 1, inAt 2. 50 × 1 ÷ 2, rounded HALF_UP to two
            // places, gives 25.00.
            realOut = new BigDecimal(money).multiply(new BigDecimal(outAt)).divide(new BigDecimal(inAt), 2, RoundingMode.HALF_UP).toString();
            tv_sxc_realmoney.setText("实际支付：" + realOut + "元");
            tv_sxc_warn.setVisibility(View.INVISIBLE);
            // Above 1000 a warning shows and the next button is disabled; exactly 1000 is still
            // accepted.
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

    private void initStatus() {
        // Each of the six presets is returned to its unselected colour and background.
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

    private void getRechargeToken(final CardListResponse.Card card, CardDetailResponse.CardDetail cardDetail) {
        OfflineWalletSoftRequest request = new OfflineWalletSoftRequest();
        request.setCardId(card.getCardId());
        request.setPrdtId(cardDetail.getPrdtId());
        request.setBrhId(cardDetail.getBrhId());
        request.setOutPrdtId(outPrdtId);
        Call<OfflineWalletSoftResponse> call = HttpUtil.getManageService(ICardService.class).getRechargeToken(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<OfflineWalletSoftResponse>() {
            @Override
            protected void doSuccessResponse(Call<OfflineWalletSoftResponse> call, OfflineWalletSoftResponse respBody) {
                closeProgressDialog();
                // On success the token is stored for clickButton. On failure the server's retInfo
                // is shown as a toast.
                if (respBody.getHead().isSuccessful()) {
                    walletRechargePassToken = respBody.getMessage().getWalletRechargePassToken();
                } else {
                    displayToast(respBody.getHead().getRetInfo());
                }
            }
        });
    }

    class EditChangedListener implements TextWatcher {

        /**
         * Holds the latest text being processed.
         */
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // afterTextChanged replaces temp with the new text before reading it.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            temp = s;
            // While no mode is loaded, every edit produces the error toast.
            if (payMode == null) {
                displayToast("数据异常，请返回重试");
            } else {
                // An empty or "0" amount shows zero and disables the next button, but leaves money
                // as it was.
                if (TextUtils.isEmpty(temp.toString().trim()) || temp.toString().trim().equals("0")) {
                    tv_sxc_realmoney.setTextColor(getResources().getColor(R.color.six_c));
                    tv_sxc_realmoney.setText("实际支付：0元");
                    btn_next_step.setEnabled(false);
                } else {
                    money = temp.toString().trim();
                    showRealMoney(money);
                    // A typed amount clears any preset highlight, because it replaces the preset's
                    // value.
                    initStatus();
                }
            }
        }
    }

}
