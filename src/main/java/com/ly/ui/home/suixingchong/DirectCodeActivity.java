/*
 * Confirms a transfer or recharge with a six-digit SMS code and sends it down one of four paths,
 * chosen by whether the card is hard or soft ("1"/"0") and whether the transfer is online or
 * offline. On entry it reads its parameters from the Intent and starts a 60-second resend
 * countdown; the resend button calls sendSmsCode, which replaces orderId, token and mobile with
 * the server's values for the later confirm call. The online paths confirm through Retrofit
 * callbacks and open either PaySuccessActivity or TradeUncompleteActivity. The offline hard-card
 * path passes everything on to PayCardAgainActivity. The offline soft-card path runs on a worker
 * thread that sets up a card recharge with PosTLSDKUtil, may run a bank recharge first, gets a MAC
 * from the server, writes the card and records the result in a saved PayConfirmBean.
 */
package com.ly.ui.home.suixingchong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.base.BaseActivity;
import com.ly.bean.CardInfo;
import com.ly.bean.PayConfirmBean;
import com.ly.event.checkOfflinePayEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.directrecharge.DirectOfflineRequest;
import com.ly.http.request.pay.DirectHardCodeRequest;
import com.ly.http.request.pay.DirectHardOnlineConfirmRequest;
import com.ly.http.request.pay.OfflineRechargeRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.request.recharge.FlashPayRequest;
import com.ly.http.request.recharge.FlashPayRequest2;
import com.ly.http.response.pay.DirectHardCodeResponse;
import com.ly.http.response.pay.DirectHardOnlineConfirmResponse;
import com.ly.http.response.pay.OfflineRechargeResponse;
import com.ly.http.response.pay.OfflineWalletAppResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.response.recharge.FlashPayResponse;
import com.ly.http.response.recharge.FlashPayResponse2;
import com.ly.http.service.IPayService;
import com.ly.http.service.IReChargeService;
import com.ly.ui.R;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.wode.yinhangka.TradeUncompleteActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * Keeps all of the flow's state in fields: values copied from the Intent, values replaced by
 * SMS-send responses, and results that the offline worker thread writes and then reads back.
 */
public class DirectCodeActivity extends BaseActivity {

    private String contractId;
    /**
     * Sent as the transfer amount, and in the offline hard-card hand-off also under the outNumber
     * key.
     */
    private String amount;
    /**
     * Starts as the Intent's value and is replaced by each successful sendSmsCode response, so the
     * confirm request always names the order of the latest code sent.
     */
    private String orderId;
    private String password;
    private String serBrhId;
    private String brandId;
    private String fromAccountName;
    private String routeInfo;
    private String brandName;
    private String balance;
    private String name;
    private String prdtName;
    private String brhName;
    private String mobile;
    private String cardId;


    private TextView titleContent;
    private boolean isOffline;
    /**
     * Passed in from the Intent, and replaced by validPayPwd when that runs; every send and
     * confirm request carries it.
     */
    private String payPwdToken;

    private String intoPrdtId;
    private String outCardCheckData;
    private String inCardCheckData;
    private String inNumber;
    private String rechargePassToken;

    private boolean bRecharge;
    private String bRechargeInfo;

    /**
     * Set from the server's offline apply response and copied into walletCardInfo after each card
     * write attempt, whether it succeeds or fails.
     */
    private int terminalTranNo;
    private String aid;
    private String outPrdtId;
    private String walletRechargePassToken;
    private String orderSerial;
    /**
     * Created and saved in doSoftOfflineRecharge before the server request, then updated on a
     * server failure (status "0") and after every card write attempt.
     */
    private PayConfirmBean payConfirmBean;
    /**
     * "0" until a card write succeeds, then "1"; the value is copied into payConfirmBean on each
     * attempt.
     */
    private String writecardsta;
    /**
     * Parsed from the cardInfo JSON in offline mode; its tac and terminal number are filled in
     * after each write and saved back into payConfirmBean as JSON.
     */
    private CardInfo walletCardInfo;
    /**
     * Command string returned by PosTLSDKUtil.doRecharageInitialize; empty until then, and sent to
     * the server by BankRecharge and doSoftOfflineRecharge.
     */
    private String walletCardCmd;
    /**
     * Gson JSON of the server's mac2; non-empty only after a successful offline apply, and used to
     * pick the retry screen's message.
     */
    private String mac2;

