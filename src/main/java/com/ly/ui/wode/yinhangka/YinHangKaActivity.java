/*
 * Shows the user's bound bank cards in a list, seeded from a Bank array passed in the launching
 * intent and reloaded from the bank list service after an AddYinHangKaSuccessEvent or an OK result
 * from the unbinding screen. Tapping add first checks for a local soft card file; if it is
 * missing, DownloadCard fetches and stores one before AddYinHangKaActivity opens, with a retry
 * dialog on failure. A long press offers unbinding through RemovePasswordActivity, and the
 * adapter's SMS callback requests a verification code before ConfirmBankCardActivity opens. The
 * EventBus registration made in initViewOnCreate is released in onDestroy.
 */
package com.ly.ui.wode.yinhangka;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.event.AddYinHangKaSuccessEvent;
import com.ly.event.DownloadCardEndEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bank.BankMobileRequest;
import com.ly.http.request.card.RefindCardRequest;
import com.ly.http.response.bank.BankListResponse;
import com.ly.http.response.bank.BankListResponse.Bank;
import com.ly.http.response.bank.BankMobileResponse;
import com.ly.http.response.card.RefindCardResponse;
import com.ly.http.service.IBankService;
import com.ly.http.service.ICardService;
import com.ly.service.FlashpayService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.adapter.YinHangKaAdspter;
import com.ly.ui.home.HtmlHelpActivity;
import com.ly.ui.view.CardLoadingDialog;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.ListViewUtils;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/**
 * 银行卡列表
 */
public class YinHangKaActivity extends BaseActivity implements android.widget.AdapterView.OnItemLongClickListener, YinHangKaAdspter.onSmsListener {

    private TextView tv_yhk_info;
    private LinearLayout add_btn;
    /**
     * Soft card id read when add is tapped; the retry button in showErrorDialog reuses it, so it
     * must be set before any retry.
     */
    private String cardId;
    /**
     * Loading dialog from the latest DownloadCard call, dismissed by the refind callback or by
     * onDownloadCardEndEvent.
     */
    private CardLoadingDialog dialog;
    private ListView listView = null;
    private TextView empty_record_msg;
    /**
     * The adapter holds this same instance, so loadBankCards clears and refills it in place rather
     * than replacing it, letting notifyDataSetChanged show the new rows.
     */
    private List<Bank> list = new ArrayList<Bank>();
    private YinHangKaAdspter adapter;
    private Bank[] banks;

