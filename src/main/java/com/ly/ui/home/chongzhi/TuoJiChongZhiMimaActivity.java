/*
 * Drives a card top-up that starts once the user has typed six digits of a payment password. The
 * flow runs in this order: the password is checked with the server, then on a worker thread the
 * card's check data is read, then the card files and balance are read. When type is "2", an
 * SMS-verified order is requested and the flow hands off to DirectCodeActivity. For any other
 * type, a load command is taken from the chip, the server is asked for a MAC, and the MAC is
 * written to the card. The steps pass results through instance fields, such as payPwdPassToken,
 * outCheckData, walletCardCmd, routeInfo, cardInfo and payConfirmBean. The flag field keeps a
 * second run from starting until a failure or onResume re-arms the input.
 */
package com.ly.ui.home.chongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.base.BaseActivity;
import com.ly.bean.CardInfo;
import com.ly.bean.PayConfirmBean;
import com.ly.bean.RouteInfo;
import com.ly.event.checkOfflinePayEvent;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.pay.DirectHardCodeRequest;
import com.ly.http.request.pay.OffLineWalletAppRequest;
import com.ly.http.request.pay.VerifyPayPwdRequest;
import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.pay.DirectHardCodeResponse;
import com.ly.http.response.pay.OfflineWalletAppResponse;
import com.ly.http.response.pay.VerifyPayPwdResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.home.PayFailActivity;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.ui.home.suixingchong.DirectCodeActivity;
import com.ly.ui.view.PasswordInputView;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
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

public class TuoJiChongZhiMimaActivity extends BaseActivity {
    private TextView amout_lbl;
    private TextView forget_pwd_link;
    private TextView tv_pay_pwd_from;
    private TextView tv_pay_pwd_to;
    private PasswordInputView passwordInputView; //密码输入框
    /**
     * Gate for the password watcher: while false, reaching six characters starts nothing.
     * validPayPwd's trigger clears it, and doSomethingOnFail and onResume set it back.
     */
    private boolean flag = true;
    private String amount;//转帐金额
    private String password;//支付密码
    private String fromAccountName;//转出账户
    private String toAccountName;
    /**
     * card supplies the card id checked in queryCardInfo and the branch and brand names passed to
     * DirectCodeActivity; account supplies the AID and product title.
     */
    private CardListResponse.Card card;
    private CardDetailResponse.CardDetail account;
    /**
     * Distinct from cardId below: Cardid is read from the chip (file 15's appSN, or file 19's card
     * number when that file is read) and goes into routeInfo, while cardId comes from the intent
     * and goes into the SMS order request.
     */
    private String Cardid;
    private String cityCode;
    private String cardNo;
    private RouteInfo routeInfo;
    /**
     * "01" is set once at creation and becomes "00" only after file 19 is read. It is never set
     * back, so a later attempt in the same activity keeps "00".
     */
    private String ifcsc;
    private CardInfo cardInfo;
    private String inAt;
    private String outAt;
    /**
     * Generated once per activity instance, so every retry from this screen sends and saves the
     * same order serial.
     */
    private String orderSerial;
    private String inNumber;
    private String outNumber;
    /**
     * "2" selects the SMS-verified order path in queryCardInfo; any other value loads the card
     * directly.
     */
    private String type;
    /**
     * walletRechargePassToken comes in with the intent, while payPwdPassToken is only set once the
     * server accepts the password. Both are sent with the MAC request and the SMS order request.
     */
    private String walletRechargePassToken;
    private String payPwdPassToken;
    private String intoPrdtId;
    private String outPrdtId;
    private String contractId;
    private String brandId;
    private String cardId;
    private String realMoney;
    /**
     * outCheckData is the command from checkCardInfoInit in getCheckDataOut; walletCardCmd is the
     * load command from doRecharageInitialize. Both are sent with the MAC request.
     */
    private String outCheckData;
    private String walletCardCmd;
    /**
     * Stays 0 when the balance query fails; it is passed on as a string only on the SMS path.
     */
    private int balance;
    private String brhId;
    private String isHardCard;

