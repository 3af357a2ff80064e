/*
 * Runs a withdrawal: the user enters an amount, sees the amount that will arrive and the fee,
 * picks a bank card and confirms. Limits, fee parameters, the payAt/txnAt rate and the card list
 * come from the intent extras. Each edit to the amount field updates the shared outNumber and
 * inNumber and recomputes the fee. On confirm the amount is checked against minCash and
 * availableCash in hundredths. It is then either submitted at once, when cardType is "2" and
 * hardCardPwd is "0", or passed to JianDuiTiXianPwdActivity. The screen stays registered on
 * EventBus and closes when a TiXianSuccessEvent carrying "success" arrives.
 */
package com.ly.ui.home.tixian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.event.TiXianSuccessEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.WithDrawalsCashRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.adapter.PayTypeAdapter;
import com.ly.ui.home.fanli.SupportHtmlActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.utils.HttpUtil;
import com.ly.utils.InputMoney;
import com.ly.utils.YHHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class JianDuiTiXianActivity extends BaseActivity implements TextWatcher {
    private TextView tv_tixian_in;
    private TextView tv_tixian_fee;
    private Button btn_tixian_comfirm;
    private ImageView iv_tixian_bank;
    private EditText et_tixian_num;
    private TextView tv_tixian_cash;
    private TextView tv_tixian_bank;
    /**
     * bankList comes from the extras; bank and bankId hold the selected card, which defaults to
     * the first entry and stays null when the list is empty or absent.
     */
    private List<BankListResponse.Bank> bankList;
    private BankListResponse.Bank bank;
    private String bankId;
    /**
     * availableCash and minCash are compared with the entered amount multiplied by 100, so they
     * are in hundredths of the unit the user types.
     */
    private String availableCash;
    private String minCash;
    /**
     * How txnFee is used depends on opType: under "0" it is a flat fee, and under "1" it is a rate
     * per thousand of the amount.
     */
    private String txnFee;
    private String amount;
    private String hardCardPwd;
    private String opType;
    private String minFee;
    private String maxFee;
    private PayTypeAdapter adapter;
    /**
     * outNumber is the typed withdrawal amount, with "0" used while the field is empty; inNumber
     * is the amount that arrives, derived from it in afterTextChanged.
     */
    private String outNumber;
    private String inNumber;
    /**
     * payAt/txnAt is the ratio applied to the typed amount to get inNumber.
     */
    private String payAt;
    private String txnAt;
    private String fromAccountName;
    private String cardType;
    private String cardId;
    private String brhId;
    private String prdtId;


    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_jiandui_tixian);
        Bundle bundle = getIntent().getExtras();
        availableCash = bundle.getString("availableCash", "");
        minCash = bundle.getString("minCash", "");
        txnFee = bundle.getString("txnFee", "");
        amount = bundle.getString("amount", "");
        hardCardPwd = bundle.getString("hardCardPwd", "");
        opType = bundle.getString("opType", "");
        minFee = bundle.getString("minFee", "");
        maxFee = bundle.getString("maxFee", "");
        payAt = bundle.getString("payAt", "");
        txnAt = bundle.getString("txnAt", "");
        bankList = (ArrayList<BankListResponse.Bank>) bundle.getSerializable("bankList");
        cardType = bundle.getString("cardType");
        cardId = bundle.getString("cardId");
        brhId = bundle.getString("brhId");
        prdtId = bundle.getString("prdtId");
        fromAccountName = bundle.getString("fromAccountName");
        initView();
        initData();
        // Registration comes last, after the views are ready; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TiXianSuccessEvent event) {
        // Only the message "success" closes this screen; any other message is ignored.
        if (event.getmMsg().equals("success")) {
            finishActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initData() {

        if (bankList != null && bankList.size() > 0) {
            bank = bankList.get(0);
            tv_tixian_bank.setText(bank.getBankName() + "(" + bank.getCardId() + ")");
            bankId = bank.getBankId();
            Glide.with(this).load("http://manage.example:8088/appmanage/upload/" + bank.getBankImg()).centerCrop().placeholder(R.drawable.ic_credit_card_white).crossFade().into(iv_tixian_bank);
        }
        tv_tixian_cash.setText("可提现余额：" + YHHelper.formatMoney(availableCash) + "元");
        // Runs before any input, so outNumber starts as "0" to keep calculateFee parseable.
        outNumber = "0";
        tv_tixian_fee.setText(calculateFee());
    }

    /**
     * Returns the fee as text: the formatted txnFee for opType "0", "0" for "9" or any unlisted
     * opType, and for "1" outNumber × txnFee / 1000 clamped to [minFee, maxFee] and shown with two
     * decimals.
     */
    private String calculateFee() {
        String fee = "0";
        if (opType.equals("0")) {
            fee = YHHelper.formatMoney(txnFee);
        } else if (opType.equals("9")) {
            fee = "0";
        } else if (opType.equals("1")) {
            // Dividing by 1000 always gives a terminating decimal, so divide needs no scale here.
            // Example: outNumber 200 and txnFee 6 give 1.2; with minFee 2 it is raised to 2, shown
            // as "2.00".
            BigDecimal bgFee = new BigDecimal(outNumber).multiply(new BigDecimal(txnFee)).divide(new BigDecimal("1000"));
            // The clamped fee is rounded half up to two decimals.
            fee = getFee(bgFee).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }
        return fee;
    }

    private BigDecimal getFee(BigDecimal fee) {
        BigDecimal newFee = null;
        // The compareTo signs decide the case below; a fee exactly equal to minFee takes the
        // minFee branch.
        int min = fee.compareTo(new BigDecimal(minFee));
        int max = fee.compareTo(new BigDecimal(maxFee));
        // The fee is kept when strictly between minFee and maxFee, otherwise clamped to the bound.
        if (min > 0 && max < 0) {
            newFee = fee;
        } else if (min <= 0) {
            newFee = new BigDecimal(minFee);
        } else if (max >= 0) {
            newFee = new BigDecimal(maxFee);
        }
        return newFee;
    }

    private void initView() {
        tv_tixian_in = ((TextView) findViewById(R.id.tv_tixian_in));
        tv_tixian_fee = ((TextView) findViewById(R.id.tv_tixian_fee));
        btn_tixian_comfirm = ((Button) findViewById(R.id.btn_tixian_comfirm));
        iv_tixian_bank = ((ImageView) findViewById(R.id.iv_tixian_bank));
        tv_tixian_bank = ((TextView) findViewById(R.id.tv_tixian_bank));
        et_tixian_num = ((EditText) findViewById(R.id.et_tixian_num));
        tv_tixian_cash = ((TextView) findViewById(R.id.tv_tixian_cash));
        // The activity itself is the watcher, so afterTextChanged also runs when tv_tixian_all
        // fills in the field with setText.
        et_tixian_num.setFilters(new InputFilter[]{new InputMoney(et_tixian_num)});
        et_tixian_num.addTextChangedListener(this);
    }

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.iv_tixian_return:
                finishActivity();
                break;
            case R.id.iv_tixian_right:
                Bundle helpbundle = new Bundle();
                helpbundle.putString("title", "帮助中心");
                helpbundle.putString("url", "http://ftp.example/webb/html/cash.html");
                openActivity(SupportHtmlActivity.class, helpbundle);
                break;
            case R.id.ll_tixian_select_card:
                showPayType();
                break;
            case R.id.tv_tixian_all:
                // The fill is skipped when the available balance is exactly "0"; otherwise setText
                // triggers a full recalculation.
                if (!availableCash.equals("0")) {
                    et_tixian_num.setText(YHHelper.formatMoney(availableCash));
                }
                break;
            case R.id.iv_tixian_shouxu:
                ShowDialog();
                break;
            case R.id.btn_tixian_comfirm:
                ComfirmTixian();
                break;
        }
    }

    private void ComfirmTixian() {
        String outNum = et_tixian_num.getText().toString();
        // Example: an entry of 0.50 becomes 50, and against a minCash of 100 it shows the
        // minimum-amount toast. BigDecimal.compareTo returns only -1, 0 or 1, which makes the ==
        // tests valid.
        if (new BigDecimal(outNum).multiply(new BigDecimal(100)).compareTo(new BigDecimal(minCash)) == -1) {
            displayToast("最小提现金额为" + YHHelper.formatMoney(minCash) + "元");
            return;
        } else if (new BigDecimal(outNum).multiply(new BigDecimal(100)).compareTo(new BigDecimal(availableCash)) == 1) {
            displayToast("最大提现金额为" + YHHelper.formatMoney(availableCash) + "元");
            return;
        } else if (cardType.equals("2") && hardCardPwd.equals("0")) {
            doHardWithDrawalsCash();
        } else {
            SkipToPassword(inNumber, bankId);
        }
    }

    private void SkipToPassword(String inNumber, String bankId) {
        Bundle bundle = new Bundle();
        bundle.putString("inNumber", inNumber);
        // The field outNumber is sent, since only inNumber and bankId are parameters.
        bundle.putString("outNumber", outNumber);
        bundle.putString("bankId", bankId);
        bundle.putString("txnFee", txnFee);
        bundle.putString("fromAccountName", fromAccountName);
        bundle.putString("toAccountName", bank.getBankName() + "(" + bank.getCardId() + ")");
        bundle.putString("hardCardPwd", hardCardPwd);
        bundle.putString("cardType", cardType);
        bundle.putString("cardId", cardId);
        bundle.putString("brhId", brhId);
        bundle.putString("prdtId", prdtId);
        openActivity(JianDuiTiXianPwdActivity.class, bundle);
    }

    private void doHardWithDrawalsCash() {
        showProgressDialog();
        // inNumber has at most two decimals, fixed by afterTextChanged, so ×100 is a whole number
        // and setScale(0) needs no rounding mode.
        String inNum = new BigDecimal(inNumber).multiply(new BigDecimal(100)).setScale(0).toString();
        String outNum = new BigDecimal(outNumber).multiply(new BigDecimal(100)).setScale(0).toString();
        WithDrawalsCashRequest request = new WithDrawalsCashRequest();
        // The request carries the typed amount in hundredths as its in-number and the amount that
        // arrives as its bank amount.
        request.setInNumber(outNum);
        request.setBankAmount(inNum);
        request.setTxnFee(txnFee);
        request.setBankId(bankId);
        request.setWithDrawWay("1");
        request.setAccountType("0");
        request.setCardType(cardType);
        request.setCardId(cardId);
        request.setBrhId(brhId);
        request.setPrdtId(prdtId);
        Call<BaseHttpResponse> call = HttpUtil.getManageService(IPayService.class).doWithDrawalsCash(request);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse respBody) {
                // The progress dialog is closed before the head is checked; only a successful head
                // opens the success screen, and this screen stays open until the success event
                // arrives.
                closeProgressDialog();
                if (respBody.getHead().isSuccessful()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fromAccountName", fromAccountName);
                    bundle.putString("toAccountName", bank.getBankName() + "(" + bank.getCardId() + ")");
                    bundle.putString("txnFee", txnFee);
                    bundle.putString("inNumber", inNumber);
                    openActivity(JianDuiTiXianSuccessActivity.class, bundle);
                }
            }
        });

    }


    private void showPayType() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.share_board).create();
        //创建对话框
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_pay_type, null);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.share_board_animation);
        dialog.setCanceledOnTouchOutside(true);
        // The content view and the full-width layout params are applied after show().
        dialog.show();
        // 设置窗口的内容页面
        dialog.setContentView(view);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        ImageView iv_pay_typec_close = (ImageView) view.findViewById(R.id.iv_pay_typec_close);
        TextView tv_pay_type_title = (TextView) view.findViewById(R.id.tv_pay_type_title);
        tv_pay_type_title.setText("请选择银行卡");
        LinearLayout ll_sxc_add_card = (LinearLayout) view.findViewById(R.id.ll_sxc_add_card);
        ListView lv_pay_type = (ListView) view.findViewById(R.id.lv_pay_type);
        adapter = new PayTypeAdapter(JianDuiTiXianActivity.this, bankList);
        lv_pay_type.setAdapter(adapter);
        lv_pay_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting a row updates bank, the label, bankId and the icon in the same way as
                // initData does.
                if (bankList != null && bankList.size() > 0) {
                    bank = bankList.get(position);
                    tv_tixian_bank.setText(bank.getBankName() + "(" + bank.getCardId() + ")");
                    bankId = bank.getBankId();
                    Glide.with(JianDuiTiXianActivity.this).load("http://manage.example:8088/appmanage/upload/" + bank.getBankImg()).centerCrop().placeholder(R.drawable.ic_credit_card_white).crossFade().into(iv_tixian_bank);
                }
                dialog.dismiss();
            }
        });
        iv_pay_typec_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The add-card row is hidden, so only existing cards can be picked.
        ll_sxc_add_card.setVisibility(View.GONE);
    }

    private void ShowDialog() {
        // The fee in the dialog reflects the amount currently entered.
        String fee = calculateFee();
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("单笔提现收取手续费" + fee + "元");
        builder.setTitle("收费标准");
        builder.setPositiveButton(getResources().getString(R.string.btn_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        outNumber = et_tixian_num.getText().toString();
        // An empty field disables confirm and resets outNumber to "0" so that calculateFee can
        // still parse it; inNumber keeps its previous value.
        if (TextUtils.isEmpty(outNumber)) {
            btn_tixian_comfirm.setEnabled(false);
            tv_tixian_in.setText("0");
            outNumber = "0";
        } else if (Double.parseDouble(outNumber) == 0) {
            inNumber = "0";
            tv_tixian_in.setText(inNumber);
            return;
        } else {
            btn_tixian_comfirm.setEnabled(true);
            Log.e("flashpay", "--->>" + outNumber + " " + payAt + " " + txnAt);
            // Example: 100.99 × payAt 98 / txnAt 100 = 98.9702, which is truncated to 98.97 by the
            // scale of 2 with ROUND_DOWN.
            inNumber = new BigDecimal(outNumber).multiply(new BigDecimal(payAt)).divide(new BigDecimal(txnAt), 2, BigDecimal.ROUND_DOWN).toString();
            Log.e("flashpay", "--->>inNumber" + inNumber);
            tv_tixian_in.setText(inNumber);
        }

        tv_tixian_fee.setText(calculateFee());
    }

}
