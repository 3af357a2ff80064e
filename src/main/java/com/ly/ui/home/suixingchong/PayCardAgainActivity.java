/*
 * Waits for the transit wallet card to be presented again and performs an offline top-up on it.
 * The card can arrive through phone NFC reader mode (MyReaderCallback) or through an external
 * device that is polled by repeated Handler message 3. Either path runs doCardInfo on a background
 * thread. doCardInfo checks the AID and compares the card number with cardId from the intent. It
 * then initialises the recharge, optionally runs a bank recharge (type "2"), and fetches mac2 from
 * the server through doRecharge before writing the card. Both network calls block the reading
 * thread on a CountDownLatch. The outcome is stored in a PayConfirmBean, and the result maps to a
 * toast, a retry screen or a success page.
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
import com.ly.cardreader.CardReader;
import com.ly.event.SL36Event;
import com.ly.event.checkOfflinePayEvent;
import com.ly.http.request.directrecharge.DirectOfflineRequest;
import com.ly.http.request.pay.OffLineWalletAppRequest;
import com.ly.http.request.pay.OfflineRechargeRequest;
import com.ly.http.response.pay.OfflineRechargeResponse;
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

/**
 * 交通卡钱包卡取值，写钱包卡记录
 */
public class PayCardAgainActivity extends BaseActivity {
    /**
     * Passed unchanged from the intent into the PayConfirmBean record and both server requests.
     */
    private String routeInfo;
    private String intoPrdtId;
    private String orderSerial;
    /**
     * Write-card status kept in the PayConfirmBean: "0" until a card write succeeds, then "1", and
     * back to "0" after a failed write.
     */
    private String writecardsta;
    /**
     * Command returned by doRecharageInitialize, sent to the server as card check data; an empty
     * value makes doCardInfo return FAIL before any network call.
     */
    private String walletCardCmd;
    /**
     * Filled from the server response in doRecharge and copied into walletCardInfo after the card
     * write, whether the write succeeded or failed.
     */
    private int terminalTranNo;
    private CardInfo walletCardInfo;

    /**
     * Result of the last BankRecharge call; reset to false at its start and true only when a
     * response head reports success.
     */
    private boolean bRecharge;
    /**
     * Message passed to SxcFailActivity on BANK_ERR; it keeps its initial timeout text unless the
     * bank response reports a failure.
     */
    private String bRechargeInfo;

    private AnimationDrawable animationDrawable;

    /**
     * Values copied from the launching intent in initViewOnCreate; mac2 is also overwritten by
     * doRecharge when the server returns one.
     */
    private String type, outCheckData, inNumber, outNumber, payPwdToken, mac2,
            aid, cardId, prdtName, fromAccountName, outPrdtId,brandName,balance,
            contractId,tradeNo,token,smsCode,orderId,amount,inBrhId;

    /**
     * Counts failed card writes only; an empty init command returns FAIL without incrementing it.
     * With writes failing, the counter reaches 1 and 2 on the retry screen, and reaches 3 on the
     * final failure screen.
     */
    private int failCount;
    /**
     * Text shown on the retry screen: starts as a timeout message, replaced by the server's
     * retInfo on a rejected request, and by a write-failure text in JumpToFail when mac2 is
     * non-empty.
     */
    private String retInfo;

    /**
     * Created and saved by doRecharge before each server request, then updated by doCardInfo with
     * the write result; doCardInfo only touches it after doRecharge has run.
     */
    private PayConfirmBean payConfirmBean;

    /**
     * Display values copied from a successful server response and forwarded to PaySuccessActivity.
     */
    private String rechargeAmt,realAmount,outAmount,paymentName,receivablesName,direction,tradeImg,tradeName,brhName,walletRechargePassToken;

    /**
     * Set once a card write succeeds so any further tap on either path returns early; onResume
     * clears it again.
     */
    private boolean isPaySuccess;

    Device device = Device.getInstance();

    /**
     * Obtained from device.externalAuth on the device path and passed to every SDK call there; it
     * stays null on the NFC path.
     */
    private byte[] authData;

