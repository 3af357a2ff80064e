/*
 * Hosts the app's four-tab home screen and runs the start-up work that goes with it. On creation
 * it builds the tabs, binds the application service, asks the server for the user's card number
 * and for any newer app version, and sets up a USB peripheral link. It also listens for USB attach
 * and detach broadcasts. Device connection state lives in the application object and is announced
 * through EventBus SL36Event posts. Each time the screen resumes, it fetches unfinished-bill and
 * unsigned-card counts into stored data. The last tab's badge reads the unsigned-card count back
 * when the user switches tabs.
 */
package com.ly.ui.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.AppManager;
import com.ly.base.BaseApplication;
import com.ly.base.BaseFragmentActivity;
import com.ly.event.DownloadCardEvent;
import com.ly.event.SL36Event;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.registerdevice.UpdateVersionRequest;
import com.ly.http.request.user.getCardNumRequest;
import com.ly.http.response.bank.UnFinishedCountResponse;
import com.ly.http.response.registerdevice.UpdateVersionResponse;
import com.ly.http.response.user.getCardNumResponse;
import com.ly.http.service.IBankService;
import com.ly.http.service.IBillService;
import com.ly.http.service.IRegistryService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.ui.home.ShanFuFragment;
import com.ly.ui.home.ShangJiaFragment;
import com.ly.ui.home.ZXSHFragment;
import com.ly.ui.home.fukuan.CodeActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.ui.wode.WoDeFragment;
import com.ly.utils.CardUtils;
import com.ly.utils.HttpUtil;
import com.ly.utils.Utils;
import com.ly.utils.YHHelper;
import com.popsecu.device.Device;
import com.popsecu.sldemo.test.UsbConnection;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

/**
 * The Back key needs two presses within two seconds to close the app; the second press kills every
 * tracked activity and the process.
 */
public class HomeMainActivity extends BaseFragmentActivity {

    private FragmentTabHost mTabHost = null;
    private LayoutInflater layoutInflater;
    /**
     * The tab arrays below are parallel and indexed together by tab position. fragmentArray,
     * mImageViewArray and getTabText must keep the same length and order, and initView binds the
     * badge to position 3, the last entry.
     */
    private int num;
    //定义数组来存放Fragment界面
    private Class<?> fragmentArray[] = {ShanFuFragment.class, ShangJiaFragment.class, ZXSHFragment.class,
            WoDeFragment.class};
    // 定义数组来存放按钮图片
    private int mImageViewArray[] = {R.drawable.tab_shouye, R.drawable.tab_shangjia, R.drawable.tab_zxsh,
            R.drawable.tab_wode,};

    /**
     * Badge drawn on the fourth tab indicator; it is created at the end of initView, once the tabs
     * exist.
     */
    private Badge wdBadge;

    /**
     * Time of the last Back press that showed the exit hint, in milliseconds. It starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime = 0;

    private int[] welImageView = new int[]{R.drawable.img_wel1, R.drawable.img_wel2, R.drawable.img_wel3, R.drawable.img_wel4};

    @Override
    public void initViewOnCreate() {
        // The layout must be set before initView, because initView looks up the tab host inside
        // it.
        setContentView(R.layout.activity_home_main);
        AppManager.getInstance().addActivity(this);
        initView();
        BaseApplication.getInstance().bindService();
        getCardNum();
        checkVersion(this);
        // initUsb runs last, so its failures cannot stop the tabs, service binding or network
        // requests above. A NullPointerException from it is swallowed and start-up carries on.
        try {
            initUsb();
        } catch (NullPointerException e) {
        }

    }

    /**
     * Shared USB helper. It is initialised in initUsb and released with unregister in onDestroy.
     */
    public UsbConnection usb = UsbConnection.getInstance();
    private boolean usbReceiverRegistered = false;

    private void initUsb() {
        usb.init(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);// 连接广播
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);// 断开广播
        // The receiver is registered only after usb.init. onDestroy unregisters it
        // only if it was registered here.
        registerReceiver(mUsbBroadcastReceiver, filter);
        usbReceiverRegistered = true;

