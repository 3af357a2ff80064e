/*
 * Holds process-wide state and handles pushes for the app. onCreate stores the singleton, starts
 * the Sugar database, prepares the security SDK's storage and package, and registers the logout
 * and payment receivers. It then sends an asynchronous device registration whose reply sets
 * HttpAccessConstant's keys. The logout receiver clears the token, stops the two services that
 * bindService starts, and returns to LoginActivity. The payment receiver parses a JSON push, and
 * handlePush opens the screen for its type. Login data, the token, the session map, the reader
 * flag and the device id live here for screens to read and write.
 */
package com.ly.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.ly.bean.NotifyBean;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.registerdevice.DeviceRegistRequest;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.http.response.registerdevice.RegistAppInfoResponse;
import com.ly.http.service.IRegistryService;
import com.ly.mqtt.MqttResponse;
import com.ly.service.FlashpayService;
import com.ly.service.PushService;
import com.ly.ui.BuildConfig;
import com.ly.ui.home.fukuan.FuKuanFailActivity;
import com.ly.ui.home.fukuan.FuKuanSuccessActivity;
import com.ly.ui.home.fukuan.FuKuanWaitActivity;
import com.ly.ui.home.fukuan.FukuanPymtPwdActivity;
import com.ly.ui.jikazhangdan.TuiHuoFailActivity;
import com.ly.ui.login.LoginActivity;
import com.ly.ui.zhangdan.ZhangReturnActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.NotificationUtils;
import com.ly.utils.SDKSecurity;
import com.ly.utils.YHHelper;
import com.orm.SugarContext;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;

public class BaseApplication extends Application {

    private static final String TAG = "flashpay";

    /**
     * Intent actions for the two receivers registered in onCreate; a broadcast needs one of these
     * actions to be delivered.
     */
    public static final String ACTION_LOGOUT = "com.ly.service.LOGOUT.RECEIVER";
    public static final String ACTION_PAY = "com.ly.service.PAY.RECEIVER";
    /** A signature permission of the manifest: only this app's own broadcasts reach the two receivers. */
    public static final String PERMISSION_RECEIVER = "com.ly.ui.permission.RECEIVER";

    /** MqttResponse.type values of a payment push. */
    public static final String PUSH_PAY_PWD = "1";
    public static final String PUSH_PAY_WAIT = "2";
    public static final String PUSH_PAY_SUCCESS = "3";
    public static final String PUSH_PAY_FAIL = "4";
    public static final String PUSH_REFUND_SUCCESS = "5";
    public static final String PUSH_REFUND_FAIL = "6";

    /**
     * Assigned at the start of onCreate and never cleared, so getInstance returns null only before
     * that point.
     */
    private static BaseApplication instance;

