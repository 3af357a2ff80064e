/*
 * Exercises the exhibition screens against the stub server's trade state. It covers the trial bus
 * card's QR and NFC tabs, claiming a trial vehicle by scan, an unknown vehicle, the trial running
 * out while offline, the parking timer and the receipt. trialCard logs in and fetches a card of
 * the given type through the app's own ITransService. claimed puts a back-dated parking claim
 * straight into server.store.trade.parking, so a screen opens mid-trial without scanning. remain
 * reads the CountdownView both parking screens use, in milliseconds.
 */
package com.ly.payment;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.ly.http.request.zhanhui.ZhanhuiTingcheCardRequest;
import com.ly.http.service.ITransService;
import com.ly.stubserver.PayEndpoints;
import com.ly.stubserver.Store;
import com.ly.stubserver.TradeState;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.zhanhui.GongjiaoSKActivity;
import com.ly.ui.zhanhui.ParkingBilling;
import com.ly.ui.zhanhui.SelfParkingActivity;
import com.ly.ui.zhanhui.ZhanhuiCodeActivity;
import com.ly.ui.zhanhui.ZhanhuiSuccessDetailActivity;
import com.ly.ui.zhanhui.ZhanhuiTingcheActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;
import com.zcsmart.ccks.card.CardSDKUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Timer;
import java.util.concurrent.Callable;

import cn.iwgang.countdownview.CountdownView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The exhibition trial bus card, trial vehicles, the parking timer and receipt. */
public class ExhibitionTest extends PayTestCase {

    /** Logs in and asks the server for the user's exhibition card of this type, as the app's service does. */
    private String trialCard(Store.User u, String type) throws Exception {
        // Login comes first, since the request goes out with the app's session.
        login(u.phone, PWD, HomeMainActivity.class);
        ZhanhuiTingcheCardRequest r = new ZhanhuiTingcheCardRequest();
        r.setType(type);
        // execute() runs the call synchronously on the test thread.
        return HttpUtil.getManageService(ITransService.class).getExhibitionCard(r).execute().body().getMessage()
                .getCardId();
    }

    /**
     * claimedAt is now minus agoMs, so claimed(u, 65000) gives a claim 65 seconds old. The 1500
     * balance matches what a fresh claim leaves in claimATrialVehicle.
     */
    private static TradeState.Parking claimed(Store.User u, long agoMs) {
        TradeState.Parking p = new TradeState.Parking();
        p.cardId = server.store.newCardId();
        p.balance = 1500;
        p.deviceNumber = "ZH0001";
        p.deviceName = "A区01号车位";
        p.claimedAt = System.currentTimeMillis() - agoMs;
        server.store.trade.parking.put(u.userId, p);
        return p;
    }

    private static long remain(android.app.Activity a) {
        return ((CountdownView) a.findViewById(R.id.cv_ty_time)).getRemainTime();
    }

    @Test
    public void trialBusCardCodeAndNfcTabs() throws Exception {
        Store.User u = payUser(0);
        // These are the same params PosPushTest's freeUser sets; with them the 500 charge below
        // needs no password step.
        u.params.put("small_switch", "1");
        u.params.put("small_amount", "5000");
        // NFC must be off before the app first looks it up, so the first launch opens on the QR
        // code.
        nfc(false);
        final String card = trialCard(u, "0");
        String label = "展会体验公交卡(" + YHHelper.subCardId(card) + ")";
        Intent i = new Intent().putExtra("gjCard", card);
        GongjiaoSKActivity qr = launch(GongjiaoSKActivity.class, i);
        // The trial card starts at 20.00.
        waitText(qr, R.id.tv_yue_money, "余额20.00元");
        assertEquals(label, text(qr, R.id.defaultCard));
        assertEquals(View.GONE, qr.findViewById(R.id.tv_shuoming).getVisibility());
        // Charging 500 through the shown code takes account 9950 from 2000 to 1500, which shows
        // 9950 is the account the trial card pays from.
        PayEndpoints.codePayment(server, waitQr(qr, R.id.qrCode), SHOP, 500, "T0005");
        assertEquals(1500, server.store.cards.get(card).account("9950").balance);

        // With NFC on, launching the same intent again opens the tap view and loads the card into
        // the card SDK.
        nfc(true);
        GongjiaoSKActivity tap = launch(GongjiaoSKActivity.class, i);
        // 15.00 is the 20.00 start minus the 5.00 just paid.
        waitText(tap, R.id.tv_yue_money, "余额15.00元");
        assertEquals(label, text(tap, R.id.defaultCard));
        assertEquals("请将手机NFC模块靠近公交POS刷卡区", text(tap, R.id.tv_gongjiao));
        assertEquals(card, CardSDKUtil.currentCard().id());
    }

