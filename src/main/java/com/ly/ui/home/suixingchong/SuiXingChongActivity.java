/*
 * Reads a card's identity and balance, either through the phone's NFC reader mode (an IsoDep tag)
 * or through an external card device found by repeated polling, and hands the result to one of two
 * detail screens. Both paths call doCardInfo. It picks the first AID from the intent's aidList
 * that the card carries and reads files 15, 19 and 16 into shared fields. It then either requests
 * hard-card details, when file 19 was readable, or reads the offline balance and requests the
 * offline wallet list. The network steps block the reading thread on a latch for up to 30 seconds,
 * and UI work goes through mHandler message codes 1 to 4. Those codes act only while isActive is
 * set between onResume and onPause, and a successful reply starts the next activity and finishes
 * this one.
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
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ly.base.AppManager;
import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.CardInfo;
import com.ly.bean.RouteInfo;
import com.ly.cardreader.CardReader;
import com.ly.event.SL36Event;
import com.ly.http.request.pay.OfflineWalletListRequest;
import com.ly.http.request.suixingchong.HardCardDetailRequest;
import com.ly.http.response.aid.OfflineAidResponse;
import com.ly.http.response.pay.OfflineWelletListResponse;
import com.ly.http.response.suixingchong.HardCardDetailResponse;
import com.ly.http.service.IHardCardService;
import com.ly.http.service.IPayService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.L;
import com.ly.utils.SDKSecurity;
import com.popsecu.device.Device;
import com.popsecu.sldemo.bean.FindCardDeviceInfo;
import com.tapass.bleSdk.TapassReader;
import com.zcsmart.ccks.SE;
import com.zcsmart.ccks.pos.PayTypeEnum;
import com.zcsmart.ccks.pos.PosTLSDKUtil;
import com.zcsmart.ccks.pos.ResultBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.schedulers.Schedulers;

/**
 * 随行充
 */
public class SuiXingChongActivity extends BaseActivity {
    private ImageView iv_sxc_loading;
    private AnimationDrawable animationDrawable;
    private LinearLayout ll_sxc_loading;

    //启动API的intent封装
    private PendingIntent pendingIntent;
    /**
     * Null when the device has no NFC hardware; every later use checks for null first.
     */
    private NfcAdapter nfcAdapter;
    //系统当前版本号
    private int sysVersion;