    /**
     * Starts as an empty LoginInfo, and setLoginInfo replaces null with a new one, so getLoginInfo
     * never returns null.
     */
    private LoginInfo loginInfo = new LoginInfo();
    /**
     * Null or empty means logged out; the logout receiver checks this before doing anything.
     */
    private String tokenId;
    /**
     * One HashMap shared by every caller of getSession; entries stay until a caller removes them.
     */
    private final Map<String, Object> session = new HashMap<String, Object>();
    /**
     * Read through getConnectDevice. The reader tests expect it to match whether the reader device
     * was attached at login.
     */
    private boolean connectDevice;
    /**
     * Cache for getDeviceId_2, filled on its first call.
     */
    private String deviceId;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that code run by the remaining steps can already reach getInstance.
        instance = this;
        SugarContext.init(this);
        initSecurity();
        registerReceiver(logoutReceiver, new IntentFilter(ACTION_LOGOUT), PERMISSION_RECEIVER, null);
        registerReceiver(payReceiver, new IntentFilter(ACTION_PAY), PERMISSION_RECEIVER, null);
        // Runs last and returns at once; the reply arrives later through the callback.
        registDevice();
    }

    @Override
    public void onTerminate() {
        unregisterReceiver(logoutReceiver);
        unregisterReceiver(payReceiver);
        SugarContext.terminate();
        super.onTerminate();
    }

    private void initSecurity() {
        try {
            // Creates the Container and CardFiles folders under one base path on external storage.
            // mkdirs results are not checked, and existing folders are left as they are.
            String base = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/";
            new File(base + "Container/").mkdirs();
            new File(base + "CardFiles/").mkdirs();
            SDKSecurity.SavePackFile(this);
            // getCpkID runs only when initSDK reports success.
            if (SDKSecurity.initSDK()) {
                SDKSecurity.getCpkID();
            }
        } catch (Exception e) {
            Log.e(TAG, "security init failed", e);
        }
    }

    private void registDevice() {
        DeviceRegistRequest request = new DeviceRegistRequest();
        request.setAppId(getAppId());
        Call<RegistAppInfoResponse> call = HttpUtil.getCommonService(IRegistryService.class).registAppInfo(request);
        call.enqueue(new HttpCommonCallback<RegistAppInfoResponse>() {
            @Override
            protected void doSuccessResponse(Call<RegistAppInfoResponse> call, RegistAppInfoResponse resp) {
                // A reply with no message leaves the keys as they were.
                if (resp.getMessage() != null) {
                    HttpAccessConstant.setCkeys(resp.getMessage().getCpkid_common(), resp.getMessage().getCpkid_fps());
                }
            }

            @Override
            protected void doFailure(Call<RegistAppInfoResponse> call, Throwable t) {
                // A failure is only logged; nothing here tries again.
                Log.e(TAG, "device registration failed", t);
            }
        });
    }

    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An empty token means the process is already logged out, so duplicate logout
            // broadcasts act only once.
            if (TextUtils.isEmpty(tokenId)) {
                return;
            }
            // Steps run in order: clear the token, stop both services, close the tracked screens,
            // then start the login screen.
            setTokenId(null);
            unBindService();
            AppManager.getInstance().finishAllActivity();
            Intent login = new Intent(context, LoginActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is required because the start comes from a non-activity
            // context, and Android refuses such starts without it.
            login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(login);
        }
    };

    private final BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The push arrives as a JSON string in the mqttResponse extra.
            String body = intent.getStringExtra("mqttResponse");
            MqttResponse push;
            try {
                // Gson returns null for a null string, so a missing extra ends at the null check
                // below. Malformed JSON throws, and the exception is logged together with the
                // body.
                push = new Gson().fromJson(body, MqttResponse.class);
            } catch (Exception e) {
                Log.e(TAG, "bad push: " + body, e);
                return;
            }
            if (push != null) {
                handlePush(push);
            }
        }
    };

    private void handlePush(MqttResponse push) {
        // Content may be null. Types 1, 2, 3 and 5 need it; types 4 and 6 do not.
        MqttResponse.MqttResponseContent c = push.getContent();
        Bundle bundle = new Bundle();
        Class<?> cls;
        String type = push.getType();
        // Type "1" opens the pay-password screen with the order's details and the payment token.
        if (PUSH_PAY_PWD.equals(type) && c != null) {
            cls = FukuanPymtPwdActivity.class;
            bundle.putString("amount", c.getAmount());
            bundle.putString("merName", c.getMerName());
            bundle.putString("orderId", c.getOrderId());
            bundle.putString("payToken", c.getPaymentToken());
            bundle.putString("cardId", c.getCardId());
            bundle.putString("terminalNo", c.getTerminalNo());
        } else if (PUSH_PAY_WAIT.equals(type) && c != null) {
            cls = FuKuanWaitActivity.class;
            bundle.putString("amount", c.getAmount());
            bundle.putString("brandName", c.getBrandName());
            bundle.putString("cardId", c.getCardId());
        } else if (PUSH_PAY_SUCCESS.equals(type) && c != null) {
            cls = FuKuanSuccessActivity.class;
            List<SoftCardPaymentResponse.SoftCardProduce> list = c.getPrdtList();
            // A null product list becomes a zero-length array, so the success screen always
            // receives the softCardProduce entry.
            int n = list == null ? 0 : list.size();
            SoftCardPaymentResponse.SoftCardProduce[] produces = new SoftCardPaymentResponse.SoftCardProduce[n];
            if (list != null) {
                // toArray fills the presized array in place, because its length equals the list
                // size.
                list.toArray(produces);
            }
            YHHelper.sendObjectArray(bundle, "softCardProduce", produces);
            bundle.putString("amount", c.getAmount());
            bundle.putString("merchantName", c.getMerchantName());
            bundle.putString("brandName", c.getBrandName());
            bundle.putString("orderTime", c.getOrderTime());
            // A successful payment is also saved as a NotifyBean record and shown as a system
            // notification before the screen opens.
            NotifyBean notifyBean = new NotifyBean();
            notifyBean.setAmount(YHHelper.formatMoney(c.getAmount()));
            notifyBean.setOrderTime(c.getOrderTime());
            notifyBean.setOrderNum(c.getOrderNum());
            notifyBean.setMerchant(c.getMerchantName());
            notifyBean.setUser(loginInfo.getUserName());
            // Example: brand "Gold" and card "1234" give "Gold(1234)".
            notifyBean.setPayType(c.getBrandName() + "(" + c.getCardId() + ")");
            // The creation time is stored as epoch milliseconds in a string.
            notifyBean.setCreateTime(System.currentTimeMillis() + "");
            notifyBean.save();
            NotificationUtils.ShowNotification(this, notifyBean.getAmount());
        } else if (PUSH_PAY_FAIL.equals(type)) {
            cls = FuKuanFailActivity.class;
        } else if (PUSH_REFUND_SUCCESS.equals(type) && c != null) {
            cls = ZhangReturnActivity.class;
            // The whole push object goes to the bill screen as a Serializable.
            bundle.putSerializable("bill", push);
        } else if (PUSH_REFUND_FAIL.equals(type)) {
            cls = TuiHuoFailActivity.class;
            bundle.putString("desc", push.getDesc());
        } else {
            Log.e(TAG, "unknown push type: " + type);
            return;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        // NEW_TASK is needed because the start comes from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void bindService() {
        startService(new Intent(this, FlashpayService.class));
        Intent push = new Intent(this, PushService.class);
        // The topic is the fixed prefix plus the user id; for example, user id "42" gives
        // "fp_v10_topic_42". Login info must therefore be set before this call.
        push.putExtra("topic", "fp_v10_topic_" + getLoginInfo().getUserId());
        startService(push);
    }

    /**
     * Stops both services that bindService started.
     */
    public void unBindService() {
        stopService(new Intent(this, FlashpayService.class));
        stopService(new Intent(this, PushService.class));
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo == null ? new LoginInfo() : loginInfo;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getSession() {
        return session;
    }

    public boolean getConnectDevice() {
        return connectDevice;
    }

    public void setConnectDevice(boolean connectDevice) {
        this.connectDevice = connectDevice;
    }

    public String getAppId() {
        return BuildConfig.APPLICATION_ID;
    }

    public String getChannelId() {
        // The build flavor doubles as the channel id.
        return BuildConfig.FLAVOR;
    }

    public String getOsType() {
        return "android";
    }

    public String getVerName() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Stable id of this device: ANDROID_ID, else a random id kept in the preferences.
     */
    public synchronized String getDeviceId_2() {
        // The lookup runs once, and later calls return the cached value. The method is
        // synchronized so that two threads cannot each generate and store a different random id.
        if (deviceId == null) {
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty ANDROID_ID falls back to the id saved under deviceId in the flashpay_sp
            // preferences.
            if (TextUtils.isEmpty(id)) {
                SharedPreferences sp = getSharedPreferences("flashpay_sp", MODE_PRIVATE);
                id = sp.getString("deviceId", null);
                if (id == null) {
                    // A random UUID with its dashes removed, giving 32 hex characters.
                    id = UUID.randomUUID().toString().replace("-", "");
                    // commit writes synchronously, so the id is stored before the method returns
                    // it.
                    sp.edit().putString("deviceId", id).commit();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }
}