    private String rechargeAmt;
    private String realAmount;
    private String outAmount;
    private String paymentName;
    private String receivablesName;
    private String direction;
    private String tradeName;
    private String tradeImg;
    /**
     * Set only when the server accepts the MAC request. queryCardInfo checks it to tell a failed
     * chip write (server answered) from a failed request.
     */
    private String mac2;
    /**
     * Comes from the server's response and is stored in cardInfo after the write, whether the
     * write succeeds or not.
     */
    private int terminalTranNo;
    private String writecardsta;//是否写芯片成功 1表示成功 0表示失败
    /**
     * Holds the server's retInfo when the MAC request is refused, or "写卡失败" when a MAC arrived but
     * the write failed. It is shown on PayFailActivity.
     */
    private String retInfo;
    /**
     * Created and saved in doOnlineRecharge before the chip write, then updated with the write
     * status and card info afterwards, so queryCardInfo relies on doOnlineRecharge having run
     * first.
     */
    private PayConfirmBean payConfirmBean;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_password);
        // getExtras() must be non-null. Any key the caller leaves out comes back as null, and type
        // and inNumber are later dereferenced or parsed.
        amount = this.getIntent().getExtras().getString("amount");
        fromAccountName = this.getIntent().getExtras().getString("fromAccountName");
        card = (CardListResponse.Card) this.getIntent().getExtras().getSerializable("card");
        account = (CardDetailResponse.CardDetail) this.getIntent().getExtras().getSerializable("account");
        inAt = this.getIntent().getExtras().getString("inAt");
        outAt = this.getIntent().getExtras().getString("outAt");
        outPrdtId = this.getIntent().getExtras().getString("outPrdtId");
        inNumber = this.getIntent().getExtras().getString("inNumber");
        outNumber = this.getIntent().getExtras().getString("outNumber");
        walletRechargePassToken = this.getIntent().getExtras().getString("walletRechargePassToken");
        toAccountName = this.getIntent().getExtras().getString("toAccountName");
        type = this.getIntent().getExtras().getString("type");
        contractId = this.getIntent().getExtras().getString("contractId");
        realMoney = this.getIntent().getExtras().getString("realMoney");
        cardId = this.getIntent().getExtras().getString("cardId");
        intoPrdtId = this.getIntent().getExtras().getString("intoPrdtId");
        isHardCard = this.getIntent().getExtras().getString("isHardCard");
        amout_lbl = (TextView) this.findViewById(R.id.tv_pay_pwd_amount);
        forget_pwd_link = (TextView) this.findViewById(R.id.tv_pay_pwd_forget);
        tv_pay_pwd_from = (TextView) this.findViewById(R.id.tv_pay_pwd_from);
        tv_pay_pwd_to = (TextView) this.findViewById(R.id.tv_pay_pwd_to);
        // For example, an amount of "10.00" is shown as "10.00元".
        amout_lbl.setText(amount + "元");
        tv_pay_pwd_from.setText(fromAccountName);
        tv_pay_pwd_to.setText(toAccountName);
        //标题部分
        ImageView iv_pay_pwd_back = (ImageView) findViewById(R.id.iv_pay_pwd_back);
        iv_pay_pwd_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        forget_pwd_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(ForgetPayPwdVerifiedActivity.class);
            }
        });
        passwordInputView = (PasswordInputView) findViewById(R.id.piv_pay_pwd);
        passwordInputView.addTextChangedListener(new EditChangedListener());
        // These defaults are set once per activity, not per attempt, so values changed by a failed
        // attempt carry into the next one.
        orderSerial = Utils.getTradeNo();
        writecardsta = "0";
        ifcsc = "01";
        terminalTranNo = 0;
        balance = 0;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen re-arms the six-digit trigger, for example after coming back
        // from ForgetPayPwdVerifiedActivity.
        flag = true;
        passwordInputView.requestFocus();
        hideOrShowSoftInput(true, passwordInputView);

    }

    /**
     * Reads the card files, then branches on type: "2" requests an SMS-verified order, and any
     * other value tops up the card here by getting the load command, fetching the MAC online and
     * writing it to the chip. An exception at any step closes the dialog, shows a message and
     * re-arms the input.
     */
    private void queryCardInfo() {
        try {
            // This local cardId shadows the field and comes from the selected card, not from the
            // intent.
            String cardId = card.getCardId();
            if (StringUtils.isEmpty(cardId)) {
                displayToast(R.string.msg_shandui_card_not_exist);
            } else {
                String stdType = "01";
                byte standards = Byte.parseByte(stdType);
                // The POS SDK is initialised with standard "01", and the card application is set
                // to this card, before any chip call below.
                int init = SDKSecurity.initPos(stdType);
                Log.i("flashpay", "init:" + init);
                SDKSecurity.initCardApplication(cardId);


                // The account's AID is checked here, unlike the fixed AID in getCheckDataOut.
                boolean hasAid = PosTLSDKUtil.checkHasAid(standards, account.getAid(), null);
                Log.e("flashpay", "--->>hasAid:" + account.getAid() + ":" + hasAid);
                if (hasAid) {
                    ResultBean resultBean15 = PosTLSDKUtil.queryCardInfo15(standards, null);
                    if (!resultBean15.isSuccessful()) {
                        Log.e("offlinepay", "--->>没有15文件");
                    }
                    // File 15 gives the starting values. When file 19 reads, it replaces Cardid,
                    // cardNo and cityCode and sets brhId and brandId. When file 16 reads, it
                    // replaces cardNo again, so file 16's card number takes priority.
                    Cardid = resultBean15.getCardFile15().getAppSN();
                    cityCode = resultBean15.getCardFile15().getCityCode();
                    cardNo = resultBean15.getCardFile15().getAppSN();
                    brhId = "";
                    ResultBean resultBean19 = PosTLSDKUtil.queryCardInfo(standards, null);
                    if (resultBean19.isSuccessful()) {
                        Cardid = resultBean19.getCardNumber();// appsn
                        cardNo = resultBean19.getCardFile19().getCardNumber();//外部卡ID
                        cityCode = resultBean19.getCardFile19().getCityCode();
                        brhId = resultBean19.getCardFile19().getBrhId();
                        brandId = resultBean19.getCardFile19().getBrandNumber();
                        Log.e("offlinepay", "--->>get resultBean19");
                        ifcsc = "00";//读取19文件成功
                    }
                    ResultBean resultBean16 = PosTLSDKUtil.queryCardInfo16(standards, null);
                    if (resultBean16.isSuccessful()) {
                        cardNo = resultBean16.getCardFile16().getCardNo();
                        Log.e("offlinepay", "--->>get resultBean16");
                    }
                    // routeInfo and cardInfo are built only after all three file reads, so they
                    // carry the final Cardid, cityCode, cardNo and ifcsc. cardInfo starts with an
                    // empty TAC and terminal number 0.
                    routeInfo = new RouteInfo(account.getAid(), cityCode, Cardid, ifcsc);
                    Log.e("offlinepay", "--->>routeInfo:" + new Gson().toJson(routeInfo).toString());
                    cardInfo = new CardInfo(cityCode, resultBean15.getCardFile15().getAppSN(), cardNo, "", 0);
                    //查询卡余额balance
                    ResultBean rb = PosTLSDKUtil.queryCardBalance(standards, null);
                    if (rb.isSuccessful()) {
                        balance = rb.getBalance();
                        Log.e("flashpay", "--->>balance:" + balance);
                    }

                    // On the SMS path nothing is written to the card here; the SMS order request
                    // hands the card and route details on to DirectCodeActivity.
                    if (type.equals("2")) {
                        SkipToSmsCode();
                    } else {
                        //获取圈存指令
                        ResultBean recharageInitialize = PosTLSDKUtil.doRecharageInitialize(standards, Integer.parseInt(inNumber), null, null, null, null);
                        walletCardCmd = recharageInitialize.getCmd();
                        // An empty command means the chip gave no load command, so no order is
                        // saved and no server request is made.
                        if (TextUtils.isEmpty(walletCardCmd)) {
                            displayToast(getResources().getString(R.string.read_card_error));
                            closeProgressDialog();
                            doSomethingOnFail();
                        } else {
                            // This call blocks the worker thread for up to 15 seconds. It also
                            // creates payConfirmBean, which both branches below update.
                            String mac = doOnlineRecharge();
                            //执行圈存
                            ResultBean resultBean = PosTLSDKUtil.doRecharage(standards, mac, recharageInitialize.getCurrentStep(), null, null, null, null);
                            closeProgressDialog();
                            Log.e("offlinepay", "--->>isSuccessful:" + resultBean.isSuccessful());
                            if (resultBean.isSuccessful()) {
                                // On success, the record is updated with the chip's TAC, the
                                // server's terminal number and write status "1". The success
                                // screen then shows the amounts and names filled in by
                                // doOnlineRecharge's response.
                                cardInfo.setTac(resultBean.getTradeLogVo().getTac());
                                cardInfo.setTerminalTranNo(terminalTranNo);
                                writecardsta = "1";
                                payConfirmBean.setWritecardsta(writecardsta);
                                payConfirmBean.setWalletCardInfo(new Gson().toJson(cardInfo));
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
                                bundle.putString("toAccountName", account.getPrdtTitle());
                                openActivity(PaySuccessActivity.class, bundle);
                                // The event is posted on both outcomes, so listeners hear about
                                // every finished write attempt.
                                EventBus.getDefault().post(new checkOfflinePayEvent(""));
                                finishActivity();
                            } else {
                                // On a failed write, the record keeps an empty TAC and status "0".
                                // This screen stays open under the failure page.
                                cardInfo.setTac("");
                                cardInfo.setTerminalTranNo(terminalTranNo);
                                writecardsta = "0";
                                payConfirmBean.setWritecardsta(writecardsta);
                                payConfirmBean.setWalletCardInfo(new Gson().toJson(cardInfo));
                                payConfirmBean.update();
                                EventBus.getDefault().post(new checkOfflinePayEvent(""));
                                if (!TextUtils.isEmpty(mac2)) {
                                    retInfo = "写卡失败";
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("retInfo", retInfo);
                                bundle.putString("type", "充值");
                                openActivity(PayFailActivity.class, bundle);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            displayToast(getResources().getString(R.string.read_card_error));
            doSomethingOnFail();
        }
    }

    /**
     * 离线交易上送服务器
     */
    private String doOnlineRecharge() {
        String createTime = System.currentTimeMillis() + "";
        String payType = "";
        // Within this class this method is only called from the branch where type is not "2", so
        // payType is "0" there.
        if (type.equals("2")) {
            payType = "1";
        } else {
            payType = "0";
        }
        // The order record is saved with status "1" before the request is sent. The onNext handler
        // below sets it to "0" if the server refuses.
        payConfirmBean = new PayConfirmBean(orderSerial, writecardsta, new Gson().toJson(cardInfo), new Gson().toJson(routeInfo), createTime, "1", payType, cardNo, inNumber, walletCardCmd);
        payConfirmBean.save();

        OffLineWalletAppRequest request = new OffLineWalletAppRequest();
        request.setWalletCardCmd(walletCardCmd);
        request.setJfCardCmd(outCheckData);
        request.setPayPwdPassToken(payPwdPassToken);
        request.setWalletRechargePassToken(walletRechargePassToken);
        request.setOutNumber(outNumber);
        request.setInNumber(inNumber);
        request.setRouteInfo(new Gson().toJson(routeInfo));
        request.setWalletCardInfo(new Gson().toJson(cardInfo));
        request.setOrderSerial(orderSerial);
        request.setOutPrdtId(outPrdtId);
        Observable<OfflineWalletAppResponse> call = HttpUtil.getManageService(IPayService.class).getOfflineWalletApp2(request);
        // A single-element list and a latch turn the async Observable into a blocking call. The
        // subscriber runs on the io scheduler while the calling worker thread waits.
        final List<String> ret = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        call.subscribeOn(Schedulers.io())
                .subscribe(new Observer<OfflineWalletAppResponse>() {
                    @Override
                    public void onCompleted() {
                        latch.countDown();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        latch.countDown();
                    }

                    @Override
                    public void onNext(OfflineWalletAppResponse offlineWalletAppResponse) {
                        // Only a successful head adds a value to ret. Any other outcome leaves ret
                        // empty, and the method returns "".
                        if (offlineWalletAppResponse.getHead().isSuccessful()) {
                            // The response fields set here, such as rechargeAmt and realAmount,
                            // are read later by queryCardInfo's success bundle.
                            mac2 = new Gson().toJson(offlineWalletAppResponse.getMessage().getMac2());
                            terminalTranNo = Integer.parseInt(offlineWalletAppResponse.getMessage().getTerminalTranNo());
                            Log.e("offlinepay", "--->>mac2:" + mac2);
                            ret.add(mac2);
                            //把实际到账金额显示出来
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
            // Whichever comes first ends the wait: onCompleted, onError, or 15 seconds passing.
            // For example, a reply in 2 seconds returns at once, while no reply returns after 15
            // seconds with ret empty.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (ret.size() > 0) {
            Log.e("offlinepay", "--->>ret：" + ret.get(0));
            return ret.get(0);
        } else {
            Log.e("offlinepay", "--->>ret is null");
            return "";
        }
    }


    private void validPayPwd() {
        // By this point the watcher has seen exactly six characters.
        password = passwordInputView.getText().toString();
        VerifyPayPwdRequest request = new VerifyPayPwdRequest();
        // The password goes to the server only as YHHelper.encryptPwd's result; the plain text
        // stays in password and is later put in the SMS-path bundle.
        request.setPayPwd(YHHelper.encryptPwd(password));
        showProgressDialog();
        Call<VerifyPayPwdResponse> call = HttpUtil.getCommonService(IPayService.class).validPayPwd(request);
        call.enqueue(new HttpCommonCallback<VerifyPayPwdResponse>(this) {
            protected void doSuccessResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                // The token is stored before the card steps start, because both the MAC request
                // and the SMS order request send it.
                payPwdPassToken = resp.getMessage().getPayPwdPassToken();
                // The progress dialog opened above stays up through the card steps. It is only
                // closed after the load write, in SkipToSmsCode's callbacks, or on failure.
                // The steps wait for the server's MAC, so they run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getCheckDataOut();
                    }
                }).start();
            }

            // A refused password closes the dialog and clears the input, so the user can type the
            // six digits again.
            protected void doFailResponse(Call<VerifyPayPwdResponse> call, VerifyPayPwdResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                doSomethingOnFail();
            }

            @Override
            public void onFailure(Call<VerifyPayPwdResponse> call, Throwable t) {
                super.onFailure(call, t);
                doSomethingOnFail();
            }
        });
    }

    private void doSomethingOnFail() {
        // Runs on the UI thread because it is called from the card worker thread as well as from
        // callbacks. Clearing the text and setting flag lets the next six digits start a new
        // attempt.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                passwordInputView.setText("");
                flag = true;
            }
        });
    }

    /**
     * A card's check data could not be read: tells the user, closes the dialog and resets the input.
     */
    private void checkDataFailed() {
        displayToast(getResources().getString(R.string.card_info_fail));
        closeProgressDialog();
        doSomethingOnFail();
    }


//申请短信验证订单并跳转到验证码页面
    private void SkipToSmsCode() {
        DirectHardCodeRequest request = new DirectHardCodeRequest();
        request.setContractId(contractId);
        // The order amount is outNumber, while the amount passed to the next screen comes from
        // realMoney through YHHelper.getMoneyFen.
        request.setAmount(outNumber);
        request.setCardId(cardId);
        request.setPrdtId(intoPrdtId);
        request.setInNumber(inNumber);
        request.setPayPwdPassToken(payPwdPassToken);
        request.setBrandId(brandId);
        request.setWalletRechargePassToken(walletRechargePassToken);
        request.setTradeType("1");
        Call<DirectHardCodeResponse> call = HttpUtil.getManageService(IPayService.class).getOfflineHardCode(request);
        // This enqueue is async, so the worker thread that called it ends at once; the result
        // arrives in these callbacks.
        call.enqueue(new HttpCommonCallback<DirectHardCodeResponse>() {
            protected void doSuccessResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse respBody) {
                closeProgressDialog();
                // Only a successful head moves on to the code screen. brandId is first replaced
                // with the server's value, so the bundle carries the server's brand id.
                if (respBody.getHead().isSuccessful()) {
                    brandId = respBody.getMessage().getBrandId();
                    Intent intent = new Intent(TuoJiChongZhiMimaActivity.this, DirectCodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("payPwdToken", payPwdPassToken);
                    bundle.putString("contractId", contractId);
                    bundle.putString("amount", YHHelper.getMoneyFen(realMoney));
                    bundle.putString("orderId", respBody.getMessage().getOrderId());
                    bundle.putString("token", respBody.getMessage().getToken());
                    bundle.putString("mobile", respBody.getMessage().getMobile());
                    bundle.putString("serBrhId", respBody.getMessage().getBrhId());
                    bundle.putString("brandId", brandId);
                    bundle.putBoolean("isOffline", true);
                    bundle.putString("cardId", cardId);
                    bundle.putString("intoPrdtId", intoPrdtId);
                    bundle.putString("outCardCheckData", outCheckData);
                    bundle.putString("inNumber", inNumber);
                    bundle.putString("toAccountName", toAccountName);
                    bundle.putString("fromAccountName", fromAccountName);
                    bundle.putString("name", toAccountName);
                    // balance is the int read from the chip, passed as a string, for example 1500
                    // becomes "1500".
                    bundle.putString("balance", balance + "");
                    bundle.putString("password", password);
                    bundle.putString("aid", account.getAid());
                    bundle.putString("walletRechargePassToken", walletRechargePassToken);
                    bundle.putString("routeInfo", new Gson().toJson(routeInfo));
                    bundle.putString("cardInfo", new Gson().toJson(cardInfo));
                    bundle.putString("prdtName", account.getPrdtTitle());
                    bundle.putString("brhName", card.getBrhName());
                    bundle.putString("brandName", card.getBrandName());
                    bundle.putString("outPrdtId", outPrdtId);
                    bundle.putString("type", type);
                    bundle.putString("isHardCard", isHardCard);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // This screen is closed so that going back from the code screen does not
                    // return to the password entry.
                    finishActivity();
                }
            }

            protected void doFailResponse(Call<DirectHardCodeResponse> call, DirectHardCodeResponse resp) {
                super.doFailResponse(call, resp);
                closeProgressDialog();
                displayToast(resp.getHead().getRetInfo());
            }
        });
    }

    //读取芯片返回写脚本
    private void getCheckDataOut() {
        // This local cardId comes from YHHelper.getShanDuiCardId, not from the selected card that
        // queryCardInfo uses later.
        String cardId = YHHelper.getShanDuiCardId();
        if (StringUtils.isEmpty(cardId)) {
            displayToast(R.string.msg_shandui_card_not_exist);
            closeProgressDialog();
            doSomethingOnFail();
        } else {
            String stdType = "01";
            byte standards = Byte.parseByte(stdType);
            int init = SDKSecurity.initPos(stdType);
            Log.i("flashpay", "init:" + init);
            SDKSecurity.initCardApplication(cardId);
            try {
                // Unlike queryCardInfo, this check uses a fixed AID string rather than the
                // account's AID.
                boolean hasAid = PosTLSDKUtil.checkHasAid(standards, "A000000003800109", null);
                Log.e("flashpay", "--->>hasAid:" + hasAid);
                // When the AID is missing, a message is shown, the dialog closes and the input
                // is re-armed.
                if (hasAid) {
                    // A successful init gives the check data command needed for the MAC request.
                    // Only then does queryCardInfo run, on this same worker thread.
                    ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(standards, null, null, null, null);
                    if (resultBean.isSuccessful()) {
                        outCheckData = resultBean.getCmd();
                        queryCardInfo();
                    } else {
                        checkDataFailed();
                    }
                } else {
                    checkDataFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                checkDataFailed();
            }
        }
    }


    /**
     * Watches the password field and starts validation once, when the text reaches charMaxNum (6)
     * characters while flag is true.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private final int charMaxNum = 6;


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // temp keeps the sequence handed to beforeTextChanged, and afterTextChanged checks its
            // length instead of s.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (flag && temp.length() == charMaxNum) {
                // flag is cleared before the request so that further edits cannot start a second
                // validation while this one is in progress.
                flag = false;
                validPayPwd();
            }
        }
    }


}
