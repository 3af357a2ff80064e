/*
 * Retries writing an already-paid offline recharge onto a card, reading the card either through
 * Android NFC reader mode or through a connected Bluetooth reader `Device`. Both paths feed
 * `doCardInfo`, which reads the card files and checks that the AID and card number match the ones
 * passed in the intent. It then initialises the load on the card, blocks on `doRecharge` for the
 * server's MAC, completes the load and records the write status in a persisted `PayConfirmBean`.
 * The handler `mHandler` drives the loading view, toasts and the repeating Bluetooth card search.
 * The shared flags `isPaySuccess`, `isRunningFindCard`, `isRun` and `thisActiveFinishing` stop
 * double loads, overlapping searches and UI updates after the page is leaving.
 */
package com.ly.ui.home.suixingchong;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.CardInfo;
import com.ly.bean.PayConfirmBean;
import com.ly.bean.RouteInfo;
import com.ly.cardreader.CardReader;
import com.ly.event.SL36Event;
import com.ly.event.checkOfflinePayEvent;
import com.ly.http.request.directrecharge.DirectOfflineRequest;
import com.ly.http.response.aid.OfflineAidResponse;
import com.ly.http.response.pay.OfflineWalletAppResponse;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.ui.home.PaySuccessActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.SDKSecurity;
import com.ly.utils.Utils;
import com.popsecu.device.Device;
import com.popsecu.sldemo.bean.FindCardDeviceInfo;
import com.tapass.bleSdk.TapassReader;
import com.zcsmart.ccks.SE;
import com.zcsmart.ccks.pos.PayTypeEnum;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

public class UnfinishPayCardAgainActivity extends BaseActivity {
    /**
     * AID the card must carry, taken from the intent; if it is empty, `doCardInfo` returns
     * `AID_FIAL` before touching the card.
     */
    private String aid;
    private List<OfflineAidResponse.Aids> aidList;
    private OfflineAidResponse.Aids aidInfo = null;
    private String orderId;
    private String amount;
    /**
     * Card number read from the card in `doCardInfo` (file 15, then file 19 when present),
     * compared against `cardId` from the intent to detect a different card.
     */
    private String Cardid;
    private String inNumber;
    private String cardId;
    private String prdtName;
    /**
     * Route flag for `RouteInfo`: reset to "01" at each card read and switched to "00" only when
     * file 19 can be read.
     */
    private String ifcsc;
    private String outCheckData;
    private String rechargeAmt;
    private String realAmount;
    private String paymentName;
    private String receivablesName;
    private String direction;
    private String tradeName;
    private String outAmount;
    private String tradeImg;
    private int terminalTranNo;//记录线上返回的终端交易序号
    private String writecardsta;//写卡状态
    /**
     * Count of failed write attempts in this page; `JumpToFail` sends the user to the final
     * failure page once it passes 2.
     */
    private int failCount;
    /**
     * Message shown on the retry-failure page; it keeps its timeout default unless the server
     * answers with an error head or a MAC was obtained.
     */
    private String retInfo;
    private String orderSerial;
    private String cardNo;
    private String brhId;
    private String cityCode;
    private String walletCardCmd;//圈存初始化返回的钱包指令
    /**
     * Serialized MAC from the server; `JumpToFail` treats a non-empty value as "server approved
     * but card write failed".
     */
    private String mac2;
    /**
     * Set once the card write succeeds so that a later tap or Bluetooth find is ignored instead of
     * loading the card twice; `onResume` clears it.
     */
    private boolean isPaySuccess;
    private RouteInfo routeInfo;
    private CardInfo walletCardInfo;
    /**
     * Persisted record of this attempt, created in `doRecharge` before the server call and updated
     * with the final write status in `doCardInfo`.
     */
    private PayConfirmBean payConfirmBean;


    /**
     * 蓝牙方式读卡相关参数
     */
    Device device = Device.getInstance();

    /**
     * Authentication result from the Bluetooth device, obtained just before each `findCard` and
     * passed through to every SDK call on that path.
     */
    private byte[] authData;

    /**
     * Cleared in `onDestroy` so queued handler messages no longer touch views or start searches.
     */
    private boolean isRun;
    /**
     * True while a Bluetooth search or card operation is running; handler case 3 starts a new
     * search only when it is false.
     */
    private volatile boolean isRunningFindCard = false;
    private volatile AtomicBoolean thisActiveFinishing = new AtomicBoolean(false); //当前页面是否已经去到下个页面