    private NfcAdapter nfcAdapter;
    private PendingIntent pendingIntent;
    /**
     * API level parsed from Build.VERSION.SDK; reader mode is only touched when it is 19 or
     * higher.
     */
    private int sysVersion;

    private LinearLayout ll_pca_loading;
    private ImageView iv_pca_loading;

    private ImageView btn_back;
    private ImageView iv_sxc;

    /*
     * 防止重复进行doCardInfo操作
     *
     */
    private volatile boolean isRunningFindCard = false;
    /**
     * Set on destroy, back press, success and final failure; once true the Handler drops every
     * message, which also ends the device polling loop.
     */
    private volatile AtomicBoolean thisActiveFinishing = new AtomicBoolean(false);

    /**
     * Outcomes of doCardInfo, each mapped by both callers to a toast or a jump. doCardInfo never
     * returns INIT, so INIT only remains when it throws, and the caller's finally then counts the
     * attempt as unsuccessful.
     */
    private enum PosErr {
        INIT, SUCCESS, ERROR_CARD, CHANGE_CARD, POS_SYSTEM_FALI, FAIL ,BANK_ERR
    }

    /**
     * True from creation until onDestroy; each Handler case does nothing while it is false.
     */
    private boolean isRun;

    /**
     * Built during activity construction on the main thread, so messages posted from reader
     * threads run their UI work on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!thisActiveFinishing.get()) {
                switch (msg.what) {
                    case 1:
                        if (isRun) {
                            ll_pca_loading.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        if (isRun) {
                            ll_pca_loading.setVisibility(View.GONE);
                        }
                        break;
                    // Case 3 starts one device card search in a new thread, provided a device is
                    // connected and no search is already running.
                    case 3:
                        if (isRun) {
                            boolean deviceConnected = BaseApplication.getInstance().getConnectDevice();
                            Log.e("flashpay", "--->>runnable:" + deviceConnected);
                            // onResume, SL36Event and the end of each attempt all post message 3,
                            // so this flag keeps at most one search running at a time.
                            if (deviceConnected && !isRunningFindCard) {
                                Log.e("flashpay", "--->>findCard");
                                isRunningFindCard = true;
                                // The search runs off the main thread because doCardInfo blocks on
                                // network latches for up to 30 plus 15 seconds.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Thread.sleep(140);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                        authData = device.externalAuth((byte) 7);
                                        device.findCard(300,
                                                new Device.OnFindCardListener() {

                                                    @Override
                                                    public void success(FindCardDeviceInfo bean) {
                                                        // Guards against a second recharge after a
                                                        // successful write, since polling can report the
                                                        // card again.
                                                        if (isPaySuccess) {
                                                            Log.e("flashpay", "已经充值了一次，返回！");
                                                            return;
                                                        } else {

                                                            Log.e("flashpay", "--->>success");
                                                            mHandler.sendEmptyMessage(1);

                                                            PosErr status = PosErr.INIT;
                                                            try {

                                                                // Device path: no IsoDep and no TapassReader, only
                                                                // the device and its auth data.
                                                                status = doCardInfo(null, device, authData, null);

                                                                if (status
                                                                        .equals(PosErr.ERROR_CARD)) {
                                                                    HandlerToast(
                                                                            4,
                                                                            getResources()
                                                                                    .getString(
                                                                                            R.string.errorCard));
                                                                } else if (status
                                                                        .equals(PosErr.CHANGE_CARD)) {
                                                                    HandlerToast(4,
                                                                            ("两次碰卡不一致"));
                                                                } else if (status
                                                                        .equals(PosErr.POS_SYSTEM_FALI)) {
                                                                    HandlerToast(
                                                                            4,
                                                                            ("系统异常，请稍后再试"));
                                                                } else if (status
                                                                        .equals(PosErr.FAIL)) {
                                                                    JumpToFail();
                                                                } else if (status
                                                                        .equals(PosErr.SUCCESS)) {
                                                                    JumpToSuccess();
                                                                } else if (status.equals(PosErr.BANK_ERR)) {
                                                                    JumpToBankFail();
                                                                }
                                                            } catch (TagLostException e) {
                                                                HandlerToast(4, ("卡读写失败，请重刷"));
                                                            } finally {
                                                                mHandler.sendEmptyMessage(2);
                                                                isRunningFindCard = false;

                                                                if (!status.equals(PosErr.SUCCESS)) {
                                                                    mHandler.sendEmptyMessage(3);
                                                                }
                                                            }
                                                        }

                                                    }

                                                    @Override
                                                    public void fail(String err) {
                                                        Log.e("flashpay", "--->>fail");
                                                        isRunningFindCard = false;
                                                        mHandler.sendEmptyMessage(3);
                                                    }
                                                });
                                    }
                                }).start();
                            } else {
                                // Device not connected or a search already running: polling stops
                                // here until the next message 3 arrives from onResume, an
                                // SL36Event or a finished attempt.
                                return;
                            }//end of judge connect

                        }
                        break;
                    case 4:
                        if (isRun) {
                            // Case 4 hides the loading view first, then shows the text that
                            // HandlerToast stored under the key "data".
                            mHandler.sendEmptyMessage(2);
                            Bundle data = msg.getData();
                            String content = data.getString("data");
                            Toast.makeText(getApplicationContext(), content,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        // Requires intent extras with a non-null "type"; walletCardInfo is parsed from the JSON
        // extra "cardInfo" and is later mutated and re-serialised into each PayConfirmBean.
        setContentView(R.layout.activity_pay_card_again);
        Bundle extras = getIntent().getExtras();
        type = extras.getString("type");
        aid = extras.getString("aid");
        outCheckData = extras.getString("outCheckData");
        payPwdToken = extras.getString("payPwdToken");
        walletRechargePassToken = extras.getString("walletRechargePassToken");//钱包充值密码令牌
        outNumber = extras.getString("outNumber");
        inNumber = extras.getString("inNumber");
        routeInfo = extras.getString("routeInfo");
        String walletCardInfoStr = extras.getString("cardInfo");
        walletCardInfo = new Gson().fromJson(walletCardInfoStr, CardInfo.class);
        cardId = extras.getString("cardId");
        prdtName = extras.getString("prdtName");//账户类型名称
        brhName = extras.getString("brhName");//机构名称
        brandName = extras.getString("brandName");//品牌名称
        balance = extras.getString("balance");
        outPrdtId=extras.getString("outPrdtId");//转出账户Id
        fromAccountName=getIntent().getExtras().getString("fromAccountName");//转出账户类型名称

        // The bank fields read here are used only by BankRecharge and by the type "2" branch of
        // doRecharge.
        if (type.equals("2")){
            //银行卡主扣信息
            contractId = extras.getString("contractId");

            tradeNo = extras.getString("tradeNo");
            token = extras.getString("token");
            smsCode = extras.getString("smsCode");
            orderId = extras.getString("orderId");
            amount = extras.getString("amount");
            inBrhId = extras.getString("inBrhId");
            intoPrdtId =extras.getString("intoPrdtId");
        }
        // Per-session state is reset before initData and before onResume posts message 3, which
        // can start doCardInfo.
        terminalTranNo = 0;
        writecardsta = "0";
        walletCardCmd = "";
        mac2 = "";
        failCount = 0;
        retInfo = "网络连接超时";
        bRechargeInfo = "网络连接超时";
        orderSerial = "";
        isRun = true;
        initData();
        initView();
        // Registration lets onEvent receive SL36Event on the main thread; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * Prepares NFC foreground dispatch to this same activity (single top) and initialises
     * PosTLSDKUtil in OFFLINE mode with the device's SE.
     */
    private void initData() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
                getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        sysVersion = Integer.parseInt(Build.VERSION.SDK);
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.tip_nfc_disabled),
                    Toast.LENGTH_SHORT).show();
        }
        // Below API 19 there is no reader mode, so the launch intent is handed to onNewIntent
        // instead.
        if (sysVersion < 19) {
            onNewIntent(getIntent());
        }

        String placeCityID = "1362";
        String placeTerminalID = "136201001315";
        String adf = "4C59";
        List<String> cityCodes = new LinkedList<String>();
        cityCodes.add("1009");
        cityCodes.add("1362");
        String posCardFilePathDir = Environment
                .getExternalStorageDirectory().getAbsolutePath()
                + "/Zcsmart/PECCKS/CardFiles/";
        String libPath = SDKSecurity.libPath;
        String logFilePathDir = SDKSecurity.LOG_PATH;

        String driverVersion = "01";
        // Byte.parseByte("01") gives 1, the same driver version that doCardInfo passes to each SDK
        // call.
        byte DRIVER_VERSION = Byte.parseByte(driverVersion);

        // An initialisation exception is only printed; the activity keeps running and later SDK
        // calls run regardless.
        try {
            SE posSE = SDKSecurity.getDevSe();
            PosTLSDKUtil.init(posSE, DRIVER_VERSION, PayTypeEnum.OFFLINE,
                    placeCityID, placeTerminalID, adf, cityCodes,
                    logFilePathDir, posSE.getCurrentDomainName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch must be disabled before the activity leaves the foreground; reader
        // mode is turned off alongside it.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
            disableReaderMode();
        }
    }

    @TargetApi(19)
    private void disableReaderMode() {
        if (sysVersion >= 19) {
            if (nfcAdapter == null) {
                return;
            }
            nfcAdapter.disableReaderMode(this);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent,
                    CardReader.FILTERS, CardReader.TECHLISTS);
            enableReaderMode();
        }
        Log.e("NFC----", IsoDep.class.getName());
        refreshStatus();
        isPaySuccess = false;
        mHandler.sendEmptyMessage(3);
    }


    /**
     * Sets the title to the app name plus the NFC state, for example "AppName  --  <nfc enabled
     * text>".
     */
    private void refreshStatus() {

        String status = null;
        if (nfcAdapter == null) {
            status = getResources().getString(R.string.tip_nfc_notfound);
        } else {
            if (nfcAdapter.isEnabled()) {
                status = getResources().getString(R.string.tip_nfc_enabled);
            } else {
                status = getResources().getString(R.string.tip_nfc_disabled);
            }
        }
        StringBuilder title = new StringBuilder(getResources().getString(
                R.string.app_name));
        title.append("  --  ").append(status);
        setTitle(title);
    }

    @TargetApi(19)
    private void enableReaderMode() {
        if (sysVersion >= 19) {
            // Polls only NFC-A tags and skips the NDEF check, so the tag goes straight to
            // onTagDiscovered for ISO-DEP access.
            final int READER_FLAGS = NfcAdapter.FLAG_READER_NFC_A
                    | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;

            if (nfcAdapter == null) {
                return;
            }

            nfcAdapter.enableReaderMode(this,
                    new PayCardAgainActivity.MyReaderCallback(), READER_FLAGS, null);
        }
    }

    /**
     * Does not finish this activity or set thisActiveFinishing, so after the fail screen the
     * caller's finally still resumes polling.
     */
    private void JumpToBankFail(){
        Intent intent=new Intent(this,SxcFailActivity.class);
        intent.putExtra("retInfo",bRechargeInfo);
        startActivity(intent);
    }

    @TargetApi(19)
    public class MyReaderCallback implements NfcAdapter.ReaderCallback {

        @Override
        public void onTagDiscovered(Tag tag) {
            try {
                if (isPaySuccess) {
                    Log.e("flashpay", "已经充值了一次，返回！");
                    return;
                }
                Log.i("flashpay", "begin doCardInfo");

                // IsoDep.get returns null for tags without ISO-DEP; connect is only called when it
                // is non-null, and doCardInfo still receives the value.
                IsoDep isoDep = IsoDep.get(tag);
                if (isoDep != null) {
                    isoDep.connect();
                }

                mHandler.sendEmptyMessage(1);
                PosErr status = PosErr.INIT;
                try {
                    status = doCardInfo(isoDep, null, null, null);

                    if (status.equals(PosErr.ERROR_CARD)) {
                        HandlerToast(4, getResources().getString(R.string.errorCard));
                    } else if (status.equals(PosErr.CHANGE_CARD)) {
                        HandlerToast(4, ("两次碰卡不一致"));
                    } else if (status.equals(PosErr.POS_SYSTEM_FALI)) {
                        HandlerToast(4, ("系统异常，请稍后再试"));
                    } else if (status.equals(PosErr.FAIL)) {
                        JumpToFail();
                    } else if (status.equals(PosErr.SUCCESS)) {
                        JumpToSuccess();
                    }else if (status.equals(PosErr.BANK_ERR)){
                        JumpToBankFail();
                    }

                } catch (TagLostException e) {
                    HandlerToast(4, ("卡读写失败，请重刷"));
                } finally {
                    mHandler.sendEmptyMessage(2);
                    // Also frees the device search flag and restarts device polling on failure, so
                    // both input paths keep listening together.
                    isRunningFindCard = false;
                    if (!status.equals(PosErr.SUCCESS)) {
                        mHandler.sendEmptyMessage(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Runs the full card-side flow for one tap: AID check, then card number check, then recharge
     * init, then the optional bank recharge, then mac2 from the server, then the card write. It
     * returns a PosErr and updates walletCardInfo, payConfirmBean, failCount and isPaySuccess
     * along the way.
     */
    private PosErr doCardInfo(IsoDep isoDep, Device device, byte[] authData, TapassReader reader) throws TagLostException {
        // 受理卡的AID与当前转出卡的AID不一致时按换卡处理
        PosErr status = PosErr.INIT;
        String driverVersion = "01";
        byte DRIVER_VERSION = Byte.parseByte(driverVersion);

        // A card without the expected AID is reported as CHANGE_CARD, the same as a card-number
        // mismatch.
        boolean checkHasAid = PosTLSDKUtil.checkHasAid(DRIVER_VERSION, aid, isoDep, device, authData, reader);
        if (checkHasAid) {
            // 获取卡片的15文件内容
            ResultBean resultBean15 = PosTLSDKUtil.queryCardInfo15(
                    DRIVER_VERSION, isoDep, device, authData, null);
            if (resultBean15.isSuccessful()) {
                // 取15文件中的卡序列号(卡号)与输入的卡号进行比较
                String cardNumber = resultBean15.getCardFile15().getAppSN();
                /**
                 * 再通过queryCardInfo获取卡号
                 */
                ResultBean resultBean19 = PosTLSDKUtil.queryCardInfo(
                        DRIVER_VERSION, isoDep, device, authData, null);
                if (resultBean19.isSuccessful()) {
                    // When queryCardInfo succeeds its card number replaces the file-15 serial;
                    // otherwise the appSN from file 15 is compared.
                    cardNumber = resultBean19.getCardNumber();
                    Log.e("caokai", "--->>get resultBean19");
                }
                // A null or empty card number takes the else branch and is reported as
                // CHANGE_CARD.
                if (!TextUtils.isEmpty(cardNumber) && cardNumber.equals(cardId)) {
                    // 卡号不为空，且与碰卡之前的卡号一致
                    /**
                     * 脱机充值初始化
                     */
                    ResultBean rechargeInitializeBean = PosTLSDKUtil
                            .doRecharageInitialize(DRIVER_VERSION,
                                    Integer.parseInt(inNumber), isoDep,
                                    device, authData, reader);
                    walletCardCmd = rechargeInitializeBean.getCmd();
                    if (TextUtils.isEmpty(walletCardCmd)) {
                        status = PosErr.FAIL;
                    } else {
                        // Bank path: the bank recharge must succeed before mac2 is requested;
                        // otherwise the result is BANK_ERR and the card is not written.
                        if (type.equals("2")){
                            BankRecharge();
                            if (bRecharge){
                                // The local mac2 holds the returned value; the mac2 field is set
                                // separately in doRecharge's onNext and is read later by
                                // JumpToFail.
                                String mac2=doRecharge();

                                // Completes the write using mac2 and the step saved by
                                // initialisation; after a server timeout mac2 is empty and the SDK
                                // result decides the outcome.
                                ResultBean rechargeBean = PosTLSDKUtil.doRecharage(DRIVER_VERSION,
                                        mac2, rechargeInitializeBean.getCurrentStep(),
                                        isoDep, device, authData, reader);

                                Log.e("caokai", "--->>isSuccessful:" + rechargeBean.isSuccessful());
                                if (rechargeBean.isSuccessful()) {
                                    status = PosErr.SUCCESS;
                                    isPaySuccess = true;

                                    // Success: the TAC from the trade log, the terminal number and
                                    // writecardsta "1" are written back into the saved
                                    // PayConfirmBean.
                                    walletCardInfo.setTac(rechargeBean.getTradeLogVo().getTac());
                                    walletCardInfo.setTerminalTranNo(terminalTranNo);
                                    writecardsta = "1";
                                    payConfirmBean.setWritecardsta(writecardsta);
                                    payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
                                    payConfirmBean.update();
                                } else {
                                    status = PosErr.FAIL;
                                    isPaySuccess = false;

                                    // Failure: the TAC is cleared, writecardsta goes to "0" and
                                    // failCount increases, which drives the retry or final screen
                                    // in JumpToFail.
                                    walletCardInfo.setTac("");
                                    walletCardInfo.setTerminalTranNo(terminalTranNo);
                                    writecardsta = "0";
                                    payConfirmBean.setWritecardsta(writecardsta);
                                    payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
                                    payConfirmBean.update();

                                    failCount++;
                                }
                            }else {
                                status=PosErr.BANK_ERR;
                            }
                        }else {
                            // Non-bank path: the same mac2 request and card write, without the
                            // bank recharge step.
                            String	mac2 = doRecharge();
                            ResultBean rechargeBean = PosTLSDKUtil.doRecharage(DRIVER_VERSION,
                                    mac2, rechargeInitializeBean.getCurrentStep(),
                                    isoDep, device, authData, reader);

                            Log.e("caokai", "--->>isSuccessful:" + rechargeBean.isSuccessful());
                            if (rechargeBean.isSuccessful()) {
                                status = PosErr.SUCCESS;
                                isPaySuccess = true;

                                walletCardInfo.setTac(rechargeBean.getTradeLogVo().getTac());
                                walletCardInfo.setTerminalTranNo(terminalTranNo);
                                writecardsta = "1";
                                payConfirmBean.setWritecardsta(writecardsta);
                                payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
                                payConfirmBean.update();
                            } else {
                                status = PosErr.FAIL;
                                isPaySuccess = false;

                                walletCardInfo.setTac("");
                                walletCardInfo.setTerminalTranNo(terminalTranNo);
                                writecardsta = "0";
                                payConfirmBean.setWritecardsta(writecardsta);
                                payConfirmBean.setWalletCardInfo(new Gson().toJson(walletCardInfo));
                                payConfirmBean.update();

                                failCount++;
                            }
                        }

                    }
                } else {
                    Log.e("flashpay", "--->>card is change");
                    status = PosErr.CHANGE_CARD;
                }
            } else {
                Log.e("caokai", "--->>没有15文件");
                status = PosErr.ERROR_CARD;
            }
        } else {
            status = PosErr.CHANGE_CARD;
        }
        return status;
    }

    /**
     * Sends the bank recharge request and blocks the calling card thread for up to 30 seconds. The
     * outcome is left in bRecharge and bRechargeInfo, and the first failure message or "" is
     * returned.
     */
    private String BankRecharge(){
        final List<String> ret=new ArrayList<>();
        // Counted down by onCompleted or onError, so the await ends as soon as the stream
        // terminates.
        final CountDownLatch latch=new CountDownLatch(1);
        bRecharge = false;
        OfflineRechargeRequest request=new OfflineRechargeRequest();
        request.setContractId(contractId);
        request.setToken(token);
        request.setCardCheckData(walletCardCmd);
        request.setSmsCode(smsCode);
        request.setOrderId(orderId);
        request.setBrhId(inBrhId);
        request.setPrdtId(intoPrdtId);
        Observable<OfflineRechargeResponse> observable= HttpUtil.getManageService(IPayService.class)
                .offlineRecharge(request);
        observable.subscribeOn(Schedulers.io())
                .subscribe(new Observer<OfflineRechargeResponse>() {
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
                    public void onNext(OfflineRechargeResponse offlineRechargeResponse) {
                        // Written on an io thread and read by doCardInfo after the await returns.
                        bRecharge = offlineRechargeResponse.getHead().isSuccessful();
                        if (!bRecharge){
                            bRechargeInfo = offlineRechargeResponse.getHead().getRetInfo();
                            ret.add(bRechargeInfo);
                        }
                    }
                });
        try {
            // The await result is ignored; after a 30 second timeout bRecharge stays false and the
            // tap ends as BANK_ERR.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret.size()>0?ret.get(0):"";
    }

    /**
     * Creates a new orderSerial and saves a PayConfirmBean before sending the request. It then
     * blocks for up to 15 seconds for the server to return mac2. An empty return means no mac2
     * arrived, either because of a rejection or a timeout.
     */
    private String doRecharge() {
        /**
         * **生成orderSerial****
         */
        orderSerial = Utils.getTradeNo();
        String tradeTime = System.currentTimeMillis() + "";
        String routerType;
        // The route type stored in the record is "2" on the bank path and "0" otherwise.
        if (type.equals("2")){
            routerType="2";
        }else {
            routerType="0";
        }

        payConfirmBean = new PayConfirmBean(orderSerial, writecardsta,
                new Gson().toJson(walletCardInfo), routeInfo, tradeTime, "1", routerType,
                cardId, inNumber, walletCardCmd);
        payConfirmBean.save();

        final List<String> ret =new ArrayList<String>();
        final CountDownLatch latch =new CountDownLatch(1);

        // Bank path uses offlineBankApply with the order and amount from the intent; the other
        // path uses getOfflineWalletApp2 with the outgoing account and pay tokens.
        if (type.equals("2")){
            DirectOfflineRequest request = new DirectOfflineRequest();
            request.setAmount(amount);
            request.setOrderId(orderId);
            request.setInNumber(inNumber);
            request.setJfCardCmd(outCheckData);
            request.setWalletCardCmd(walletCardCmd);
            request.setWalletCardInfo(new Gson().toJson(walletCardInfo));
            request.setRouteInfo(routeInfo);
            request.setOrderSerial(orderSerial);
            Observable<OfflineWalletAppResponse> call = HttpUtil.getManageService(IPayService.class)
                    .offlineBankApply(request);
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
                            if (offlineWalletAppResponse.getHead().isSuccessful()) {
                                // A successful head fills mac2, the terminal transaction number
                                // and the display values that JumpToSuccess later forwards.
                                mac2 = new Gson().toJson(offlineWalletAppResponse.getMessage().getMac2());
                                ret.add(mac2);
                                terminalTranNo = Integer.parseInt(offlineWalletAppResponse.getMessage().getTerminalTranNo());
                                Log.e("caokai", "--->>mac2:" + mac2);
                                rechargeAmt=offlineWalletAppResponse.getMessage().getRechargeAmt();
                                realAmount=offlineWalletAppResponse.getMessage().getRealAmount();
                                outAmount=offlineWalletAppResponse.getMessage().getOutAmount();
                                paymentName=offlineWalletAppResponse.getMessage().getPaymentName();
                                receivablesName=offlineWalletAppResponse.getMessage().getReceivablesName();
                                direction=offlineWalletAppResponse.getMessage().getDirection();
                                tradeName=offlineWalletAppResponse.getMessage().getTradeName();
                                tradeImg=offlineWalletAppResponse.getMessage().getTradeImg();
                            } else {
                                // A rejected request marks the saved record with status "0" and
                                // keeps the server message for the retry screen; ret stays empty,
                                // so "" is returned.
                                payConfirmBean.setStatus("0");
                                payConfirmBean.update();
                                retInfo = offlineWalletAppResponse.getHead().getRetInfo();
                            }
                        }
                    });
        }else {
            OffLineWalletAppRequest request = new OffLineWalletAppRequest();
            request.setWalletCardCmd(walletCardCmd);
            request.setJfCardCmd(outCheckData);
            request.setPayPwdPassToken(payPwdToken);
            request.setWalletRechargePassToken(walletRechargePassToken);
            request.setOutNumber(outNumber);
            request.setInNumber(inNumber);
            request.setRouteInfo(routeInfo);
            request.setWalletCardInfo(new Gson().toJson(walletCardInfo));
            request.setOrderSerial(orderSerial);
            request.setOutPrdtId(outPrdtId);
            Observable<OfflineWalletAppResponse> call = HttpUtil.getManageService(IPayService.class)
                    .getOfflineWalletApp2(request);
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
                            if (offlineWalletAppResponse.getHead().isSuccessful()) {
                                mac2 = new Gson().toJson(offlineWalletAppResponse.getMessage().getMac2());
                                ret.add(mac2);
                                terminalTranNo = Integer.parseInt(offlineWalletAppResponse.getMessage().getTerminalTranNo());
                                Log.e("caokai", "--->>mac2:" + mac2);
                                rechargeAmt=offlineWalletAppResponse.getMessage().getRechargeAmt();
                                realAmount=offlineWalletAppResponse.getMessage().getRealAmount();
                                outAmount=offlineWalletAppResponse.getMessage().getOutAmount();
                                paymentName=offlineWalletAppResponse.getMessage().getPaymentName();
                                receivablesName=offlineWalletAppResponse.getMessage().getReceivablesName();
                                direction=offlineWalletAppResponse.getMessage().getDirection();
                                tradeName=offlineWalletAppResponse.getMessage().getTradeName();
                                tradeImg=offlineWalletAppResponse.getMessage().getTradeImg();
                            } else {
                                payConfirmBean.setStatus("0");
                                payConfirmBean.update();
                                retInfo = offlineWalletAppResponse.getHead().getRetInfo();
                            }
                        }
                    });
        }
        try {
            // After 15 seconds without completion the method returns whatever ret holds, normally
            // "".
            latch.await(15, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ret.size()>0?ret.get(0):"";
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        thisActiveFinishing.set(true);
        // 刷新交易状态
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SL36Event event) {
        if (event.getDataState() == 0) {
            mHandler.sendEmptyMessage(3);
        } else {
            return;
        }
    }

    /**
     * 布局
     */
    private void initView() {
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                thisActiveFinishing.set(true);
                finishActivity();
            }
        });
        ll_pca_loading = (LinearLayout) findViewById(R.id.ll_pca_loading);
        iv_pca_loading=(ImageView) findViewById(R.id.iv_pca_loading);
        iv_pca_loading.setImageResource(R.drawable.loading_animation);
        animationDrawable=(AnimationDrawable)iv_pca_loading.getDrawable();
        animationDrawable.start();

    }

    /**
     * Sets thisActiveFinishing first so no further polling starts, forwards the server's display
     * values plus prdtName as toAccountName, posts the refresh event and closes this screen.
     */
    private void JumpToSuccess() {
        thisActiveFinishing.set(true);
        Bundle bundle=new Bundle();
        bundle.putString("rechargeAmt",rechargeAmt);
        bundle.putString("realAmount",realAmount);
        bundle.putString("outAmount",outAmount);
        bundle.putString("paymentName",paymentName);
        bundle.putString("receivablesName",receivablesName);
        bundle.putString("direction",direction);
        bundle.putString("tradeName",tradeName);
        bundle.putString("tradeImg", tradeImg);
        bundle.putString("toAccountName",prdtName);
        openActivity(PaySuccessActivity.class,bundle);
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
        finish();
    }

    /**
     * On the third failed write this shows the final failure screen and finishes. Before that it
     * opens the retry screen while this activity stays alive, and polling resumes through the
     * caller's finally. A non-empty mac2 means the server answered, so the message becomes a write
     * failure.
     */
    private void JumpToFail() {
        if (failCount > 2) {
            thisActiveFinishing.set(true);
            Intent intent = new Intent(this, SuiXingChongFailActivity.class);
            startActivity(intent);
            finish();
        } else {
            if (!TextUtils.isEmpty(mac2)) {
                retInfo = "写卡失败";
            }
            Intent intent = new Intent(this, SuiXingChongReFailActivity.class);
            intent.putExtra("retInfo", retInfo);
            startActivity(intent);
        }
        // 刷新交易状态
        EventBus.getDefault().post(new checkOfflinePayEvent(""));
    }

    /**
     * Toast
     */
    private void HandlerToast(int what, String data) {
        final Message handlerMsg = Message.obtain();
        handlerMsg.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        handlerMsg.setData(bundle);
        mHandler.sendMessage(handlerMsg);
    }
}