    private String token;

    /**
     * Expected to be "0" or "1"; it is compared with isHardCard.equals(...) without a null check,
     * so the Intent must supply it.
     */
    private String isHardCard;
    private Button next_step;
    private Button resent_check_code;
    private EditText valid_code_edit;
    private TextView ur_phone_no;
    /**
     * Carries countdown ticks from DaoJiShiThread to the main thread, where the button is updated.
     */
    private Handler handler;

    /**
     * The fields from here to tradeImg hold the offline apply response and are forwarded to
     * PaySuccessActivity once the card is written.
     */
    private String rechargeAmt;
    private String realAmount;
    private String outAmount;
    private String paymentName;
    private String receivablesName;
    private String direction;
    private String tradeName;
    private String tradeImg;
    private String tradeNo;
    private String type;
    /**
     * Raw CardInfo JSON; it is parsed into walletCardInfo and also passed along unchanged in
     * requests and hand-offs.
     */
    private String cardInfo;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_yin_hang_ka_confirm);
        // Assumes the Intent carries extras: getExtras returns null when there are none, and the
        // next line dereferences the result.
        Bundle bundle = getIntent().getExtras();
        isOffline = bundle.getBoolean("isOffline", false);

        isHardCard = bundle.getString("isHardCard");
        payPwdToken = bundle.getString("payPwdToken");
        contractId = bundle.getString("contractId");
        amount = bundle.getString("amount");
        password = bundle.getString("password");
        orderId = bundle.getString("orderId");
        token = bundle.getString("token");
        tradeNo = bundle.getString("tradeNo");
        mobile = bundle.getString("mobile");
        cardId = bundle.getString("cardId");
        intoPrdtId = bundle.getString("intoPrdtId");

        outCardCheckData = bundle.getString("outCardCheckData");
        inCardCheckData = bundle.getString("inCardCheckData");
        inNumber = bundle.getString("inNumber");
        rechargePassToken = bundle.getString("rechargePassToken");
        serBrhId = bundle.getString("serBrhId");
        brandId = bundle.getString("brandId");
        routeInfo = bundle.getString("routeInfo");
        toAccountName = bundle.getString("toAccountName");

        fromAccountName = bundle.getString("fromAccountName");
        balance = bundle.getString("balance");
        name = bundle.getString("name");
        prdtName = bundle.getString("prdtName");
        brhName = bundle.getString("brhName");
        brandName = bundle.getString("brandName");


        // Only the offline paths use these; the offline soft-card worker relies on walletCardInfo
        // and type being set here.
        if (isOffline) {
            walletRechargePassToken = bundle.getString("walletRechargePassToken");
            cardInfo = bundle.getString("cardInfo");
            walletCardInfo = new Gson().fromJson(cardInfo, CardInfo.class);
            aid = bundle.getString("aid");
            outPrdtId = bundle.getString("outPrdtId");
            type = bundle.getString("type");

        }
        initView();
        // Created on the main thread, so its messages run there: what == 1 shows the current i in
        // the countdown label and keeps resend disabled, and any other value re-enables both
        // buttons and restores the resend label.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    super.handleMessage(msg);
                    resent_check_code.setEnabled(false);
                    resent_check_code.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.valid_valid_code_daojishi),
                            new String[]{String.valueOf(i)}));
                } else {
                    next_step.setEnabled(true);
                    resent_check_code.setEnabled(true);
                    resent_check_code.setText(getResources().getString(R.string.label_send_code));
                }
            }
        };
        // Reset before any offline attempt so that the first payConfirmBean records an unwritten
        // card and the empty command and MAC values.
        terminalTranNo = 0;
        writecardsta = "0";
        walletCardCmd = "";
        mac2 = "";

        // failCount counts failed card writes made by this activity instance; retInfo is the
        // default message the retry screen shows when neither the server nor a card-write failure
        // supplies one.
        failCount = 0;
        retInfo = "网络连接超时";

        // Initial serial number; doSoftOfflineRecharge generates a new one on every attempt.
        orderSerial = Utils.getTradeNo();

        // Lets mHandler show and close the progress dialog; onDestroy clears it.
        isRun = true;
        // The countdown starts as soon as the screen opens, so resend stays disabled until the
        // first run ends.
        new DaoJiShiThread().start();
    }

    //验证码倒计时，每秒刷新一次按钮
    class DaoJiShiThread extends Thread {
        /**
         * Sends a tick for each value of i from its current value down to 0, one second apart,
         * then one final message that re-enables the buttons; with i at 60 that is 61 ticks, about
         * 61 seconds.
         */
        @Override
        public void run() {
            while (i >= 0) {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i--;
            }
            Message msg = new Message();
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    /**
     * Shared countdown value: decremented by DaoJiShiThread and set back to 60 by each successful
     * sendSmsCode response.
     */
    int i = 60;

    /**
     * Asks the server to send a new code. Offline transfers of either card kind use
     * getOfflineHardCode, online hard cards use getHardCode with routeInfo, and online soft cards
     * use flashPay. On success each branch restarts the countdown and stores the returned order,
     * token and mobile for the confirm step.
     */
    private void sendSmsCode() {
        showProgressDialog();
        if (isOffline) {
            //线下转账
            final DirectHardCodeRequest request = new DirectHardCodeRequest();
            request.setContractId(contractId);
            request.setAmount(amount);
            request.setCardId(cardId);
            request.setPrdtId(intoPrdtId);
            request.setInNumber(inNumber);
            request.setPayPwdPassToken(payPwdToken);
            request.setBrandId(brandId);

            request.setWalletRechargePassToken(walletRechargePassToken);
            // A hard card is sent as trade type "2" and a soft card as "1"; for example,
            // isHardCard "0" gives "1".
            if (isHardCard.equals("1")) {
                request.setTradeType("2");
            } else {
                request.setTradeType("1");
            }

            Call<DirectHardCodeResponse> call = HttpUtil.getManageService(IPayService.class).getOfflineHardCode(request);
            call.enqueue(new HttpCommonCallback<DirectHardCodeResponse>() {
                @Override
                protected void doSuccessResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse respBody) {
                    closeProgressDialog();
                    if (respBody.getHead().isSuccessful()) {
                        // Resets the shared counter before starting a new countdown thread, so the
                        // label counts down from 60 again.
                        i = 60;
                        resent_check_code.setEnabled(false);
                        new DaoJiShiThread().start();
                        orderId = respBody.getMessage().getOrderId();
                        token = respBody.getMessage().getToken();
                        mobile = respBody.getMessage().getMobile();
                        // Branch and brand ids from this response are the ones doDirectHardOnline
                        // and BankRecharge later send.
                        serBrhId = respBody.getMessage().getBrhId();
                        brandId = respBody.getMessage().getBrandId();

                    }
                }

                @Override
                protected void doFailResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse resp) {
                    super.doFailResponse(call, resp);
                    closeProgressDialog();
                    // Shows the server's retInfo from the failed response head.
                    DirectCodeActivity.this.displayToast(resp.getHead().getRetInfo());
                }
            });
        } else if (isHardCard.equals("1")) {
            final DirectHardCodeRequest request = new DirectHardCodeRequest();
            request.setContractId(contractId);
            request.setAmount(amount);
            request.setCardId(cardId);
            request.setPrdtId(intoPrdtId);
            request.setInNumber(inNumber);
            request.setPayPwdPassToken(payPwdToken);
            request.setRouteInfo(routeInfo);
            Call<DirectHardCodeResponse> call = HttpUtil.getManageService(IPayService.class).getHardCode(request);
            call.enqueue(new HttpCommonCallback<DirectHardCodeResponse>() {

                @Override
                protected void doSuccessResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse respBody) {
                    closeProgressDialog();
                    if (respBody.getHead().isSuccessful()) {
                        i = 60;
                        resent_check_code.setEnabled(false);
                        new DaoJiShiThread().start();
                        orderId = respBody.getMessage().getOrderId();
                        token = respBody.getMessage().getToken();
                        mobile = respBody.getMessage().getMobile();
                        serBrhId = respBody.getMessage().getBrhId();
                        brandId = respBody.getMessage().getBrandId();
                    }
                }

                @Override
                protected void doFailResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse resp) {
                    super.doFailResponse(call, resp);
                    closeProgressDialog();
                    DirectCodeActivity.this.displayToast(resp.getHead().getRetInfo());
                }
            });

        } else {
            final FlashPayRequest request = new FlashPayRequest();
            request.setAmount(amount);
            request.setInNumber(inNumber);
            request.setContractId(contractId);
            request.setPayPwdPassToken(payPwdToken);

            request.setCardId(cardId);
            request.setPrdtId(intoPrdtId);
            Call<FlashPayResponse> call = HttpUtil.getManageService(IReChargeService.class).flashPay(request);
            call.enqueue(new HttpCommonCallback<FlashPayResponse>(this) {
                @Override
                protected void doSuccessResponse(Call<FlashPayResponse> call, FlashPayResponse respBody) {
                    closeProgressDialog();
                    if (respBody.getHead().isSuccessful()) {
                        i = 60;
                        resent_check_code.setEnabled(false);
                        new DaoJiShiThread().start();
                        orderId = respBody.getMessage().getOrderId();
                        token = respBody.getMessage().getToken();
                        mobile = respBody.getMessage().getMobile();

                    }
                }

                @Override
                protected void doFailResponse(Call<FlashPayResponse> call, FlashPayResponse resp) {
                    super.doFailResponse(call, resp);
                    closeProgressDialog();
                    DirectCodeActivity.this.displayToast(resp.getHead().getRetInfo());
                }
            });
        }


    }

    /**
     * Makes no network call itself: puts the code, the tokens, the card data and the order data
     * into a bundle for PayCardAgainActivity, then finishes this screen.
     */
    private void doDirectHardOffline(String code) {
        Intent intent = new Intent(DirectCodeActivity.this, PayCardAgainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("outCheckData", outCardCheckData);
        bundle.putString("payPwdToken", payPwdToken);
        bundle.putString("walletRechargePassToken", walletRechargePassToken);
        bundle.putString("outNumber", amount);
        bundle.putString("inNumber", inNumber);
        bundle.putString("aid", aid);
        bundle.putString("routeInfo", routeInfo);
        bundle.putString("cardInfo", cardInfo);
        bundle.putString("cardId", cardId);
        bundle.putString("prdtName", prdtName);
        bundle.putString("brhName", brhName);
        bundle.putString("brandName", brandName);
        bundle.putString("balance", balance);
        bundle.putString("outPrdtId", outPrdtId);
        // serBrhId, which may have been updated by sendSmsCode, goes on under the inBrhId key.
        bundle.putString("inBrhId", serBrhId);
        bundle.putString("intoPrdtId", intoPrdtId);
        bundle.putString("fromAccountName", fromAccountName);
        bundle.putString("type", type);
        bundle.putString("contractId", contractId);
        bundle.putString("tradeNo", tradeNo);
        bundle.putString("token", token);
        bundle.putString("smsCode", code);
        bundle.putString("orderId", orderId);
        bundle.putString("amount", amount);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    /**
     * Confirms an online hard-card transfer with the entered code and the latest order and token.
     * A successful head opens PaySuccessActivity with the response's amounts and names; otherwise
     * the return code decides the next screen.
     */
    private void doDirectHardOnline(String code) {
        showProgressDialog();
        DirectHardOnlineConfirmRequest request = new DirectHardOnlineConfirmRequest();
        request.setContractId(contractId);
        request.setToken(token);
        request.setSmsCode(code);
        request.setOrderId(orderId);
        request.setPrdtId(intoPrdtId);
        request.setCardCheckData(inCardCheckData);
        request.setBrhId(serBrhId);
        request.setBrandId(brandId);
        request.setPayPwdPassToken(payPwdToken);

        Call<DirectHardOnlineConfirmResponse> call = HttpUtil.getManageService(IPayService.class).getHardCodeOnlineConfirm(request);
        call.enqueue(new HttpCommonCallback<DirectHardOnlineConfirmResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<DirectHardOnlineConfirmResponse> call, DirectHardOnlineConfirmResponse resp) {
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
                    // The receiving account name shown on the success screen is the product name
                    // taken from the Intent.
                    bundle.putString("toAccountName", prdtName);
                    openActivity(PaySuccessActivity.class, bundle);
                    finishActivity();
                } else {
                    // For return code R002, TradeUncompleteActivity opens on top of this screen
                    // and next_step stays disabled; any other failure re-enables it so that the
                    // user can retry.
                    if (resp.getHead().getRetCode().equals("R002")) {
                        Intent intent = new Intent(DirectCodeActivity.this,
                                TradeUncompleteActivity.class);
                        startActivity(intent);
                    } else {
                        next_step.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<DirectHardOnlineConfirmResponse> call, Throwable t) {
                super.onFailure(call, t);
                next_step.setEnabled(true);
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<DirectHardOnlineConfirmResponse> call, DirectHardOnlineConfirmResponse resp) {
                super.doFailResponse(call, resp);
                next_step.setEnabled(true);
                closeProgressDialog();
                if (resp.getHead().getRetCode().equals("R002")) {
                    Intent intent = new Intent(DirectCodeActivity.this,
                            TradeUncompleteActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Online soft-card confirm. It follows the same success and failure handling as
     * doDirectHardOnline but uses flashPay2, and it sends no branch or brand id.
     */
    private void doDirectSoftOnline(String code) {
        showProgressDialog();

        FlashPayRequest2 request = new FlashPayRequest2();
        request.setContractId(contractId);
        request.setPrdtId(intoPrdtId);
        request.setCardCheckData(inCardCheckData);
        request.setToken(token);
        request.setSmsCode(code);
        request.setOrderId(orderId);
        request.setPayPwdPassToken(payPwdToken);

        Call<FlashPayResponse2> call = HttpUtil.getManageService(IReChargeService.class).flashPay2(request);
        call.enqueue(new HttpCommonCallback<FlashPayResponse2>(this) {
            @Override
            protected void doSuccessResponse(Call<FlashPayResponse2> call, FlashPayResponse2 resp) {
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
                } else {
                    if (resp.getHead().getRetCode().equals("R002")) {
                        Intent intent = new Intent(DirectCodeActivity.this,
                                TradeUncompleteActivity.class);
                        startActivity(intent);
                    } else {
                        next_step.setEnabled(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<FlashPayResponse2> call, Throwable t) {
                super.onFailure(call, t);
                next_step.setEnabled(true);
                closeProgressDialog();
            }

            @Override
            protected void doFailResponse(Call<FlashPayResponse2> call, FlashPayResponse2 resp) {
                super.doFailResponse(call, resp);
                next_step.setEnabled(true);
                closeProgressDialog();
                if (resp.getHead().getRetCode().equals("R002")) {
                    Intent intent = new Intent(DirectCodeActivity.this,
                            TradeUncompleteActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Blocks its calling thread (doRechargeThread) until the bank recharge request finishes or 30
     * seconds pass. It leaves its result in bRecharge and bRechargeInfo and returns the failure
     * message, or "" when there is none.
     */
    private String BankRecharge(String smsCode) {
        // Shows the progress dialog through mHandler, because this method runs off the main
        // thread.
        mHandler.sendEmptyMessage(1);
        // A final local list carries the result out of the observer callback, which runs on an io
        // thread.
        final List<String> ret = new ArrayList<String>();
        final CountDownLatch latch = new CountDownLatch(1);
        // Cleared first so that an error or a timeout leaves bRecharge false, which the caller
        // treats as a failure.
        bRecharge = false;
        OfflineRechargeRequest request = new OfflineRechargeRequest();
        request.setContractId(contractId);
        request.setToken(token);
        request.setCardCheckData(walletCardCmd);
        request.setSmsCode(smsCode);
        request.setOrderId(orderId);
        request.setBrhId(serBrhId);
        request.setPrdtId(intoPrdtId);


        Observable<OfflineRechargeResponse> observable = HttpUtil.getManageService(IPayService.class).offlineRecharge(request);
        observable.subscribeOn(Schedulers.io()).subscribe(new Observer<OfflineRechargeResponse>() {
            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                latch.countDown();
                // Only errors close the dialog here; on success it stays open until
                // doSoftOfflineRecharge's request completes.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(OfflineRechargeResponse offlineRechargeResponse) {
                bRecharge = offlineRechargeResponse.getHead().isSuccessful();
                if (!bRecharge) {
                    bRechargeInfo = offlineRechargeResponse.getHead().getRetInfo();
                    ret.add(bRechargeInfo);
                }
            }
        });
        try {
            // Returns after 30 seconds even with no response; the caller then sees bRecharge as
            // false.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret.size() > 0 ? ret.get(0) : "";
    }

    /**
     * Asks the server for the MAC used to write the card, after saving a PayConfirmBean for this
     * attempt. It blocks up to 15 seconds and returns the MAC JSON, or "" on failure or timeout.
     */
    private String doSoftOfflineRecharge(String smsCode) {
        // A fresh serial for each attempt, so each retry is saved and requested under its own
        // number.
        orderSerial = Utils.getTradeNo();
        String createTime = "" + System.currentTimeMillis();
        String payType;
        // Maps type "2" to pay type "2" and anything else to "0"; for example, type "1" gives "0".
        // type comes only from the offline extras.
        if (type.equals("2")) {
            payType = "2";
        } else {
            payType = "0";
        }
        payConfirmBean = new PayConfirmBean(orderSerial, writecardsta, cardInfo, routeInfo, createTime, "1", payType, cardId, inNumber, walletCardCmd);
        // Saved before the request is sent, so that a record of this attempt exists whatever the
        // request's outcome.
        payConfirmBean.save();

        Log.e("flashpay", "amount:"+amount);
        Log.e("flashpay", "inNumber:"+inNumber);

        final List<String> ret = new ArrayList<String>();
        final CountDownLatch latch = new CountDownLatch(1);
        DirectOfflineRequest request = new DirectOfflineRequest();
        request.setAmount(amount);
        request.setOrderId(orderId);
        request.setInNumber(inNumber);
        request.setJfCardCmd(outCardCheckData);
        request.setWalletCardCmd(walletCardCmd);
        request.setWalletCardInfo(cardInfo);
        request.setRouteInfo(routeInfo);
        request.setOrderSerial(orderSerial);
        Observable<OfflineWalletAppResponse> call = HttpUtil.getManageService(IPayService.class).offlineBankApply(request);
        call.subscribeOn(Schedulers.io()).subscribe(new Observer<OfflineWalletAppResponse>() {
            @Override
            public void onCompleted() {
                latch.countDown();
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                latch.countDown();
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onNext(OfflineWalletAppResponse offlineWalletAppResponse) {
                // On success it keeps mac2 and the terminal number for the card write and the
                // trade fields for the success screen. On failure it marks the saved bean with
                // status "0" and keeps the server's retInfo for the retry screen.
                if (offlineWalletAppResponse.getHead().isSuccessful()) {
                    mac2 = new Gson().toJson(offlineWalletAppResponse.getMessage().getMac2());
                    // The server's terminal number must be a decimal integer string for this
                    // parseInt call.
                    terminalTranNo = Integer.parseInt(offlineWalletAppResponse.getMessage().getTerminalTranNo());
                    Log.e("walletlog", "--->>mac2:" + mac2);
                    ret.add(mac2);

                    rechargeAmt = offlineWalletAppResponse.getMessage().getRechargeAmt();
                    realAmount = offlineWalletAppResponse.getMessage().getRealAmount();
                    outAmount = offlineWalletAppResponse.getMessage().getOutAmount();
                    paymentName = offlineWalletAppResponse.getMessage().getPaymentName();
                    receivablesName = offlineWalletAppResponse.getMessage().getReceivablesName();
                    direction = offlineWalletAppResponse.getMessage().getDirection();
                    tradeName = offlineWalletAppResponse.getMessage().getTradeName();
                    tradeImg = offlineWalletAppResponse.getMessage().getTradeImg();
                } else {
                    payConfirmBean.setStatus("0");
                    payConfirmBean.update();
                    retInfo = offlineWalletAppResponse.getHead().getRetInfo();
                }
            }
        });
        try {
            // After 15 seconds without completion it returns "", and that empty MAC is what
            // doRechargeThread passes to PosTLSDKUtil.doRecharage.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        String result = "";
        if (ret.size() > 0) {
            Log.e("walletlog", "--->>ret：" + ret.get(0));
            result = ret.get(0);
        } else {
            Log.e("walletlog", "--->>ret is null");
        }

        return result;
    }

    private void initView() {
        next_step = (Button) findViewById(R.id.next_step);

        valid_code_edit = (EditText) findViewById(R.id.check_code);
        resent_check_code = (Button) findViewById(R.id.resent_check_code);
        ur_phone_no = (TextView) findViewById(R.id.ur_phone_no);

        titleContent = (TextView) findViewById(R.id.titleContent);
        titleContent.setText("输入验证码");

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // Shows the mobile number from the Intent; later sendSmsCode responses update the field
        // but not this text.
        ur_phone_no.setText(mobile);

        //重新获取验证码
        resent_check_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });

        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = valid_code_edit.getText().toString();

                // The code must be exactly six characters: an empty field and a value such as
                // "12345" each show their own message, and nothing is sent.
                if (StringUtils.isEmpty(code)) {
                    DirectCodeActivity.this.displayToast(getResources().getString(R.string.valid_valid_code_empty));
                } else if (code.length() != 6) {
                    DirectCodeActivity.this.displayToast(getResources().getString(R.string.valid_valid_code_invalid));
                } else {
                    // Disabled against double submission; the confirm paths re-enable it.
                    next_step.setEnabled(false);

                    Log.e("flashpay", "isHardCard:" + isHardCard);
                    Log.e("flashpay", "isOffline:" + isOffline);

                    // isHardCard "0" sends soft cards to the worker thread (offline) or to
                    // flashPay2 (online); "1" sends hard cards to the PayCardAgainActivity
                    // hand-off or to the online confirm. Any other value leaves next_step disabled
                    // and sends nothing.
                    if (isHardCard.equals("0")) {
                        if (isOffline) {
                            //线下转账,软卡
                            new doRechargeThread(code).start();
                        } else {
                            //线上转账,软卡
                            doDirectSoftOnline(code);
                        }
                    } else if (isHardCard.equals("1")) {
                        if (isOffline) {
                            //线下转账,硬卡
                            doDirectHardOffline(code);
                        } else {
                            //线上转账,硬卡
                            doDirectHardOnline(code);
                        }
                    }
                }

            }
        });
    }

    /**
     * Encrypts the stored password with YHHelper, sends it for verification, and on success keeps
     * the new payPwdToken and requests an SMS code; sendSmsCode's callbacks close the dialog
     * opened here.
     */
    private void validPayPwd() {
        showProgressDialog();
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        request.setPayPwd(YHHelper.encryptPwd(password));
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                if (resp.getHead().isSuccessful()) {
                    payPwdToken = resp.getMessage().getPayPwdPassToken();
                    sendSmsCode();
                }
            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
    }

    private String toAccountName;
    private String retInfo;
    /**
     * Shared with doRechargeThread: retInfo holds the message for the retry screen, and failCount
     * counts failed card writes.
     */
    private int failCount;

    /**
     * Lets worker threads drive the progress dialog: message 1 shows it and message 2 closes it,
     * each only while isRun is true; other values are ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isRun)
                        showProgressDialog();
                    break;
                case 2:
                    if (isRun)
                        closeProgressDialog();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isRun;

    /**
     * Runs the offline soft-card recharge off the main thread, because BankRecharge,
     * doSoftOfflineRecharge and the SDK calls all block.
     */
    class doRechargeThread extends Thread {
        private String code;

        public doRechargeThread(String code) {
            this.code = code;
        }

        @Override
        public void run() {
            try {
                String stdType = "01";
                // Parses the "01" literal to the byte 1, which is passed as the standard to both
                // SDK calls.
                byte standards = Byte.parseByte(stdType);
                // inNumber must parse as an int; for example "100" gives 100, and a value that
                // does not parse throws into the catch below. The initialize result supplies the
                // card command and the step index that the second SDK call needs.
                ResultBean recharageInitialize = PosTLSDKUtil.doRecharageInitialize(standards, Integer.parseInt(inNumber), null, null, null, null);
                walletCardCmd = recharageInitialize.getCmd();
                // With no card command it shows the read-card error and returns, leaving next_step
                // disabled.
                if (TextUtils.isEmpty(walletCardCmd)) {
                    DirectCodeActivity.this.displayToast(getResources().getString(R.string.read_card_error));
                    return;
                }

                // For type "2" a bank recharge has to succeed before the MAC is requested; on
                // failure it closes the dialog, shows bRechargeInfo and re-enables next_step on
                // the main thread.
                if (type.equals("2")) {
                    BankRecharge(code);
                    if (!bRecharge) {
                        mHandler.sendEmptyMessage(2);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(DirectCodeActivity.this.getApplicationContext(), bRechargeInfo, Toast.LENGTH_SHORT).show();
                                next_step.setEnabled(true);
                            }
                        });
                        return;
                    }
                }

                String mac = doSoftOfflineRecharge(code);
                // Writes the card with the server's MAC, continuing from the step that initialize
                // returned.
                ResultBean resultBean = PosTLSDKUtil.doRecharage(standards, mac, recharageInitialize.getCurrentStep(), null, null, null, null);
                Log.e("walletlog", "--->>isSuccessful:" + resultBean.isSuccessful());
                if (resultBean.isSuccessful()) {
                    //充值成功
                    walletCardInfo.setTac(resultBean.getTradeLogVo().getTac());
                    walletCardInfo.setTerminalTranNo(terminalTranNo);

                    writecardsta = "1";
                    payConfirmBean.setWritecardsta(writecardsta);
                    payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
                    payConfirmBean.update();

                    Bundle bundle = new Bundle();
                    bundle.putString("rechargeAmt", rechargeAmt);
                    bundle.putString("realAmount", realAmount);
                    bundle.putString("outAmount", outAmount);
                    bundle.putString("paymentName", paymentName);
                    bundle.putString("receivablesName", receivablesName);
                    bundle.putString("direction", direction);
                    bundle.putString("tradeName", tradeName);
                    bundle.putString("tradeImg", tradeImg);
                    bundle.putString("toAccountName", prdtName);
                    openActivity(PaySuccessActivity.class, bundle);
                    EventBus.getDefault().post(new checkOfflinePayEvent(""));
                    DirectCodeActivity.this.finish();
                } else {
                    //充值失败
                    walletCardInfo.setTac("");
                    walletCardInfo.setTerminalTranNo(terminalTranNo);

                    writecardsta = "0";
                    payConfirmBean.setWritecardsta(writecardsta);
                    payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
                    payConfirmBean.update();

                    failCount++;
                    // failCount goes up once per failure: after the first and second failures the
                    // retry screen opens over this activity; on the third (failCount 3) the final
                    // failure screen opens and this activity finishes.
                    if (failCount > 2) {
                        //写卡失败超过两次直接返回
                        Intent intent = new Intent(DirectCodeActivity.this, SuiXingChongFailActivity.class);
                        startActivity(intent);
                        DirectCodeActivity.this.finish();
                    } else {
                        // A non-empty mac2 means the server apply succeeded at some point, so the
                        // card-write message replaces the server or default retInfo.
                        if (!TextUtils.isEmpty(mac2)) {
                            retInfo = "写卡失败";
                        }
                        Intent intent = new Intent(DirectCodeActivity.this, SuiXingChongReFailActivity.class);
                        intent.putExtra("retInfo", retInfo);
                        startActivity(intent);
                    }
                    EventBus.getDefault().post(new checkOfflinePayEvent(""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