    /**
     * NFC相关参数
     */
    private NfcAdapter nfcAdapter;
    /**
     * Reopens this same activity with `SINGLE_TOP` for foreground dispatch, so an NFC intent
     * reaches the running instance rather than a new one.
     */
    private PendingIntent pendingIntent;
    /**
     * SDK level parsed from `Build.VERSION.SDK`, used to gate reader-mode calls that need API 19.
     */
    private int sysVersion;


    /**
     * Reader-mode callback for the NFC path; it runs the same card routine as the Bluetooth path,
     * but passes an `IsoDep` and no device.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public class MyReaderCallback implements NfcAdapter.ReaderCallback {
        @Override
        public void onTagDiscovered(Tag arg0) {
            try {
                // A tap after a successful write is ignored, so the same order cannot be loaded
                // onto the card twice.
                if (isPaySuccess){
                    Log.e("flashpay", "已经充值了一次，返回！");
                    return;
                }
                Log.i("flashpay", "begin doCardInfo");
                IsoDep isoDep = IsoDep.get(arg0);
                if (isoDep != null) {
                    isoDep.connect();
                }
                // Message 1 shows the loading overlay while the card work runs.
                mHandler.sendEmptyMessage(1);
                PosErr status = PosErr.INIT;
                try {
                    // `doCardInfo` blocks this thread for up to 15 seconds while waiting for the
                    // server MAC.
                    status = doCardInfo(isoDep, null, null,null);
                    if (status.equals(PosErr.ERROR_CARD)) {
                        HandlerToast(4, getResources().getString(R.string.errorCard));
                    } else if (status.equals(PosErr.CHANGE_CARD)) {
                        HandlerToast(4, "两次碰卡不一致");
                    } else if (status.equals(PosErr.POS_SYSTEM_FALI)) {

                        HandlerToast(4, "系统异常，请稍后再试");
                    } else if (status.equals(PosErr.FAIL)) {
                        JumpToFail();
                    } else if (status.equals(PosErr.SUCCESS)) {
                        JumpToSuccess();
                    }else if (status.equals(PosErr.AID_FIAL)) {
                        HandlerToast(4,"AID为空");
                    }
                } catch (TagLostException e) {

                    HandlerToast(4, "卡读写失败，请重刷");
                } finally {
                    // Whatever the outcome, the overlay is hidden and the Bluetooth search flag is
                    // released. Any result other than success re-posts message 3, so Bluetooth
                    // searching resumes.
                    mHandler.sendEmptyMessage(2);
                    isRunningFindCard = false;
                    if (!status.equals(PosErr.SUCCESS)){
                        mHandler.sendEmptyMessage(3);
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        // Every extra read here is required by later steps; for example, `inNumber` is parsed as
        // an int in `doCardInfo`, and `cardId` is the value the card must match.
        setContentView(R.layout.activity_pay_card_again);
        Bundle bundle = getIntent().getExtras();
        aid = bundle.getString("aid");
        orderId = bundle.getString("orderId");
        amount = bundle.getString("amount");
        inNumber = bundle.getString("inNumber");
        cardId = bundle.getString("cardId");
        prdtName= bundle.getString("prdtName");

        outCheckData= bundle.getString("outCheckData");

        // Resets per-attempt state: no terminal serial yet, card not written ("0"), no wallet
        // command or MAC, and a default timeout message.
        terminalTranNo = 0;
        writecardsta = "0";
        walletCardCmd = "";
        mac2 = "";
        failCount = 0;
        retInfo = "网络连接超时";
        orderSerial = "";
        isRun = true;
        initData();
        initView();
        // Registers for `SL36Event`; `onDestroy` unregisters.
        EventBus.getDefault().register(this);
    }

    private ImageView btn_back;
    private LinearLayout ll_pca_loading;
    private ImageView iv_pca_loading;
    private AnimationDrawable animationDrawable;

    private void initData() {
        // Sets up NFC and initialises the card SDK once per page. Every card call in `doCardInfo`
        // relies on this `PosTLSDKUtil.init` having run.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        sysVersion = Integer.parseInt(Build.VERSION.SDK);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tip_nfc_disabled), Toast.LENGTH_SHORT).show();
        }
        // Below API 19, reader mode is unavailable, so the launching intent is handed to
        // `onNewIntent` at once.
        if (sysVersion<19){
            onNewIntent(getIntent());
        }
        // These local values configure only the SDK init below; the `cityCode` field is filled
        // later from the card itself.
        String cityCode = "1362";
        String termCode = "136201001315";
        String cardCode = "4C59";
        String pblDir = "";
        String stdType = "01";
        List<String> cityBlankList = new LinkedList<>();
        cityBlankList.add("1009");
        cityBlankList.add("1362");

        String LOG_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/CardFiles/";


        pblDir = SDKSecurity.libPath;
        byte standards = Byte.parseByte(stdType);

        try {
            SE se = SDKSecurity.getDevSe();
            // An init failure is only printed, so the page still opens and the failure would
            // surface on the first card call.
            PosTLSDKUtil.init(se, standards, PayTypeEnum.OFFLINE,
                    cityCode, termCode, cardCode, cityBlankList,
                    SDKSecurity.LOG_PATH, se.getCurrentDomainName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
            disableReaderMode();
        }
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void disableReaderMode() {
        if (sysVersion >= Build.VERSION_CODES.KITKAT) {
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(this);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, CardReader.FILTERS, CardReader.TECHLISTS);
            enableReaderMode();
        }
        Log.e("NFC----", IsoDep.class.getName());
        refreshStatus();
        isPaySuccess = false;
            mHandler.sendEmptyMessage(3);

    }

    private void refreshStatus() {
        // Puts the NFC state (missing, enabled or disabled) into the window title after the app
        // name.
        String tip;
        if (nfcAdapter == null) {
            tip = getResources().getString(R.string.tip_nfc_notfound);
        } else if (nfcAdapter.isEnabled()) {
            tip = getResources().getString(R.string.tip_nfc_enabled);
        } else {
            tip = getResources().getString(R.string.tip_nfc_disabled);
        }
        StringBuilder s = new StringBuilder(getResources().getString(R.string.app_name)).append("  --  ").append(tip);
        setTitle(s);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void enableReaderMode() {
        if (sysVersion >= Build.VERSION_CODES.KITKAT) {
            // Polls only NFC-A tags and skips the NDEF check, so the callback gets the raw tag for
            // `IsoDep` commands.
            int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
            if (nfcAdapter != null) {
                nfcAdapter.enableReaderMode(this, new MyReaderCallback(), READER_FLAGS, null);
            }
        }
    }

    /**
     * Outcome of one card attempt; both callers map each value to a toast or to a page change.
     */
    private enum PosErr {
        INIT,
        SUCCESS,//充值成功
        ERROR_CARD,//卡信息有问题
        CHANGE_CARD,//两次碰到不同的卡
        POS_SYSTEM_FALI,//系统异常
        FAIL,//充值失败
        AID_FIAL,//AID为空
        BANK_ERR,//银行异常
    }