    /**
     * Only one entry, so the long-press dialog's click handler ignores which.
     */
    private String[] options = {"解除绑定"};
    /**
     * Request code matched in onActivityResult to reload the list after unbinding.
     */
    public static final int REMOVE_PASSWORD = 20001;
    /**
     * Bank id of the last long-pressed row, read later when the dialog option is clicked.
     */
    private String contractId;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yin_hang_ka);
        empty_record_msg = (TextView) findViewById(R.id.empty_record_msg);
        tv_yhk_info = (TextView) findViewById(R.id.tv_yhk_info);
        ImageView iv_card_return = (ImageView) findViewById(R.id.iv_card_return);
        iv_card_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // A null or empty array leaves the list empty, and checkList then shows the empty message.
        banks = (Bank[]) YHHelper.getObjectArray(getIntent().getExtras(), "bankCards");
        if(!ArrayUtils.isEmpty(banks)){
            for (int i = 0; i < banks.length; i++) {
                list.add(banks[i]);
            }
        }
        add_btn = (LinearLayout) findViewById(R.id.add_jika);
        add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presence of the soft card file decides whether a download is needed before
                // adding a card.
                cardId = YHHelper.getShanDuiCardId();
                boolean exist = CardUtils.existCardFile(cardId);
                if (!exist) {
                    DownloadCard(cardId);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("bindType", "0");
                    openActivity(AddYinHangKaActivity.class, bundle);
                }
            }
        });
        listView = (ListView) findViewById(R.id.bankcards_list);
        // The adapter is given the list itself, not a copy, which the in-place updates rely on.
        adapter = new YinHangKaAdspter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        adapter.setOnSmsLister(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                Bundle bundle = new Bundle();
                // The position indexes the list directly because the list is the adapter's data.
                bundle.putSerializable("bank", (Serializable) list.get(arg2));
                openActivity(BankCardDetailActivity.class, bundle);
            }
        });
        // Sets the initial visibility of the list, info text and empty message from the seeded
        // cards.
        checkList();
        listView.setOnItemLongClickListener(this);
        // Registered last, after dialog-free view setup, so events only arrive once the list and
        // adapter exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Only btn_help is handled; any other view id falls through and does nothing.
     */
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.btn_help:
                Bundle bundle = new Bundle();
                bundle.putString("url", "webb/html/bankhelp.html");
                openActivity(HtmlHelpActivity.class, bundle);
                break;
        }
    }


    private void checkList() {
        // Resizes the list to its full content height before choosing what to show.
        ListViewUtils.setListViewHeightBasedOnChildren(listView);
        if (list != null && list.size() != 0) {
            empty_record_msg.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            tv_yhk_info.setVisibility(View.VISIBLE);
        } else {
            empty_record_msg.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            tv_yhk_info.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadCardEndEvent(DownloadCardEndEvent event) {
        // "1" means the card download ended well and "0" that it failed; any other value leaves
        // the loading dialog showing.
        String status = event.getmMsg();
        if (status.equals("1")) {
            dialog.dismiss();
            Bundle bundle = new Bundle();
            bundle.putString("bindType", "0");
            openActivity(AddYinHangKaActivity.class, bundle);
        } else if (status.equals("0")) {
            //提示失败
            dialog.dismiss();
            showErrorDialog();
        }
    }

    public void DownloadCard(String cardId) {
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("正在进行数据校验\n请勿关闭...").
                setImage(R.drawable.ic_time);
        dialog = builder.create();
        // Touching outside cannot close the dialog, so it stays up until a result dismisses it.
        dialog.setCanceledOnTouchOutside(false);//空白区域外不可消失
        dialog.show();
        // When FlashpayService.isWait is true, no request is sent and the dialog is left for
        // onDownloadCardEndEvent to dismiss.
        if (!FlashpayService.isWait ) {
            RefindCardRequest request = new RefindCardRequest();
            request.setCardId(cardId);
            Call<RefindCardResponse> recall = HttpUtil.getManageService(ICardService.class).refindCard(request);
            recall.enqueue(new HttpCommonCallback<RefindCardResponse>(this) {
                @Override
                protected void doSuccessResponse(Call<RefindCardResponse> call, RefindCardResponse respBody) {
                    // Success needs a successful head plus a non-empty card id and card package;
                    // missing either one takes the error path.
                    if (respBody.getHead().isSuccessful() && !StringUtils.isEmpty(respBody.getMessage().getCardId())
                            && !StringUtils.isEmpty(respBody.getMessage().getSoftCardPkg())) {
                        SoftCard card = new SoftCard();
                        card.setCardId(respBody.getMessage().getCardId());
                        card.setSoftCardPkg(respBody.getMessage().getSoftCardPkg());
                        // The card is saved to storage and its application set up before its id is
                        // stored, so the next add tap finds the file and skips the download.
                        YHHelper.saveDataToSD(YinHangKaActivity.this, card);
                        SDKSecurity.initCardApplication(respBody.getMessage().getCardId());
                        YHHelper.saveShanDuiCardId(card.getCardId());
                        dialog.dismiss();
                        Bundle bundle = new Bundle();
                        bundle.putString("bindType", "0");
                        openActivity(AddYinHangKaActivity.class, bundle);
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
    }


    /**
     * 显示错误提示
     */
    private void showErrorDialog() {
        // Shown on any download failure; retry runs DownloadCard again with the cardId field,
        // opening a new loading dialog.
        CardLoadingDialog.Builder builder = new CardLoadingDialog.Builder(this);
        builder.setMessage("系统异常，数据校验失败，请稍后").
                setImage(R.drawable.ic_system_error);
        builder.setPositiveButton(getResources().getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadCard(cardId);
            }
        });

        // This local dialog shadows the field, so the field keeps pointing at the loading dialog.
        CardLoadingDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 添加银行卡后更新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddYinHangKaSuccessEvent(AddYinHangKaSuccessEvent event) {
        // A new card was added elsewhere, so the list is fetched again from the server.
        loadBankCards();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    public List<Bank> getList() {
        return list;
    }

    public void setList(List<Bank> list) {
        // Replaces the reference only; the adapter still holds the list it was built with.
        this.list = list;
    }


    /**
     * 加载银行卡列表
     */
    private void loadBankCards() {
        showProgressDialog();

        Call<BankListResponse> call = HttpUtil.getManageService(IBankService.class).bankList();
        call.enqueue(new HttpCommonCallback<BankListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BankListResponse> call, BankListResponse resp) {
                // The progress dialog closes before the result is checked, so it also closes when
                // the head reports failure.
                closeProgressDialog();
                // On an unsuccessful head, the current rows are kept unchanged.
                if (list != null && resp.getHead().isSuccessful()) {
                    list.clear();
                    List<Bank> bankList = resp.getMessage().getBankList();
                    // Server rows fully replace the local ones, e.g. 3 shown cards and 2 returned
                    // leave 2.
                    list.addAll(bankList);
                    adapter.notifyDataSetChanged();
                    // Recomputes height and visibility, so an empty result switches to the empty
                    // message.
                    checkList();
                }

            }
        });

    }

    /**
     * 长按时出现对话框，进行相关操作
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored in a field because the option click runs later, after this method has returned.
        this.contractId = list.get(position).getBankId();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(YinHangKaActivity.this, RemovePasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("contractId", contractId);
                intent.putExtras(bundle);
                startActivityForResult(intent, REMOVE_PASSWORD);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // Window position and width are set after show() on the dialog's window, placing it at the
        // bottom at full screen width.
        dialog.getWindow().setGravity(Gravity.BOTTOM);//设置弹窗位置
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();//屏幕宽高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();//宽度设置为屏幕的宽度
        dialog.getWindow().setAttributes(p);
        // Returning true consumes the long press, so the item click does not also open the detail
        // screen.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed unbinding from RemovePasswordActivity triggers a reload; cancelling
        // leaves the list as it is.
        if (requestCode == REMOVE_PASSWORD && resultCode == RESULT_OK) {
            loadBankCards();
        }
    }


    @Override
    public void smsListener(View view, int position) {
        // Called by the adapter with the row position, which indexes the shared list.
        final Bank bank = list.get(position);
        SendSms(bank);
    }

    /**
     * 获取短信验证码
     */
    private void SendSms(final Bank bank) {
        BankMobileRequest request = new BankMobileRequest();
        request.setCardHolder(bank.getCardHolder());
        request.setCardId(bank.getCardNum());
        request.setIdCardNo(bank.getIdCardNum());
        request.setMobile(bank.getMobile());
        // "0" is the same bindType value used when adding a card, and it is passed on to the
        // confirm screen.
        request.setIsBind("0");
        Call<BankMobileResponse> call = HttpUtil.getManageService(IBankService.class).bankMobile(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<BankMobileResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BankMobileResponse> call, BankMobileResponse response) {
                closeProgressDialog();
                // On an unsuccessful head, only the progress dialog is closed and no screen opens.
                if (response.getHead().isSuccessful()) {
                    Intent intent = new Intent(YinHangKaActivity.this, ConfirmBankCardActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("cardId", bank.getCardNum());
                    bundle.putString("cardHolder", bank.getCardHolder());
                    bundle.putString("idCardNo", bank.getIdCardNum());
                    bundle.putString("bankId", bank.getBankId());
                    bundle.putString("phone", bank.getMobile());
                    bundle.putString("bindType", "0");
                    // The order id from this response goes with the card details to
                    // ConfirmBankCardActivity, which completes the verification.
                    bundle.putString("orderId", response.getMessage().getOrderId());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

}