    /**
     * Candidate AIDs from the launching intent, tried in list order by doCardInfo; a null or empty
     * list makes every read end as AID_FIAL.
     */
    private List<OfflineAidResponse.Aids> aidList;
    /**
     * These card fields are written by doCardInfo on the reading thread and then read by the
     * network callbacks on an io thread to build requests and extras, so each read overwrites the
     * previous card's values.
     */
    private String Cardid;
    private String cityCode;
    private String cardNo;
    private String brhId;
    private RouteInfo routeInfo;
    /**
     * Holds "00" when file 19 was read, which selects the hard-card detail path, and "01"
     * otherwise; no other value is ever assigned.
     */
    private String ifcsc;
    private String brandId;
    private int balance;
    private CardInfo cardInfo;
    /**
     * Result of device.externalAuth, refreshed before each device search and passed to every
     * device-side card command.
     */
    private byte[] authData;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sui_xing_chong);
        iv_sxc_loading = (ImageView) findViewById(R.id.iv_sxc_loading);
        ll_sxc_loading = (LinearLayout) findViewById(R.id.ll_sxc_loading);
        iv_sxc_loading.setImageResource(R.drawable.loading_animation);
        // The drawable set from loading_animation is started once here; afterwards only
        // ll_sxc_loading visibility shows or hides it.
        animationDrawable = (AnimationDrawable) iv_sxc_loading.getDrawable();
        animationDrawable.start();

        AppManager.getInstance().addActivity(this);
        // here, we check if NFC is present and on to prepare for card reading
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // FLAG_ACTIVITY_SINGLE_TOP makes foreground dispatch deliver tag intents to this running
        // instance through onNewIntent instead of creating a new one.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        // Build.VERSION.SDK is a string, so it is parsed here; the value gates the reader-mode
        // calls, which need API 19.
        sysVersion = Integer.parseInt(android.os.Build.VERSION.SDK);

        // Only a toast is shown; setup continues, and onResume skips the NFC calls when the
        // adapter is null.
        if (null == nfcAdapter || !nfcAdapter.isEnabled()) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tip_nfc_disabled), Toast.LENGTH_SHORT).show();
        }
        // Reader mode needs API 19, so on older releases the launching intent is passed through
        // onNewIntent instead.
        if (sysVersion < 19) {
            onNewIntent(getIntent());
        }
        // Unchecked cast of the serialized extra; it stays null when the extra is absent.
        aidList = (List<OfflineAidResponse.Aids>) getIntent().getSerializableExtra("aidList");

        // Fixed identifiers and the city list are passed unchanged to PosTLSDKUtil.init.
        String terminal = "136201001315", cityCodeSdk = "1362", appCityCode = "4C59";
        List<String> city = new LinkedList<String>();
        city.add("1009");
        city.add("1362");

        String packagename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/CardFiles/";
        String filePath = SDKSecurity.libPath;
        String cardSupportFlag = "01";
        // "01" parses to byte 1, which is passed as the card support flag.
        byte cardSupportFlags = Byte.parseByte(cardSupportFlag);
        // An init failure is only printed, and the activity stays open.
        try {
            SE setter = SDKSecurity.getDevSe();
            PosTLSDKUtil.init(setter, cardSupportFlags, PayTypeEnum.OFFLINE, cityCodeSdk, terminal, appCityCode, city, SDKSecurity.LOG_PATH, setter.getCurrentDomainName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults before any card has been read.
        balance = 0;
        ifcsc = "01";

        // Needed for onEvent; it is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * AID chosen for the last read; it stays null until a card matches and is reset at the start
     * of every doCardInfo call.
     */
    private OfflineAidResponse.Aids aid = null;
    /**
     * Shared device singleton used by the polling thread in message code 3.
     */
    Device device = Device.getInstance();

    @Override
    protected void onPause() {
        super.onPause();
        // Stops foreground dispatch and reader mode so no tag is delivered while paused.
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(this);
            disableReaderMode();
        }
        // Once cleared, queued handler messages do nothing, and the device-search loop ends
        // because code 3 only restarts while active.
        isActive = false;
    }

    private boolean isActive;

    @Override
    protected void onResume() {
        super.onResume();
        if (nfcAdapter != null) {
            // Foreground dispatch with the CardReader filters gives this activity priority for
            // matching tags; reader mode is added on API 19 and later.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, CardReader.FILTERS, CardReader.TECHLISTS);
            enableReaderMode();
        }
        Log.e("NFC----", IsoDep.class.getName());
        refreshStatus();

        isActive = true;
        // Starts the device-search loop; the message is handled later on the main thread, after
        // isActive has been set.
        mHandler.sendEmptyMessage(3);
    }

    /**
     * Message codes: 1 shows the loading view, 2 hides it, 3 starts one external-device card
     * search, and 4 hides loading and toasts the "data" string. Worker threads post these codes so
     * that every view change runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (isActive) {
                        ll_sxc_loading.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (isActive) {
                        ll_sxc_loading.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    if (isActive) {
                        Log.e("flashpay", "--->>isActive:" + isActive);
                        //是否已经连接设备
                        boolean connectDevice = BaseApplication.getInstance().getConnectDevice();
                        // The flag stops a second search from starting while one is running; both
                        // findCard callbacks clear it.
                        if (connectDevice && !isRunningFindCard) {
                            isRunningFindCard = true;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Waits 140 ms before authenticating; an interrupt is only
                                        // printed and authentication still runs.
                                        Thread.sleep(140);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    authData = device.externalAuth((byte) 7);
                                    device.findCard(300, new Device.OnFindCardListener() {
                                        @Override
                                        public void success(FindCardDeviceInfo findCardDeviceInfo) {
                                            Log.e("flashpay", "--->>device find card success");
                                            // s starts as INIT, so if doCardInfo throws, the
                                            // finally block sees a result other than SUCCESS and
                                            // restarts the search.
                                            PosErr s = PosErr.INIT;
                                            mHandler.sendEmptyMessage(1);
                                            try {
                                                s = doCardInfo(null, device, authData, null);
                                                if (s.equals(PosErr.ERROR_CARD)) {
                                                    HandlerToast(4, getResources().getString(R.string.errorCard));
                                                } else if (s.equals(PosErr.BALANCE_FAIL)) {
                                                    HandlerToast(4, getResources().getString(R.string.msg_query_card_balance_fail));
                                                } else if (s.equals(PosErr.AID_FIAL)) {
                                                    HandlerToast(4, "获取aid列表失败");
                                                } else if (s.equals(PosErr.POS_SYSTEM_FALI)) {
                                                    HandlerToast(4, "系统异常，请稍后再试");
                                                } else if (s.equals(PosErr.FAIL)) {
                                                    HandlerToast(4, "网络连接失败");
                                                } else {
                                                    Log.e("flashpay", "--->>device status:" + s);
                                                }
                                            } catch (TagLostException e) {
                                                HandlerToast(4, "卡读写失败，请重刷");
                                                return;
                                            } finally {
                                                // The finally block runs even after the return in
                                                // the catch. It hides loading and frees the search
                                                // flag. For any result but SUCCESS it posts code 3
                                                // again, so the search repeats until a card leads to
                                                // the next screen or the activity pauses. For
                                                // example, ERROR_CARD shows its toast, hides
                                                // loading, then starts a new search.
                                                mHandler.sendEmptyMessage(2);
                                                isRunningFindCard = false;
                                                if (!s.equals(PosErr.SUCCESS)) {
                                                    mHandler.sendEmptyMessage(3);
                                                }
                                            }
                                        }

                                        @Override
                                        public void fail(String s) {
                                            Log.e("flashpay", "--->>device find card fail");
                                            // A failed find frees the flag and immediately posts
                                            // code 3, so while a device is connected and the
                                            // activity is active, the search keeps looping.
                                            isRunningFindCard = false;
                                            mHandler.sendEmptyMessage(3);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }

                    break;
                case 4:
                    if (isActive) {
                        mHandler.sendEmptyMessage(2);
                        // Reads the "data" string that HandlerToast puts in the bundle.
                        String str = msg.getData().getString("data");
                        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Wraps str under the key "data" and sends it with code i, letting worker threads request a
     * toast that is then shown on the main thread.
     */
    private void HandlerToast(int i, String str) {
        Message m = Message.obtain();
        m.what = i;
        Bundle b = new Bundle();
        b.putString("data", str);
        m.setData(b);
        mHandler.sendMessage(m);
    }

    /**
     * volatile because it is set on the main thread and cleared on the search thread or the
     * findCard callback thread.
     */
    private volatile boolean isRunningFindCard = false;

    /**
     * INIT means no outcome yet, and SUCCESS means the next screen was launched; each other value
     * maps to its own toast in both readers.
     */
    private enum PosErr {
        INIT, SUCCESS, ERROR_CARD, BALANCE_FAIL, POS_SYSTEM_FALI, AID_FIAL, FAIL
    }

    /**
     * Walks aidList in order and stops at the first AID the card reports having; later AIDs are
     * never tried even if that card's file 15 read fails. Returns AID_FIAL on a null or empty
     * list, ERROR_CARD when no AID was selected, BALANCE_FAIL when the balance read fails,
     * otherwise the result of the network step. ifcsc and aid are reset on every call so a previous
     * card's values cannot carry over.
     */
    private PosErr doCardInfo(IsoDep isoDep, Device device, byte[] authData, TapassReader tapassReader) throws TagLostException {
        PosErr s = PosErr.INIT;
        ifcsc = "01";
        aid = null;
        if (aidList == null || aidList.size() == 0) {
            s = PosErr.AID_FIAL;
            return s;
        }
        for (int i = 0; i < aidList.size(); i++) {
            OfflineAidResponse.Aids aid1 = aidList.get(i);
            String standardFlags = aid1.getStdType();
            // stdType is parsed as a decimal byte; a non-numeric value throws
            // NumberFormatException out of doCardInfo.
            byte standardFlag = Byte.parseByte(standardFlags);
            //根据aid,检查卡片是否有此应用
            boolean b = PosTLSDKUtil.checkHasAid(standardFlag, aid1.getAid(),
                    //在设备端读卡时，此处传null
                    isoDep,
                    //模拟端读卡时，此处传null
                    device, authData,
                    tapassReader);
            if (b) {
                //根据是否标准，使用不同命令获取返回的卡片数据，并解析
                ResultBean cardInfo15 = PosTLSDKUtil.queryCardInfo15(standardFlag, isoDep, device, authData, tapassReader);
                if (!cardInfo15.isSuccessful()) {
                    Log.e("caokai", "--->>没有15文件");
                } else {
                    aid = aid1;
                    Log.e("caokai","--->>aid:"+aid.getAid());

                    // File 15's app SN is the default for both Cardid and cardNo, and brhId
                    // defaults to empty, so these fields are filled even when files 19 and 16
                    // can't be read.
                    Cardid = cardInfo15.getCardFile15().getAppSN();
                    cityCode = cardInfo15.getCardFile15().getCityCode();
                    cardNo = cardInfo15.getCardFile15().getAppSN();
                    brhId = "";

                    // File 19 overrides the card id, number, city, branch and brand; reading it
                    // switches ifcsc to "00".
                    ResultBean cardInfo19 = PosTLSDKUtil.queryCardInfo(standardFlag, isoDep, device, authData, tapassReader);
                    if (cardInfo19.isSuccessful()) {
                        Cardid = cardInfo19.getCardNumber();
                        cardNo = cardInfo19.getCardFile19().getCardNumber();
                        cityCode = cardInfo19.getCardFile19().getCityCode();
                        brhId = cardInfo19.getCardFile19().getBrhId();
                        brandId = cardInfo19.getCardFile19().getBrandNumber();
                        Log.e("caokai", "--->>get resultBean19");
                        ifcsc = "00";
                    }
                    // File 16 overrides only cardNo; if both 19 and 16 succeed, cardNo comes from
                    // 16 while Cardid comes from 19.
                    ResultBean cardInfo16 = PosTLSDKUtil.queryCardInfo16(standardFlag, isoDep, device, authData, tapassReader);
                    if (cardInfo16.isSuccessful()) {
                        cardNo = cardInfo16.getCardFile16().getCardNo();
                        Log.e("caokai", "--->>get resultBean16");
                    }

                    // Built after the overrides, so it carries the final cityCode, Cardid and
                    // ifcsc; cardInfo takes file 15's SN as its second argument and a balance of
                    // 0.
                    routeInfo = new RouteInfo(aid.getAid(), cityCode, Cardid, ifcsc);
                    Log.e("caokai", "--->>routeInfo:" + new Gson().toJson(routeInfo).toString());
                    cardInfo = new CardInfo(cityCode, cardInfo15.getCardFile15().getAppSN(), cardNo, "", 0);
                }
                break;
            } else {
                continue;
            }
        }
        if (aid == null) {
            s = PosErr.ERROR_CARD;
            return s;
        }
        byte aidStandards = Byte.parseByte(aid.getStdType());
        // Selects the chosen AID again before the follow-up commands; the returned flag is
        // ignored.
        PosTLSDKUtil.checkHasAid(aidStandards, aid.getAid(), isoDep, device, authData, null);

        if (ifcsc.equals("00")) {
            Log.e("flashpay", "--->>ifcsc:" + ifcsc);
            // The command from checkCardInfoInit becomes the checkData sent to the server and
            // forwarded to the detail screen.
            ResultBean resultBean = PosTLSDKUtil.checkCardInfoInit(aidStandards, isoDep, device, authData, null);
            s = getCardInfo(resultBean.getCmd(), isoDep, device, authData, null);
        } else if (ifcsc.equals("01")) {
            ResultBean resultBean = PosTLSDKUtil.queryCardBalance(aidStandards, isoDep, device, authData, null);
            if (!resultBean.isSuccessful()) {
                s = PosErr.BALANCE_FAIL;
                return s;
            }
            // For example, a balance of 1500 is stored in the field and later sent as the extra
            // "1500".
            balance = resultBean.getBalance();
            Log.e("flashpay", "--->>balance:" + balance);
            s = getOffLineWallet(aid, balance);
        }
        return s;
    }

    /**
     * Blocks the calling thread until the wallet-list request finishes. Callers run it off the
     * main thread, from the search thread or the reader-mode callback. On success it launches the
     * offline detail screen and returns SUCCESS.
     */
    private PosErr getOffLineWallet(OfflineAidResponse.Aids aid, int balance) {
        // ret and latch let the io-thread observer hand its outcome back to this waiting thread;
        // only the first entry counts.
        final List<PosErr> ret = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);

        OfflineWalletListRequest request = new OfflineWalletListRequest();
        // The route sent to the server is the JSON form of routeInfo as built by doCardInfo.
        request.setRouteInfo(new Gson().toJson(routeInfo).toString());
        request.setPrdtId(aid.getPrdtNo());
        Observable<OfflineWelletListResponse> call = HttpUtil.getManageService(IPayService.class).getOfflineList(request);
        call.subscribeOn(Schedulers.io()).subscribe(new Observer<OfflineWelletListResponse>() {
            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                // An error adds nothing to ret, so the method returns FAIL.
                latch.countDown();
            }

            @Override
            public void onNext(OfflineWelletListResponse respBody) {
                OfflineWelletListResponse.OfflineWallet offlineWelletList = respBody.getMessage();
                // Only a successful head launches the next screen; any other reply records
                // POS_SYSTEM_FALI.
                if (respBody.getHead().isSuccessful()) {
                    ret.add(PosErr.SUCCESS);
                    Intent intent = new Intent(SuiXingChongActivity.this, SuiXingChongLYDetailActivity.class);
                    intent.putExtra("offlineWelletList", offlineWelletList);
                    intent.putExtra("balance", balance + "");
                    intent.putExtra("aid", aid.getAid());
                    intent.putExtra("routeInfo", new Gson().toJson(routeInfo).toString());
                    intent.putExtra("cardInfo", new Gson().toJson(cardInfo).toString());
                    intent.putExtra("brhId", brhId);
                    intent.putExtra("brandId", brandId);
                    startActivity(intent);
                    finish();
                } else {
                    ret.add(PosErr.POS_SYSTEM_FALI);
                }
            }
        });

        try {
            // Waits at most 30 seconds; after a timeout or interrupt ret may still be empty, which
            // gives FAIL, and the interrupt status is restored.
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ret.size() > 0 ? ret.get(0) : PosErr.FAIL;
    }

    /**
     * Same blocking pattern as getOffLineWallet, but it posts Cardid and checkData to the
     * hard-card service. It fills the offline account balances from the card before launching the
     * hard-card detail screen.
     */
    public PosErr getCardInfo(String checkData, IsoDep isoDep, Device device, byte[] authData, TapassReader tapassReader) {
        final List<PosErr> ret = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);

        HardCardDetailRequest request = new HardCardDetailRequest();
        request.setCardId(Cardid);
        request.setCheckData(checkData);
        Observable<HardCardDetailResponse> call = HttpUtil.getManageService(IHardCardService.class).getHardCardDetail(request);
        call.subscribeOn(Schedulers.io()).subscribe(new Observer<HardCardDetailResponse>() {
            @Override
            public void onCompleted() {
                latch.countDown();
            }

            @Override
            public void onError(Throwable e) {
                latch.countDown();
            }

            @Override
            public void onNext(HardCardDetailResponse respBody) {
                HardCardDetailResponse.HardCardDetail hardCardDetail = respBody.getMessage();
                if (respBody.getHead().isSuccessful()) {
                    // Set before getOfflineBalance, which can only clear it, so after the call it
                    // tells whether every flagged account was read.
                    prepareOk = true;
                    getOfflineBalance(hardCardDetail, isoDep, device, authData, tapassReader);

                    // SUCCESS is recorded as soon as the head succeeds; prepareOk only chooses
                    // between the failure toast and the detail screen.
                    ret.add(PosErr.SUCCESS);

                    if (!prepareOk) {
                        // runs on an io thread, so the toast goes through the handler
                        HandlerToast(4, getResources().getString(R.string.msg_query_card_balance_fail));
                        mHandler.sendEmptyMessage(2);
                    } else {
                        Intent intent = new Intent(SuiXingChongActivity.this, SuiXingChongDetailActivity.class);
                        intent.putExtra("hardCardDetail", hardCardDetail);
                        intent.putExtra("checkData", checkData);
                        intent.putExtra("routeInfo", new Gson().toJson(routeInfo).toString());
                        intent.putExtra("cardInfo", new Gson().toJson(cardInfo).toString());
                        intent.putExtra("brhId", brhId);
                        intent.putExtra("brandId", brandId);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ret.add(PosErr.POS_SYSTEM_FALI);
                }
            }
        });

        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ret.size() > 0 ? ret.get(0) : PosErr.FAIL;
    }

    /**
     * Shared between getCardInfo and getOfflineBalance; it is reset to true before each balance
     * pass.
     */
    private boolean prepareOk;

    /**
     * For every account flagged "1" the balance is first set to "0", then replaced by the card's
     * balance when that AID exists on the card and the read succeeds. A missing AID, failed read
     * or exception clears prepareOk and leaves that account at "0". Accounts with other flags
     * are left untouched.
     */
    private void getOfflineBalance(HardCardDetailResponse.HardCardDetail hardCardDetail, IsoDep isoDep, Device device, byte[] authData, TapassReader tapassReader) {
        for (int i = 0; i < hardCardDetail.getAccountList().size(); i++) {
            HardCardDetailResponse.Account account = hardCardDetail.getAccountList().get(i);
            if (account.getFlag().equals("1")) {
                account.setBlance("0");
                try {
                    // Every flagged account is checked with the same standard flag parsed from
                    // "01", not from its own stdType.
                    String s = "01";
                    byte standardFlags = Byte.parseByte(s);
                    //根据aid,检查卡片是否有此应用
                    boolean b = PosTLSDKUtil.checkHasAid(standardFlags, account.getAid(), isoDep, device, authData, tapassReader);
                    Log.e("flashpay", "--->>hasAid:" + account.getAid() + ":" + b);
                    if (b) {
                        ResultBean resultBean = PosTLSDKUtil.queryCardBalance(standardFlags, isoDep, device, authData, tapassReader);
                        if (resultBean.isSuccessful()) {
                            account.setBlance(resultBean.getBalance() + "");
                            Log.e("flashpay", "--->>balance脱机:" + resultBean.getBalance());
                        } else {
                            prepareOk = false;
                        }
                    } else {
                        prepareOk = false;
                    }
                } catch (Exception e) {
                    prepareOk = false;
                    e.printStackTrace();
                }
            }
        }
    }

    private static void log(String msg) {
        L.d(msg);
    }

    @TargetApi(value = 19)
    public class MyReaderCallback implements NfcAdapter.ReaderCallback {
        @Override
        public void onTagDiscovered(Tag tag) {
            // IsoDep.get returns null for a tag without that technology, and a failed connect is
            // only printed, so doCardInfo may receive a null or unconnected tag.
            IsoDep isoDep = IsoDep.get(tag);
            if (isoDep != null) {
                try {
                    isoDep.connect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            mHandler.sendEmptyMessage(1);
            try {
                PosErr s = doCardInfo(isoDep, null, null, null);
                if (s.equals(PosErr.ERROR_CARD)) {
                    HandlerToast(4, getResources().getString(R.string.errorCard));
                } else if (s.equals(PosErr.BALANCE_FAIL)) {
                    HandlerToast(4, getResources().getString(R.string.msg_query_card_balance_fail));
                } else if (s.equals(PosErr.AID_FIAL)) {
                    HandlerToast(4, "获取aid列表失败");
                } else if (s.equals(PosErr.POS_SYSTEM_FALI)) {
                    HandlerToast(4, "系统异常，请稍后再试");
                } else if (s.equals(PosErr.FAIL)) {
                    HandlerToast(4, "网络连接失败");
                } else {
                    Log.e("flashpay", "--->>nfc status:" + s);
                }
            } catch (TagLostException e) {
                HandlerToast(4, "卡读写失败，请重刷");
                return;
            } finally {
                // Loading is hidden even after the TagLostException branch returns.
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @TargetApi(value = 19)
    private void disableReaderMode() {
        // The reader-mode API exists from API 19, so older releases skip it.
        if (sysVersion >= 19) {
            if (nfcAdapter != null) {
                nfcAdapter.disableReaderMode(this);
            }
        }
    }

    @TargetApi(value = 19)
    private void enableReaderMode() {
        if (sysVersion >= 19) {
            // Polls only NFC-A tags and skips the NDEF check, so a tag is handed to the callback
            // without NDEF probing.
            int readFlags = NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK;
            if (nfcAdapter != null) {
                // A new callback object is created on each resume and replaced the next time
                // reader mode is enabled.
                nfcAdapter.enableReaderMode(this, new MyReaderCallback(), readFlags, null);
            }
        }
    }

    /**
     * 刷新状态
     */
    private void refreshStatus() {
        String statusStr = "";
        // Chooses not found, enabled or disabled; the title becomes the app name, "  --  ", then
        // that status.
        if (null == nfcAdapter) {
            statusStr = getResources().getString(R.string.tip_nfc_notfound);
        } else if (nfcAdapter.isEnabled()) {
            statusStr = getResources().getString(R.string.tip_nfc_enabled);
        } else {
            statusStr = getResources().getString(R.string.tip_nfc_disabled);
        }
        StringBuilder sb = new StringBuilder(getResources().getString(R.string.app_name));
        sb.append("  --  ").append(statusStr);
        setTitle(sb);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SL36Event sl36Event) {
        // A data state of 0 restarts the device search; code 3 still checks isActive and the
        // running flag.
        if (sl36Event.getDataState() == 0) {
            mHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Help opens the help screen, and back closes this activity through finishActivity.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.btn_help:
                openActivity(SuiXingChongHelpActivity.class);
                break;
            case R.id.btn_back:
                finishActivity();
                break;
        }
    }
}