    /**
     * Runs one full load attempt on whichever transport is non-null (`isoDep`, or `device` with
     * `authData`). It reads file 15 (required), then file 19 and file 16 when they exist, and
     * confirms the card number equals the intent's `cardId`. Next it initialises the load, gets
     * the MAC from `doRecharge` and completes the load. `doRecharge` must run before the final
     * step, because it creates the `payConfirmBean` that is updated there.
     */
    private PosErr doCardInfo(final IsoDep isoDep, final Device device,final byte[] authData,TapassReader reader) throws TagLostException {
        PosErr isSuccess = PosErr.INIT;
        ifcsc = "01";
        if (TextUtils.isEmpty(aid)) {
         return PosErr.AID_FIAL;
        }
        byte standards = Byte.parseByte("01");
        // The card must carry the same AID as the unfinished order; otherwise the attempt is
        // reported as a changed card.
        boolean checkflag = PosTLSDKUtil.checkHasAid(standards, aid, isoDep,device,authData,reader);
        if (!checkflag) {
            return PosErr.CHANGE_CARD;
        }
        ResultBean resultBean_15 = PosTLSDKUtil.queryCardInfo15(standards, isoDep,device,authData,reader);
        if (!resultBean_15.isSuccessful()) {
            Log.e("cardpay", "--->>没有15文件");
            return PosErr.ERROR_CARD;
        }

        Cardid = resultBean_15.getCardFile15().getAppSN();
        cityCode = resultBean_15.getCardFile15().getCityCode();
        cardNo = resultBean_15.getCardFile15().getAppSN();
        brhId = "";

        // File 19, when readable, overrides the number, city and branch taken from file 15 and
        // switches `ifcsc` to "00". For example, a card with both files is routed with the file 19
        // number and "00".
        ResultBean resultBean_19 = PosTLSDKUtil.queryCardInfo(standards, isoDep,device,authData,reader);
        if (resultBean_19.isSuccessful()) {
            Cardid = resultBean_19.getCardNumber();
            cardNo = resultBean_19.getCardFile19().getCardNumber();
            cityCode = resultBean_19.getCardFile19().getCityCode();
            brhId = resultBean_19.getCardFile19().getBrhId();
            Log.e("cardpay", "--->>get resultBean19");
            ifcsc = "00";
        }

        // File 16, when readable, gives the final `cardNo` placed in the wallet card info, while
        // `Cardid` stays as it was for the match check.
        ResultBean resultBean_16 = PosTLSDKUtil.queryCardInfo16(standards, isoDep,device,authData,reader);
        if (resultBean_16.isSuccessful()) {
            cardNo = resultBean_16.getCardFile16().getCardNo();
            Log.e("cardpay", "--->>get resultBean16");
        }

        routeInfo = new RouteInfo(aid, cityCode, Cardid, ifcsc);
        Log.e("cardpay", "--->>routeInfo:"+new Gson().toJson(routeInfo).toString());

        walletCardInfo = new CardInfo(cityCode, resultBean_15.getCardFile15().getAppSN(), cardNo, "", 0);

        // An empty number or any mismatch with the intent's `cardId` stops the attempt before
        // anything is written to the card.
        if (TextUtils.isEmpty(Cardid) || !Cardid.equals(cardId)) {
            Log.e("flashpay", "--->>card is change");
            return PosErr.CHANGE_CARD;
        }

        // The load amount is `inNumber` parsed as an int; the command returned here is sent to the
        // server, and an empty command means the card refused initialisation.
        ResultBean resultBean = PosTLSDKUtil.doRecharageInitialize(standards, Integer.parseInt(inNumber), isoDep,device,authData,reader);
        walletCardCmd = resultBean.getCmd();
        if (TextUtils.isEmpty(walletCardCmd)) {
            return PosErr.FAIL;
        }
        String mac = doRecharge();

        // Completes the load using the server MAC and the step returned by initialisation; if no
        // MAC arrived in time, an empty string is passed.
        resultBean = PosTLSDKUtil.doRecharage(standards, mac, resultBean.getCurrentStep(), isoDep,device,authData,reader);
        Log.e("cardpay", "--->>isSuccessful:"+resultBean.isSuccessful());
        // Both branches store the terminal serial and write status in the saved record. A success
        // also stores the TAC and writes "1"; a failure stores an empty TAC, "0" and counts one
        // more failure.
        if (resultBean.isSuccessful()) {
            isSuccess = PosErr.SUCCESS;
            isPaySuccess = true;
            walletCardInfo.setTac(resultBean.getTradeLogVo().getTac());
            walletCardInfo.setTerminalTranNo(terminalTranNo);
            writecardsta = "1";
            payConfirmBean.setWritecardsta(writecardsta);
            payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
            payConfirmBean.update();
        } else {
            isSuccess = PosErr.FAIL;
            isPaySuccess = false;
            walletCardInfo.setTac("");
            walletCardInfo.setTerminalTranNo(terminalTranNo);
            writecardsta = "0";
            payConfirmBean.setWritecardsta(writecardsta);
            payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
            payConfirmBean.update();

            failCount++;
        }
        return isSuccess;
    }