        // Tries to connect straight away only when the application does not already record a
        // connected device. This covers a device that was plugged in before the screen opened, for
        // which no attach broadcast will arrive.
        if (!BaseApplication.getInstance().getConnectDevice()) {
            if (null != Device.getInstance()) {
                try {
                    // Both outcomes store the connection flag in the application object, so later
                    // screens and a reopened home screen see the last result.
                    Device.getInstance().connection(new Device.OnConnectionListener() {
                        @Override
                        public void success(Boolean result) {
                            Log.w("HomeActivity SL36", "连接成功 aBoolean：" + result);
                            Toast.makeText(HomeMainActivity.this, "简兑伴侣已连接！", Toast.LENGTH_LONG).show();
                            // Code 0 in SL36Event marks a connection and 1 a disconnection,
                            // matching the broadcast receiver below.
                            EventBus.getDefault().post(new SL36Event("简兑消费伴侣BL_01", 0));
                            BaseApplication.getInstance().setConnectDevice(true);
                        }

                        @Override
                        public void fail(String s) {
                            Log.w("HomeActivity SL36", "连接失败 s：" + s);
                            BaseApplication.getInstance().setConnectDevice(false);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reacts to USB attach and detach broadcasts. It reads the device name from EXTRA_DEVICE for
     * both actions.
     */
    private final BroadcastReceiver mUsbBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice detachedDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String deviceName = detachedDevice.getDeviceName();
            Log.e(TAG, "--- 接收到广播， action: " + action);
            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                Log.e(TAG, "USB device is Attached: " + deviceName);
                // On attach it asks the device singleton to connect. The EventBus post and the
                // connected flag happen only in the success callback.
                Device.getInstance().connection(new Device.OnConnectionListener() {
                    @Override
                    public void success(Boolean aBoolean) {
                        Toast.makeText(getApplicationContext(), "简兑伴侣已连接！", Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new SL36Event(deviceName, 0));
                        BaseApplication.getInstance().setConnectDevice(true);
                    }

                    @Override
                    public void fail(String s) {
                        Toast.makeText(getApplicationContext(), "连接失败", Toast.LENGTH_LONG).show();
                        BaseApplication.getInstance().setConnectDevice(false);
                    }
                });
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                // On detach no disconnect call is made. The code only announces the change and
                // clears the connected flag.
                EventBus.getDefault().post(new SL36Event(deviceName, 1));
                Toast.makeText(getApplicationContext(), "简兑伴侣已断开！", Toast.LENGTH_LONG).show();
                Log.e(TAG, "USB device is Detached: " + deviceName);
                BaseApplication.getInstance().setConnectDevice(false);
            }
        }
    };

    /**
     * Sends the app id, channel, OS type and version name to the registry service. It shows an
     * update dialog only when the response reports a newer version. The dialog text is the
     * server's content when that is non-empty, otherwise the default string.
     */
    private void checkVersion(final BaseFragmentActivity context) {
        UpdateVersionRequest request = new UpdateVersionRequest();

        request.setAppId(BaseApplication.getInstance().getAppId());
        request.setChannelId(BaseApplication.getInstance().getChannelId());
        request.setOsType(BaseApplication.getInstance().getOsType());
        request.setVersion(BaseApplication.getInstance().getVerName() + "");

        Call<UpdateVersionResponse> call = HttpUtil.getCommonService(IRegistryService.class).updateVersion(request);
        call.enqueue(new HttpCommonCallback<UpdateVersionResponse>() {
            @Override
            protected void doSuccessResponse(Call<UpdateVersionResponse> call, UpdateVersionResponse respBody) {
                boolean hasNewVersion = respBody.getMessage().isHasNewVersion();

                if (hasNewVersion) {
                    String content = respBody.getMessage().getContent();
                    boolean forceUpdate = respBody.getMessage().isForceUpdate();
                    final String url = respBody.getMessage().getDownloadUrl();
                    // A forced update makes the dialog non-cancelable. Cancel closes every
                    // activity through finishAll, so the user can only download or leave the app.
                    if (forceUpdate) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        String msg = context.getString(R.string.msg_confirm_update_new_version);
                        if (!StringUtils.isEmpty(content)) {
                            msg = content;
                        }

                        builder.setCancelable(false);
                        builder.setMessage(msg);
                        builder.setTitle(context.getString(R.string.title_update_version));
                        builder.setPositiveButton(context.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The download starts only when the server returned a non-empty
                                // URL. The dialog is dismissed either way.
                                if (!StringUtils.isEmpty(url)) {
                                    Utils.downLoadApk(url, context);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                context.finishAll();
                            }
                        });
                        builder.create().show();
                    } else {
                        // An optional update shows the same dialog, but it can be cancelled and
                        // Cancel only dismisses it.
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        String msg = context.getString(R.string.msg_confirm_update_new_version);
                        if (!StringUtils.isEmpty(content)) {
                            msg = content;
                        }
                        builder.setMessage(msg);
                        builder.setTitle(context.getString(R.string.title_update_version));
                        builder.setPositiveButton(context.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Utils.downLoadApk(url, context);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    }
                }
            }
        });
    }

    /**
     * 事件监听器
     */
    public void clickSaoMa(View v) {
        // Only the scan button opens CodeActivity; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.saoma_btn:
                openActivity(CodeActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user's card number and stores it through YHHelper. When no local card file
     * exists for it, the code posts a one-time DownloadCardEvent. The "firstCard" flag in the
     * "flashpay_sp" preferences makes that event fire at most once per install, whichever callback
     * reaches it first.
     */
    private void getCardNum() {
        final getCardNumRequest request = new getCardNumRequest();
        Call<getCardNumResponse> call = HttpUtil.getManageService(IUserService.class).getCardNum(request);

        call.enqueue(new HttpCommonCallback<getCardNumResponse>() {

            @Override
            protected void doSuccessResponse(Call<getCardNumResponse> call, getCardNumResponse respBody) {
                // A reply whose head is unsuccessful stores an empty card id, clearing any id
                // saved earlier.
                if (respBody.getHead().isSuccessful()) {
                    String cardId = respBody.getMessage().getCardNum();
                    YHHelper.saveShanDuiCardId(cardId);

                    boolean exist = CardUtils.existCardFile(cardId);
                    if (!exist) {
                        Log.e("flashpay", "--->>not exist jiandui softcard:" + cardId);

                        SharedPreferences sharedPreferences = getSharedPreferences("flashpay_sp", Context.MODE_PRIVATE);
                        boolean hasCard = sharedPreferences.getBoolean("firstCard", false);
                        if (!hasCard) {
                            EventBus.getDefault().post(new DownloadCardEvent(""));
                            // commit writes synchronously, so the flag is saved before this
                            // callback returns.
                            sharedPreferences.edit().putBoolean("firstCard", true).commit();
                        }
                    }

                } else {
                    YHHelper.saveShanDuiCardId("");
                }
            }

            @Override
            protected void doFailResponse(Call<getCardNumResponse> call, getCardNumResponse resp) {
                super.doFailResponse(call, resp);

                SharedPreferences sharedPreferences = getSharedPreferences("flashpay_sp", Context.MODE_PRIVATE);
                boolean hasCard = sharedPreferences.getBoolean("firstCard", false);
                if (!hasCard) {
                    EventBus.getDefault().post(new DownloadCardEvent(""));
                    sharedPreferences.edit().putBoolean("firstCard", true).commit();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabHost = null;
        // The flag guards against unregistering a receiver that was never registered because
        // initUsb stopped early.
        if (usbReceiverRegistered) {
            unregisterReceiver(mUsbBroadcastReceiver);
            usbReceiverRegistered = false;
        }
        // The USB helper is unregistered whether or not the receiver registration happened.
        usb.unregister(this);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // 获取图片text
        String[] mTextviewArray = getTabText();

        // 实例化小部件
        layoutInflater = LayoutInflater.from(this);

        // The tab host uses the framework id android.R.id.tabhost. Fragments are placed in
        // realtabcontent by the support fragment manager.
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);// 此函数:将分割线去掉。。。
        mTabHost.setBackgroundResource(R.color.white);
        int count = fragmentArray.length;

        // Each tab's tag is its text, its indicator comes from getTabItemView(i), and its fragment
        // gets this activity's intent extras as arguments.
        for (int i = 0; i < count; i++) {
            // 为每一个Tab按钮设置图标、文字和内容
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            // 将Tab按钮添加进Tab选项卡中
            mTabHost.addTab(tabSpec, fragmentArray[i], getIntent().getExtras());
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(final String tabId) {
                // The badge is refreshed only on tab changes, from the unsigned-card count that
                // queryUnSignedCard stored under "check_card". A new count fetched in onResume
                // appears after the next switch.
                String wdCount = YHHelper.getData(BaseApplication.getInstance(), "check_card", "unSignedCount");
                if (!TextUtils.isEmpty(wdCount) && !wdCount.equals("0")) {
                    // Any non-empty count other than "0" sets -1, which QBadgeView draws as a
                    // plain dot rather than a number; 0 hides the badge.
                    wdBadge.setBadgeNumber(-1);
                } else {
                    wdBadge.setBadgeNumber(0);
                }
            }
        });

        // Child 3 is the fourth tab indicator, so this must run after the loop has added all four
        // tabs.
        wdBadge = new QBadgeView(this).bindTarget(mTabHost.getTabWidget().getChildAt(3)).setBadgeGravity(Gravity.END | Gravity.TOP).setGravityOffset(18, 8,
                true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counts are fetched again on every resume, so the stored values follow changes made
        // on other screens.
        queryUnFiniedBill();
        queryUnSignedCard();
    }

    private void queryUnSignedCard() {
        final String unSignedCount = "unSignedCount";
        // The count is saved under group "check_card", key "unSignedCount", which the tab listener
        // reads. A failed or unsuccessful reply leaves the old value in place.
        Call<UnFinishedCountResponse> call = HttpUtil.getManageService(IBankService.class).bankUnsignedCount();
        call.enqueue(new HttpCommonCallback<UnFinishedCountResponse>() {
            @Override
            protected void doSuccessResponse(Call<UnFinishedCountResponse> call, UnFinishedCountResponse respBody) {
                if (respBody.getHead().isSuccessful()) {
                    String count = respBody.getMessage().getCount();
                    YHHelper.saveData(BaseApplication.getInstance(), "check_card", unSignedCount, count);
                }
            }
        });
    }

    private void queryUnFiniedBill() {
        final String unSignedCount = "unSignedCount";
        Call<UnFinishedCountResponse> call = HttpUtil.getManageService(IBillService.class).billUnfinishCount();

        call.enqueue(new HttpCommonCallback<UnFinishedCountResponse>() {
            @Override
            protected void doSuccessResponse(Call<UnFinishedCountResponse> call, UnFinishedCountResponse respBody) {
                if (respBody.getHead().isSuccessful()) {
                    String count = respBody.getMessage().getCount();
                    // The bill count reuses the key "unSignedCount" but under group "check_bill",
                    // so it does not overwrite the card count.
                    YHHelper.saveData(BaseApplication.getInstance(), "check_bill", unSignedCount, count);
                }
            }
        });
    }

    private String[] getTabText() {
        // The order must match fragmentArray and mImageViewArray, because all three are read by
        // the same tab index.
        String[] mTextviewArray = {
                getResources().getString(R.string.tab_shouye),
                getResources().getString(R.string.tab_shangjia),
                getResources().getString(R.string.tab_zxsh),
                getResources().getString(R.string.tab_wode)
        };
        return mTextviewArray;
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    @SuppressLint("InflateParams")
    private View getTabItemView(int index) {
        // The tab texts are built again for each call, so the four tabs resolve the strings five
        // times in all, counting initView.
        String[] mTextviewArray = getTabText();

        // Inflated without a parent because the tab host attaches the returned view as the
        // indicator itself.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);

        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, super is not called, so the default handling that would finish this activity
        // does not run; exit decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit(keyCode, event);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exit(int keyCode, KeyEvent event) {
        long time = System.currentTimeMillis();
        // Example: the first press at 10000 ms gives 10000 − 0 > 2000, so the hint shows and
        // exitTime becomes 10000. A press at 11500 gives 1500 ≤ 2000 and exits. A press at 12500
        // instead would show the hint again.
        if ((time - exitTime) > 2000) {
            String msg = getResources().getString(R.string.msg_retry_back2exist);
            YHHelper.showShortToast(getApplicationContext(), msg);
            exitTime = System.currentTimeMillis();
        } else {
            // The analytics agent is told before the activities are killed and the process exits
            // with status 0.
            MobclickAgent.onKillProcess(this);
            killAllActivity();
            System.exit(0);

        }
    }

}
