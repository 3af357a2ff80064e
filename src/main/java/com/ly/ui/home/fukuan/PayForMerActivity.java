/*
 * Runs a merchant payment screen. It first makes sure the selected card's local soft-card data
 * exists, downloading it when missing, derives check data from it, and asks the server which
 * payment ways the card offers for this merchant. The user types a total in field 0, and up to two
 * payment-way rows split that total: field 1 takes whatever field 2 does not cover, and
 * checkBalance enables the next-step button only when each share fits its limit. Next step runs a
 * password check, optionally through PayForMerPwdActivity, then submits the payment with per-way
 * transaction lines and opens the success screen. Switching cards clears prepareOk and reruns the
 * whole preparation chain.
 */
package com.ly.ui.home.fukuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.NotifyBean;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.request.pay.SweepCheckPassRequest;
import com.ly.http.request.pay.SweepDoPayRequest;
import com.ly.http.request.pay.SweepPayWayRequest;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.http.response.pay.SweepCheckPassResponse;
import com.ly.http.response.pay.SweepDoPayResponse;
import com.ly.http.response.pay.SweepPayDetailResponse;
import com.ly.http.response.pay.SweepPayWayResponse;
import com.ly.http.service.ICardService;
import com.ly.http.service.IPayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.PayModeAdspter;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.CommonUtil;
import com.ly.utils.HttpUtil;
import com.ly.utils.InputMoney;
import com.ly.utils.NotificationUtils;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 向商户付款界面
 *
 */