    @Test
    public void claimATrialVehicle() throws Exception {
        Store.User u = payUser(0);
        ZhanhuiTingcheActivity claim = launch(ZhanhuiTingcheActivity.class,
                new Intent().putExtra("tcCard", trialCard(u, "1")));
        // The vehicle trial card also starts at 20.00.
        waitText(claim, R.id.tv_ty_yue_money, "体验金余额：20.00元");
        click(claim, R.id.ll_code_ling_che);
        ZhanhuiCodeActivity code = launch(ZhanhuiCodeActivity.class, waitForStarted(ZhanhuiCodeActivity.class));
        assertEquals("请将扫码框对准车辆上的二维码", text(code, R.id.tv_code_info));
        // Lets a second of main-looper work run before the scan.
        later(1000);
        // ZH0002 is a device the stub knows. Scanning it claims the vehicle, finishes both the
        // scan and the claim screens, and opens SelfParkingActivity.
        assertTrue(((ZXingView) code.findViewById(R.id.zxingview)).scan("ZH0002"));
        SelfParkingActivity park = launch(SelfParkingActivity.class, waitForStarted(SelfParkingActivity.class));
        assertTrue(code.isFinishing());
        assertTrue(claim.isFinishing());
        waitText(park, R.id.tv_lycl_no, "您已领取A区02号车位");
        // The countdown starts at no more than 600000 ms, ten minutes, less the time taken to open
        // the screen.
        assertTrue(remain(park) > 590000 && remain(park) <= 600000);
        // Claiming takes 5.00 of the 20.00, leaving 1500.
        assertEquals(1500, server.store.trade.parking.get(u.userId).balance);
    }

    @Test
    public void unknownVehicleTrialEndAndNoNetwork() throws Exception {
        Store.User u = payUser(0);
        trialCard(u, "1");
        ZhanhuiCodeActivity code = launch(ZhanhuiCodeActivity.class, new Intent());
        later(1000);
        ((ZXingView) code.findViewById(R.id.zxingview)).scan("XX9");
        // An unknown device code gets this toast, and the scan screen then closes itself.
        waitForToast("设备不存在");
        waitFinished(code);

        // Back-dates the claim to two seconds before TRIAL_LIFE ends, so the trial expires within
        // the three seconds advanced below.
        claimed(u, TradeState.TRIAL_LIFE - 2000);
        SelfParkingActivity park = launch(SelfParkingActivity.class, new Intent());
        waitText(park, R.id.tv_lycl_no, "您已领取A区01号车位");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile are both marked disconnected; the broadcast then makes the screen read
        // the new state.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        later(3000);
        // The offline notice shows, and the expiry dialog still appears. Its button closes the
        // screen.
        assertEquals(View.VISIBLE, park.findViewById(R.id.tv_network).getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("10分钟体验时间已用完如还需体验，请重新领用",
                ((TextView) d.findViewById(R.id.tv_dialog_message)).getText().toString());
        d.findViewById(R.id.btn_dialog_positive).performClick();
        assertTrue(park.isFinishing());
    }

    @Test
    public void parkingTimerCountsUp() throws Exception {
        Store.User u = payUser(0);
        login(u.phone, PWD, HomeMainActivity.class);
        // The claim is 65 seconds old, so the timer shows 1 minute 5 seconds or slightly more; the
        // regex allows 5 to 7 seconds for launch time.
        claimed(u, 65000);
        final ParkingBilling bill = launch(ParkingBilling.class, new Intent());
        try {
            waitFor("the parking time", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(bill, R.id.tv_tc_time).matches("已停车时间：1分[5-7]秒！");
                }
            });
            final String first = text(bill, R.id.tv_tc_time);
            // 600000 minus 65000 is 535000 at most; the lower bound leaves five seconds of slack.
            assertTrue(remain(bill) > 530000 && remain(bill) <= 535000);
            waitFor("the next second", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // A change of text shows the timer keeps ticking after the first reading.
                    return !first.equals(text(bill, R.id.tv_tc_time));
                }
            });
        } finally {
            // the screen's timer ticks on up to an hour after it, into the tests that follow
            ((Timer) field(ParkingBilling.class, "timer").get(bill)).cancel();
        }
    }

    @Test
    public void parkingReceiptShowsItsExtras() {
        // amount and balance arrive as strings in fen, shown divided by 100: 1250 becomes 12.50
        // and 750 becomes 7.50.
        Intent i = new Intent().putExtra("startTime", "2017-09-01 10:00").putExtra("endTime", "2017-09-01 10:20")
                .putExtra("amount", "1250").putExtra("balance", "750");
        ZhanhuiSuccessDetailActivity d = launch(ZhanhuiSuccessDetailActivity.class, i);
        // The venue title is fixed text, not taken from the extras.
        assertEquals("2017（第六届）国际智慧城市新技术博览会中城智慧体验区", text(d, R.id.tv_tc_weizhi));
        assertEquals("2017-09-01 10:00", text(d, R.id.tv_jc_time));
        assertEquals("2017-09-01 10:20", text(d, R.id.tv_lc_time));
        assertEquals("12.50元", text(d, R.id.iv_detail_amount));
        assertEquals("7.50元", text(d, R.id.tv_ty_yue));
        click(d, R.id.btn_queren);
        assertTrue(d.isFinishing());
    }
}