    /**
     * Saves a new `PayConfirmBean` with a fresh trade number, then sends the order, the card's
     * wallet command and the card and route info to the server. It blocks the calling thread on a
     * latch until the call completes, errors or 15 seconds pass, and returns the first MAC
     * received, or "" if there is none.
     */
    private String doRecharge() {
        orderSerial = Utils.getTradeNo();
        String orderTime = "" + System.currentTimeMillis();
        payConfirmBean = new PayConfirmBean(orderSerial, writecardsta, new Gson().toJson(walletCardInfo), new Gson().toJson(routeInfo), orderTime, "1", "2", cardId, inNumber, walletCardCmd);
        payConfirmBean.save();
        final List<String> ret = new ArrayList<String>();
        // The latch is released on either completion or error, so the wait ends early whenever the
        // request finishes.
        final CountDownLatch latch = new CountDownLatch(1);

        DirectOfflineRequest request = new DirectOfflineRequest();
        request.setAmount(amount);
        request.setOrderId(orderId);
        request.setInNumber(inNumber);
        request.setJfCardCmd(outCheckData);
        request.setWalletCardCmd(walletCardCmd);
        request.setWalletCardInfo(new Gson().toJson(walletCardInfo));
        request.setRouteInfo(new Gson().toJson(routeInfo));
        request.setOrderSerial(orderSerial);


        Observable<OfflineWalletAppResponse> Observable = HttpUtil.getManageService(IPayService.class).offlineBankApply(request);
        Observable.subscribeOn(Schedulers.io())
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
                    public void onNext(OfflineWalletAppResponse response) {
                        // A successful head supplies the MAC, the terminal serial used in the card
                        // record, and the amounts and names later shown by `JumpToSuccess`.
                        if (response.getHead().isSuccessful()) {
                            mac2 = (new Gson().toJson(response.getMessage().getMac2()));
                            ret.add(mac2);
                            //更新终端交易序号
                            terminalTranNo = Integer.parseInt(response.getMessage().getTerminalTranNo());

                            Log.e("cardpay", "--->>mac2:"+mac2);

                            rechargeAmt = response.getMessage().getRechargeAmt();
                            realAmount = response.getMessage().getRealAmount();
                            outAmount = response.getMessage().getOutAmount();
                            paymentName = response.getMessage().getPaymentName();
                            receivablesName = response.getMessage().getReceivablesName();
                            direction = response.getMessage().getDirection();
                            tradeName = response.getMessage().getTradeName();
                            tradeImg = response.getMessage().getTradeImg();

                        } else {
                            // A rejected request marks the saved record with status "0" and keeps
                            // the server's message for the failure page; `ret` stays empty, so the
                            // caller gets "".
                            payConfirmBean.setStatus("0");
                            payConfirmBean.update();
                            retInfo = response.getHead().getRetInfo();
                        }
                    }
                });
        try {
            // The timeout result is ignored, so a late response after 15 seconds is treated like
            // no MAC.
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret.size() > 0 ? ret.get(0) : "";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        thisActiveFinishing.set(true);
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SL36Event event) {
        // A data state of 0 restarts the Bluetooth card search through message 3.
        if (event.getDataState() == 0) {
            mHandler.sendEmptyMessage(3);
        }
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flag before leaving stops the handler from touching views or
                // starting a new search.
                thisActiveFinishing.set(true);
                finishActivity();
            }
        });

        ll_pca_loading = (LinearLayout) findViewById(R.id.ll_pca_loading);
        iv_pca_loading = (ImageView) findViewById(R.id.iv_pca_loading);
        //设置动画
        iv_pca_loading.setImageResource(R.drawable.loading_animation);
        animationDrawable = (AnimationDrawable) iv_pca_loading.getDrawable();
        animationDrawable.start();//开始动画
    }

    /**
     * 成功，跳转到充值成功页面，并发送 checkOfflinePayEvent 事件
     */
    private void JumpToSuccess(){
        // Setting the flag first stops any queued handler message from restarting a search while
        // the success page opens. The bundle carries the values `doRecharge` took from the server
        // response.
        thisActiveFinishing.set(true);
        Bundle data = new Bundle();
        data.putString("rechargeAmt", rechargeAmt);
        data.putString("realAmount", realAmount);
        data.putString("outAmount", outAmount);
        data.putString("paymentName", paymentName);
        data.putString("receivablesName", receivablesName);
        data.putString("direction", direction);
        data.putString("tradeName",tradeName);
        data.putString("tradeImg",tradeImg);
        data.putString("toAccountName", prdtName);
        openActivity(PaySuccessActivity.class, data);
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
        finish();
    }
    /**
     * 失败，跳转到充值失败页面，并发送 checkOfflinePayEvent 事件
     */
    private void JumpToFail(){
        // `failCount` is increased before this call, so the first and second failures (count 1 and
        // 2) open the retry page and leave this page open, while the third (count 3) opens the
        // final failure page and finishes.
        if (failCount > 2) {
            thisActiveFinishing.set(true);
            Intent intent = new Intent(this, SuiXingChongFailActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(mac2)){
                retInfo = "写卡失败";
            }
            Intent intent = new Intent(this, SuiXingChongReFailActivity.class);
            intent.putExtra("retInfo", retInfo);
            startActivity(intent);
        }
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
    }


    /**
     * handler消息的集合
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the page is leaving, all messages are dropped, including the message 3 that
            // would otherwise keep the Bluetooth search looping.
            if (thisActiveFinishing.get()) {
                return;
            }

            switch (msg.what) {
                // 1 shows and 2 hides the loading overlay; both are skipped after `onDestroy`.
                case 1://显示加载提示
                    if (isRun) {
                        ll_pca_loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2://隐藏加载提示
                    if (isRun) {
                        ll_pca_loading.setVisibility(View.GONE);
                    }
                    break;
                // Starts at most one Bluetooth search at a time, and only when the application
                // reports a connected device. The search runs on its own thread because
                // `doCardInfo` blocks.
                case 3://使用蓝牙寻找卡
                    if (isRun) {
                        boolean isConnected = BaseApplication.getInstance().getConnectDevice();
                        Log.e("flashpay", "--->>runnable:" + isConnected);
                        if (isConnected && !isRunningFindCard) {
                            Log.e("flashpay", "--->>findCard");
                            isRunningFindCard = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(140);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    // A fresh authentication is taken before each search, and its
                                    // result is used for every card command on this path.
                                    authData = device.externalAuth((byte) 0x07);
                                    device.findCard(300, new Device.OnFindCardListener() {
                                        @Override
                                        public void success(FindCardDeviceInfo findCardDeviceInfo) {
                                            // Same double-load guard as the NFC callback.
                                            if (isPaySuccess){
                                                Log.e("flashpay", "已经充值了一次，返回！");
                                                return;
                                            }
                                            Log.e("flashpay", "--->>success");
                                            mHandler.sendEmptyMessage(1);
                                            PosErr status = PosErr.INIT;
                                            try {
                                                // The Bluetooth path gives no `IsoDep`, only the
                                                // device and its authentication data; the outcome
                                                // handling matches the NFC callback.
                                                status = doCardInfo(null, device, authData,null);
                                                if (status.equals(PosErr.ERROR_CARD)) {
                                                    HandlerToast(4, getResources().getString(R.string.errorCard));
                                                } else if (status.equals(PosErr.CHANGE_CARD)) {
                                                    HandlerToast(4, "两次碰卡不一致");
                                                } else if (status.equals(PosErr.POS_SYSTEM_FALI)) {

                                                    HandlerToast(4, "系统异常，请稍后再试");
                                                } else if (status.equals(PosErr.FAIL)) {
                                                    JumpToFail();
                                                } else if (status.equals(PosErr.SUCCESS)) {
                                                    JumpToSuccess();
                                                }
                                            } catch (TagLostException e) {
                                                HandlerToast(4, "卡读写失败，请重刷");
                                            } finally {
                                                mHandler.sendEmptyMessage(2);
                                                isRunningFindCard = false;
                                                // Any non-success outcome re-posts message 3, so
                                                // searching continues until the card is written or
                                                // the page leaves.
                                                if (!status.equals(PosErr.SUCCESS)){
                                                    mHandler.sendEmptyMessage(3);
                                                }

                                            }
                                        }

                                        @Override
                                        public void fail(String s) {
                                            Log.e("flashpay", "--->>fail");
                                            // A failed search releases the flag and schedules
                                            // another one, forming a loop that runs while `isRun`
                                            // is true and the page is not finishing.
                                            isRunningFindCard = false;
                                            mHandler.sendEmptyMessage(3);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                    break;
                // Toast message: it hides the overlay by sending itself message 2, then shows the
                // text that `HandlerToast` stored under "data".
                case 4:
                    if (isRun) {
                        mHandler.sendEmptyMessage(2);
                        String data = msg.getData().getString("data");
                        Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps text in a message so toasts raised from NFC or Bluetooth threads are shown through
     * `mHandler`; the status passed is always 4 in this class.
     */
    private void HandlerToast(int status, String data) {
        Message message = Message.obtain();
        message.what = status;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        message.setData(bundle);
        mHandler.sendMessage(message);
    }
}