public class PayForMerActivity extends BaseActivity {
    /**
     * Request code matched in onActivityResult to resume payment after the password screen
     * returns.
     */
    private static final int REQUEST_PWD = 2001;// 密码验证的
    private LinearLayout ll_mer_pay_type, ll_mer_money1, ll_mer_money2;
    private Button btn_next_step;
    /**
     * Index 0 is the total amount; 1 and 2 are the shares for the first and second payment way.
     * Field 1 is read-only and computed from the others.
     */
    private EditText[] editText = new EditText[3];
    /**
     * Titles of the two payment-way rows, filled from paymentList in the same order as editText 1
     * and 2.
     */
    private TextView[] textView = new TextView[2];
    private TextView tv_mer_name, tv_mer_pay_type, tv_sxc_warn;
    /**
     * Number of payment ways shown. checkBalance reads editText 1..size, so this must stay at most
     * 2, which GetSweepPayWay keeps by returning early for larger lists.
     */
    private int size = 2; // 此处用来支持多种积分类型
    /**
     * Total captured on next step and reused by onActivityResult when the password screen returns.
     */
    private String amount;
    private String merId;
    private String userId;
    private String merName;
    private String cardId;
    private String cardBrandName;
    /**
     * Command produced by the card-info check and sent as checkData when fetching payment ways.
     */
    private String outCheckData;
    /**
     * Token returned by the password screen; on the direct-pay path it keeps whatever an earlier
     * result left, null if none.
     */
    private String payPwdPassToken;
    /**
     * Token from the payment-way response, echoed back when paying.
     */
    private String paymentToken;
    private List<SweepPayWayResponse.PaymentList> paymentList;
    private List<SweepPayDetailResponse.CardList> cardList;
    private List<SweepDoPayRequest.TransList> transList;
    /**
     * Parsed value of editText 0, kept for the split in the field-2 watcher and the limit check in
     * checkBalance.
     */
    private double totalAmount;
    private boolean notEnough;
    /**
     * True only after payment ways have loaded for the current card; a card switch resets it so
     * next step cannot pay with stale payment data.
     */
    private boolean prepareOk;
    private String passCheckToken;
    /**
     * Set once payment ways arrive with one or two entries. The text watchers do nothing until
     * then, because checkBalance needs the limit tags those ways provide.
     */
    private boolean checkable;// 是否可以用来检测金额

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_for_mer);
        // initView runs first because initData writes into the views it binds.
        initView();
        initData();
    }

    private void initData() {
        // Expects the extras merId, userId, cardBrandName, defaultCardId, merName and cardList;
        // the default card becomes the current cardId.
        Bundle bundle = getIntent().getExtras();
        merId = bundle.getString("merId");
        userId = bundle.getString("userId");
        cardBrandName = bundle.getString("cardBrandName");
        cardId = bundle.getString("defaultCardId");
        merName = bundle.getString("merName");
        // Cards offered in the pay-type picker; the picker's positions index into this list.
        cardList = (List<SweepPayDetailResponse.CardList>) bundle.getSerializable("cardList");
        tv_mer_name.setText(merName);
        tv_mer_pay_type.setText(cardBrandName);
        ll_mer_pay_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPayType();
            }
        });
        transList = new ArrayList<>();
        // Starts the preparation chain for the default card; the next-step button stays disabled
        // until that chain completes.
        checkSoftCard(cardId);
    }

    /**
     * Chooses between downloading the soft card and going straight to the check-data step,
     * depending on whether CardUtils finds a local file for cardId; both paths reach
     * getCheckDataOut when they succeed.
     */
    private void checkSoftCard(String cardId) {
        boolean exist = CardUtils.existCardFile(cardId);
        if (!exist) {
            DownloadCard(cardId);
        } else {
            getCheckDataOut(cardId);
        }
    }

    /**
     * Fetches the payment ways for the current merchant and card, then sizes the split rows,
     * writes each way's title, hint and limit tag, and reruns checkBalance against the new limits.
     */
    private void GetSweepPayWay(String outCheckData) {
        SweepPayWayRequest request = new SweepPayWayRequest();
        request.setMerId(merId);
        request.setCardId(cardId);
        request.setCheckData(outCheckData);
        showProgressDialog();
        Call<SweepPayWayResponse> call = HttpUtil.getManageService(IPayService.class).getSweepPayWay(request);
        call.enqueue(new HttpCommonCallback<SweepPayWayResponse>() {
            @Override
            protected void doSuccessResponse(Call<SweepPayWayResponse> call, SweepPayWayResponse respBody) {
                closeProgressDialog();
                // An unsuccessful head does nothing further here, so prepareOk keeps its earlier
                // value.
                if (respBody.getHead().isSuccessful()) {
                    prepareOk = true;
                    paymentList = respBody.getMessage().getPaymentList();
                    paymentToken = respBody.getMessage().getPaymentToken();
                    // With a null or empty list, size, checkable and the rows keep whatever an
                    // earlier load set.
                    if (paymentList != null && paymentList.size() > 0) {
                        size = paymentList.size();
                        if (size == 1) {
                            checkable = true;
                            ll_mer_money1.setVisibility(View.VISIBLE);
                            ll_mer_money2.setVisibility(View.GONE);
                        } else if (size == 2) {
                            checkable = true;
                            ll_mer_money1.setVisibility(View.VISIBLE);
                            ll_mer_money2.setVisibility(View.VISIBLE);
                        } else {
                            // More than two ways cannot fit the two rows and fixed arrays, so the
                            // form is hidden and paying is blocked; returning here keeps the loop
                            // below from indexing past textView and editText.
                            checkable = false;
                            ll_mer_money1.setVisibility(View.GONE);
                            ll_mer_money2.setVisibility(View.GONE);
                            btn_next_step.setEnabled(false);
                            return;
                        }
                        for (int i = 0; i < paymentList.size(); i++) {
                            SweepPayWayResponse.PaymentList payment = paymentList.get(i);
                            textView[i].setText(payment.getPrdtTitle());
                            // Field i+1 belongs to way i. Its hint shows the available balance
                            // with its unit and the money value that balance can cover.
                            editText[i + 1].setHint(YHHelper.formatMoney(payment.getCurrAvailAt()) +
                                    payment.GetUnitType(payment.getSttlUnit()) +
                                    ",可抵扣￥" + payment.GetExchange());
                            // The tag holds the money limit that checkBalance compares the typed
                            // share against; for example, a share of 60 against a tag of 50 marks
                            // the form as not enough.
                            editText[i + 1].setTag(payment.GetExchange());
                        }
                        checkBalance();
                    }
                }
            }

            @Override
            protected void doFailResponse(Call<SweepPayWayResponse> call, SweepPayWayResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    /**
     * Shows the card picker as a full-width sheet at the bottom of the screen; the add-card row is
     * hidden, so only cards from cardList can be chosen.
     */
    private void ShowPayType() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.share_board).create();
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type, null);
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
        ll_sxc_add_card.setVisibility(View.GONE);
        ListView lv_pay_type = (ListView) view.findViewById(R.id.lv_pay_type);
        PayModeAdspter adapter = new PayModeAdspter(PayForMerActivity.this, cardList);
        lv_pay_type.setAdapter(adapter);
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Cleared before switching, so a next-step tap during the reload is refused with a
                // toast instead of paying with the old card's payment token.
                prepareOk = false;
                SweepPayDetailResponse.CardList card = cardList.get(position);
                cardId = card.getCardId();
                cardBrandName = card.getCardBrandName();
                tv_mer_pay_type.setText(cardBrandName);
                // Writing the same text back fires the total watcher, which re-splits the amount
                // and reruns checkBalance with the current limits.
                editText[0].setText("" + editText[0].getText());
                checkSoftCard(cardId);
            }
        });
        iv_pay_typec_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sets notEnough when any visible share exceeds its tag limit, or when the second share
     * exceeds the total, then shows the warning and sets the button to match; empty shares count
     * as 0. Example: with total 100 and tag limits 80 and 50, shares of 70 and 30 pass, while a
     * second share of 120 fails because 120 > 100.
     */
    private void checkBalance() {
        notEnough = false;
        for (int i = 1; i <= size; i++) {
            String balance = (String) editText[i].getTag();
            String amount = editText[i].getText().toString();
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            // Tags are parsed as numbers, so this check is only valid after GetSweepPayWay has set
            // them.
            if (Double.parseDouble(amount) > Double.parseDouble(balance)) {
                notEnough = true;
            }
        }
        if (size == 2) {
            String share = editText[2].getText().toString().trim();
            if (!TextUtils.isEmpty(share) && Double.parseDouble(share) > totalAmount) {
                notEnough = true;
            }
        }
        if (notEnough) {
            tv_sxc_warn.setVisibility(View.VISIBLE);
            btn_next_step.setEnabled(false);
        } else {
            tv_sxc_warn.setVisibility(View.INVISIBLE);
            btn_next_step.setEnabled(true);
        }
        // Checked last so it overrides the button state set just above; an empty total always
        // disables the button and hides the warning.
        if (TextUtils.isEmpty(editText[0].getText().toString())) {
            tv_sxc_warn.setVisibility(View.INVISIBLE);
            btn_next_step.setEnabled(false);
        }
    }

    private void initView() {
        btn_next_step = (Button) findViewById(R.id.btn_next_step);
        // Stays disabled until payment ways load and a valid total is typed.
        btn_next_step.setEnabled(false);
        ll_mer_money2 = (LinearLayout) findViewById(R.id.ll_mer_money2);
        ll_mer_money1 = (LinearLayout) findViewById(R.id.ll_mer_money1);
        tv_mer_name = (TextView) findViewById(R.id.tv_mer_name);
        tv_sxc_warn = (TextView) findViewById(R.id.tv_sxc_warn);
        tv_mer_pay_type = (TextView) findViewById(R.id.tv_mer_pay_type);
        textView[0] = (TextView) findViewById(R.id.tv_title_xianjin);
        textView[1] = (TextView) findViewById(R.id.tv_title_jifen);
        editText[0] = (EditText) findViewById(R.id.et_mer_amount);
        editText[0].setFilters(new InputFilter[]{new InputMoney(editText[0])});
        editText[1] = (EditText) findViewById(R.id.et_mer_acount1);
        editText[1].setFilters(new InputFilter[]{new InputMoney(editText[1])});
        // Field 1 takes no keyboard input; its value always comes from the total minus field 2.
        editText[1].setInputType(InputType.TYPE_NULL);
        editText[1].setFocusable(false);// 设置无得到焦点的权利
        editText[2] = (EditText) findViewById(R.id.et_mer_acount2);
        editText[2].setFilters(new InputFilter[]{new InputMoney(editText[2])});
        // Rows stay hidden until GetSweepPayWay reports how many payment ways exist.
        ll_mer_money1.setVisibility(View.GONE);
        ll_mer_money2.setVisibility(View.GONE);
        ll_mer_pay_type = (LinearLayout) findViewById(R.id.ll_mer_pay_type);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        editText[0].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Before payment ways load, the fields have no limit tags, so nothing is split or
                // checked.
                if (checkable) {
                    String amount = editText[0].getText().toString().trim();
                    if (!TextUtils.isEmpty(amount)) {
                        DecimalFormat df = new DecimalFormat("######0.00");
                        // totalAmount is assigned before field 2 is cleared because clearing it
                        // fires field 2's watcher, which reads totalAmount. Field 1 is then
                        // overwritten with the formatted total; for example, typing 12.5 sets
                        // totalAmount to 12.5 and field 1 to 12.50.
                        totalAmount = Double.valueOf(amount);
                        if (size == 2) {
                            editText[2].setText("");
                        }
                        // The whole total goes to the first way by default; the user moves part of
                        // it by typing in field 2.
                        editText[1].setText(df.format(totalAmount));
                        btn_next_step.setEnabled(true);
                    } else {
                        btn_next_step.setEnabled(false);
                        if (size == 2) {
                            editText[2].setText("");
                        }
                        editText[1].setText("");
                    }
                    checkBalance();
                }
            }
        });
        editText[2].addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (checkable) {
                    String money2 = editText[2].getText().toString().trim();
                    // Concatenating a double never yields an empty string, so only the money2 test
                    // decides the branch. Clearing field 2 therefore puts the unformatted total,
                    // such as 100.0, back into field 1.
                    if (!TextUtils.isEmpty(money2) && !TextUtils.isEmpty("" + totalAmount)) {
                        Double money = Double.valueOf(money2);
                        DecimalFormat df = new DecimalFormat("######0.00");
                        // Field 1 gets the remainder, floored at 0 by sub. A total of 100 with 30
                        // in field 2 gives 70.00; 120 gives 0 and leaves field 1 empty, after
                        // which checkBalance flags 120 as above the total.
                        double sub = sub(totalAmount, money);
                        if (sub == 0) {
                            editText[1].setText("");
                        } else {
                            editText[1].setText(df.format(sub));
                        }
                    } else if (!TextUtils.isEmpty("" + totalAmount)){
                        editText[1].setText("" + totalAmount);
                    }
                    checkBalance();
                }
            }
        });
    }

    /**
     * v1-v2 的值，不大于0时返回0
     */
    private double sub(double v1, double v2) {
        // Going through Double.toString and BigDecimal avoids binary rounding in the difference:
        // 0.3 minus 0.1 gives 0.2 rather than 0.19999999999999998.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double sub = b1.subtract(b2).doubleValue();
        if (sub > 0) {
            return sub;
        }
        return 0d;
    }

    /**
     * Next-step handler. It refuses to continue until payment ways are loaded for the current
     * card, and it stores the total in the amount field for the password-screen return path.
     */
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.btn_next_step:
                if (!prepareOk) {
                    displayToast("请重新选择支付方式");
                    return;
                }
                amount = editText[0].getText().toString();
                doPassCheck(amount);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server whether a password is needed for this amount. Flag 1 pays at once; any other
     * flag opens PayForMerPwdActivity, and payment resumes in onActivityResult. The amount is sent
     * as its double times 100 in string form, so 12.5 becomes 1250.0.
     */
    private void doPassCheck(final String amount) {
        SweepCheckPassRequest request = new SweepCheckPassRequest();
        request.setAmount("" + Double.parseDouble(amount) * 100);
        showProgressDialog();
        Call<SweepCheckPassResponse> call = HttpUtil.getManageService(IPayService.class).doCheckPass(request);
        call.enqueue(new HttpCommonCallback<SweepCheckPassResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<SweepCheckPassResponse> call, SweepCheckPassResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    String flag = respBody.getMessage().getFlag();
                    // Kept in a field because doSweepPayment sends it on both the direct path and
                    // the later password-result path.
                    passCheckToken = respBody.getMessage().getPassCheckToken();
                    if (flag.equals("1")) {
                        doSweepPayment(amount);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("amount", "" + Double.parseDouble(amount) * 100);
                        bundle.putString("merName", merName);
                        Intent intent = new Intent(PayForMerActivity.this, PayForMerPwdActivity.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, REQUEST_PWD);
                    }
                }
            }

            @Override
            protected void doFailResponse(Call<SweepCheckPassResponse> call, SweepCheckPassResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password screen, or any other result code, leaves the payment unsent.
        if (requestCode == REQUEST_PWD && resultCode == Activity.RESULT_OK) {
            payPwdPassToken = data.getStringExtra("payPwdToken");
            // Uses the amount field saved in clickButton, since the result intent carries no
            // amount.
            doSweepPayment(amount);
        }
    }

    /**
     * Builds the transaction lines, converts the total to a whole-number string of hundredths, and
     * submits it with the merchant, card, both check tokens and the payment token. On success it
     * records a notification, hands the response details to FuKuanSuccessActivity and closes this
     * screen.
     */
    private void doSweepPayment(final String amount) {
        final DecimalFormat df = new DecimalFormat("######");
        // Rounding half up turns the scaled total into an integer string; for example, 12.5
        // becomes 1250.
        df.setRoundingMode(RoundingMode.HALF_UP);
        // Must run before the request is built because it refills the shared transList from the
        // current field values.
        CalculateTransList();
        SweepDoPayRequest request = new SweepDoPayRequest();
        request.setAmount(df.format(Double.parseDouble(amount) * 100));
        request.setMerId(merId);
        request.setPassCheckToken(passCheckToken);
        request.setPayPwdPassToken(payPwdPassToken);
        request.setCardId(cardId);
        request.setPaymentToken(paymentToken);
        request.setTransList(transList);
        Call<SweepDoPayResponse> call = HttpUtil.getManageService(IPayService.class).doSweepPay(request);
        call.enqueue(new HttpCommonCallback<SweepDoPayResponse>() {
            @Override
            protected void doSuccessResponse(Call<SweepDoPayResponse> call, SweepDoPayResponse respBody) {
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    doNotification(respBody);
                    Bundle bundle = new Bundle();
                    YHHelper.sendObjectArray(bundle, "softCardProduce", respBody.getMessage().getPrdtList().
                            toArray(new SoftCardPaymentResponse.SoftCardProduce[respBody.getMessage().getPrdtList().size()]));
                    bundle.putString("brandName", respBody.getMessage().getBrandName());
                    bundle.putString("amount", respBody.getMessage().getAmount());
                    bundle.putString("merchantName", respBody.getMessage().getMerchantName());
                    bundle.putString("orderTime", respBody.getMessage().getOrderTime());
                    openActivity(FuKuanSuccessActivity.class, bundle);
                    finishActivity();
                }
            }

            @Override
            protected void doFailResponse(Call<SweepDoPayResponse> call, SweepDoPayResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    /**
     * Saves a record of the completed payment through NotifyBean.save and raises a notification
     * with its formatted amount. The creation time is the device clock in milliseconds, separate
     * from the server's order time.
     */
    private void doNotification(SweepDoPayResponse resp) {
        String createTime = "" + System.currentTimeMillis();
        NotifyBean notifyBean = new NotifyBean();
        notifyBean.setAmount(YHHelper.formatMoney(resp.getMessage().getAmount()));
        notifyBean.setOrderTime(resp.getMessage().getOrderTime());
        notifyBean.setOrderNum(resp.getMessage().getOrderNum());
        notifyBean.setMerchant(resp.getMessage().getMerchantName());
        notifyBean.setUser(BaseApplication.getInstance().getLoginInfo().getUserName());
        // Pay type reads as the brand name followed by the card id in parentheses.
        notifyBean.setPayType(resp.getMessage().getBrandName() + "(" + resp.getMessage().getCardId() + ")");
        notifyBean.setCreateTime(createTime);
        notifyBean.save();
        NotificationUtils.ShowNotification(this, notifyBean.getAmount());
    }

    /**
     * Rebuilds transList with one line per payment way whose share is non-zero, in paymentList
     * order; field i+1 supplies the share for way i.
     */
    private void CalculateTransList() {
        transList.clear();
        for (int i = 0; i < paymentList.size(); i++) {
            SweepPayWayResponse.PaymentList payment = paymentList.get(i);
            SweepDoPayRequest.TransList trans = new SweepDoPayRequest.TransList();
            String costMoney = editText[i + 1].getText().toString();
            if (TextUtils.isEmpty(costMoney)) {
                costMoney = "0";
            }
            double dCostPay = Double.valueOf(costMoney);
            double amtpay = Double.valueOf(payment.getPayAmt());
            double amtexch = Double.valueOf(payment.getExchAmt());
            // The share is converted into the way's own units by the ratio payAmt/exchAmt; with
            // payAmt 100 and exchAmt 1, a share of 2.5 gives 250 units.
            double dPayNum = CommonUtil.mul(dCostPay, CommonUtil.div(amtpay, amtexch));
            trans.setPayId(payment.getPayId());
            trans.setPrdtNo(payment.getPrdtNo());
            // Both the unit count and the money share pass through CommonUtil.Expand100 before
            // sending.
            trans.setTransNum(CommonUtil.Expand100(dPayNum));
            trans.setTransAmount(CommonUtil.Expand100(dCostPay));
            // Ways left at zero, such as the second way when field 2 is empty, are left out of the
            // request.
            if (dCostPay != 0) {
                transList.add(trans);
            }
        }
    }

    /**
     * 更新软卡
     */
    public void DownloadCard(final String cardId) {
        // A loading dialog that ignores outside taps stays up while the card is fetched again from
        // the server. It is dismissed on every outcome, either continuing to getCheckDataOut or
        // showing the retry dialog.
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("正在进行数据校验\n请勿关闭...").
                setImage(R.drawable.ic_time);
        final CardLoadingDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        //更新软卡
        RefindCardRequest request = new RefindCardRequest();
        request.setCardId(cardId);
        Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
        recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
                // Continues only when the response carries both a card id and a package.
                // Otherwise, the loading dialog is replaced by the retry dialog.
                if (respBody.getHead().isSuccessful() && !StringUtils.isEmpty(respBody.getMessage().getCardId()) && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                    SoftCard card = new SoftCard();
                    card.setCardId(respBody.getMessage().getCardId());
                    card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                    // The card package is stored and its application initialised before the
                    // check-data step begins.
                    YHHelper.saveDataToSD(PayForMerActivity.this, card);
                    SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
                    dialog.dismiss();
                    // Continues with the id that was requested, taken from the parameter rather
                    // than the response.
                    getCheckDataOut(cardId);
                } else {
                    dialog.dismiss();
                    showErrorDialog();
                }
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
     * Offers only a retry, which reruns DownloadCard for the card currently held in the cardId
     * field.
     */
    private void showErrorDialog() {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        // 设置消息
        builder.setMessage("系统异常，数据校验失败，请稍后").
                setImage(R.drawable.ic_system_error);
        // 设置Button
        builder.setPositiveButton(getResources().getString(R.string.retry),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DownloadCard(cardId);
                    }
                });

        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Derives the card check command that GetSweepPayWay sends. It initialises the POS layer and
     * enters the card application; if the given AID is present, it runs the card-info init and
     * forwards the resulting command. An empty cardId only shows a toast.
     */
    private void getCheckDataOut(String cardId) {
        if (StringUtils.isEmpty(cardId)) {
            displayToast(R.string.msg_shandui_card_not_exist);
        } else {
            //初始化负载
            String stdType = "01";
            // The same standard code is used as a string for initPos and as a byte for the
            // PosTLSDKUtil calls.
            byte standards = Byte.parseByte(stdType);
            int init = SDKSecurity.initPos(stdType);
            Log.i("flashpay", "init:" + init);
            //进入应用
            SDKSecurity.initCardApplication(cardId);
            //过滤AID列表获得当前AID
            try {
                // If the AID is absent or any step throws, the chain stops here without a message,
                // so payment ways never load and prepareOk keeps its current value.
                boolean hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
                if (hasAid) {
                    ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                    if (resultBean.isSuccessful()) {
                        outCheckData = resultBean.getCmd();
                        GetSweepPayWay(outCheckData);
                    } else {
                        displayToast(getResources().getString(R.string.card_info_fail));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
