/*
 * Checks how pushed payment messages reach screens. One test runs PushService subscribed to the
 * user's topic and has the stub server push JSON. The others broadcast ACTION_PAY directly, as
 * PushService does, so the message's type field picks the screen. It also checks the notification
 * after a successful payment, the news record it saves, and how tapping it clears the unread flag.
 */
package com.ly.login;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.bean.NotifyBean;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.mqtt.MqttResponse;
import com.ly.service.PushService;
import com.ly.stubserver.PayEndpoints;
import com.ly.stubserver.Store;
import com.ly.stubserver.TradeState;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.FuKuanFailActivity;
import com.ly.ui.home.fukuan.FuKuanSuccessActivity;
import com.ly.ui.home.fukuan.FuKuanWaitActivity;
import com.ly.ui.home.fukuan.FukuanPymtPwdActivity;
import com.ly.ui.jikazhangdan.TuiHuoFailActivity;
import com.ly.ui.wode.news.NewsActivity;
import com.ly.ui.zhangdan.ZhangReturnActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The payment notification and the payment push. */
public class PushTest extends LoginCase {

    @Test
    public void posPaymentPushOpensThePayPasswordScreen() throws Exception {
        final Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        loginHome(u, "abc12345");
        // The service's subscription is undone with the topic from its own start Intent before it
        // is destroyed in finally.
        ServiceController<PushService> push = startPush(u);
        try {
            server.push(u.userId, "{\"result\":\"0\",\"type\":\"2\",\"desc\":\"支付中\",\"content\":{\"amount\":\"250\","
                    + "\"brandName\":\"闪兑卡\",\"cardId\":\"" + u.mainCardId + "\"}}");
            FuKuanWaitActivity waiting = launch(FuKuanWaitActivity.class, waitForStarted(FuKuanWaitActivity.class));
            // The amount is in cents: "250" is shown as "2.5".
            assertEquals("2.5", text(waiting, R.id.tv_fukuan_wait));
            assertEquals("当前支付账户:闪兑卡(" + u.mainCardId + ")", text(waiting, R.id.tv_wait_branch));

            // The POS order's id, payment token and card, with the terminal number, come back as
            // extras of the pay-password screen; 1234 cents is shown as "¥12.34".
            TradeState.PosOrder order = PayEndpoints.posPayment(server, u.userId, "888000000000001", 1234, "T0001");
            Intent ask = waitForStarted(FukuanPymtPwdActivity.class);
            assertEquals(order.orderId, ask.getStringExtra("orderId"));
            assertEquals(order.paymentToken, ask.getStringExtra("payToken"));
            assertEquals(order.cardId, ask.getStringExtra("cardId"));
            assertEquals("T0001", ask.getStringExtra("terminalNo"));
            FukuanPymtPwdActivity pay = launch(FukuanPymtPwdActivity.class, ask);
            assertEquals("乐园便利店，支付金额：", text(pay, R.id.tv_pwd_name));
            assertEquals("¥12.34", text(pay, R.id.tv_pwd_money));
        } finally {
            push.get().unSubscribe(push.getIntent().getStringExtra("topic"));
            push.destroy();
        }
    }

    @Test
    public void paidPushNotifiesAndTheNotificationOpensTheNews() {
        Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        loginHome(u, "abc12345");
        deliver("{\"result\":\"0\",\"type\":\"3\",\"desc\":\"支付成功\",\"content\":{\"amount\":1234,\"brandName\":\"闪兑卡\","
                + "\"cardId\":\"" + u.mainCardId + "\",\"merchantName\":\"街角咖啡\",\"orderNum\":\"N" + u.userId + "\","
                + "\"orderTime\":\"2024-05-01 10:00:00\",\"prdtList\":[{\"prdtTitle\":\"现金账户\",\"transNum\":1234,"
                + "\"transAmount\":1234,\"sttlUnit\":\"2\",\"unit\":\"元\"}]}}");
        Intent done = waitForStarted(FuKuanSuccessActivity.class);
        assertEquals("街角咖啡", done.getStringExtra("merchantName"));
        SoftCardPaymentResponse.SoftCardProduce[] p = (SoftCardPaymentResponse.SoftCardProduce[])
                YHHelper.getObjectArray(done.getExtras(), "softCardProduce");
        assertEquals("现金账户", p[0].getPrdtTitle());
        FuKuanSuccessActivity shown = launch(FuKuanSuccessActivity.class, done);
        // 1234 cents in the type "3" message is shown as "12.34".
        assertEquals("12.34", text(shown, R.id.lbl_amount));

        NotificationManager nm = (NotificationManager) shown.getSystemService(Context.NOTIFICATION_SERVICE);
        // The payment notification is posted with id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("消费成功", shadowOf(n).getContentTitle().toString());
        assertEquals("成功消费12.34元，点击查看详情", shadowOf(n).getContentText().toString());
        // The notification flag in SP_NEWS is "1" after the notification and "0" once NewsActivity
        // has opened.
        assertEquals("1", YHHelper.getData(shown, "SP_NEWS", "notification"));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NewsActivity.class.getName(), tap.getComponent().getClassName());
        NewsActivity news = launch(NewsActivity.class, tap);
        assertEquals(View.GONE, news.findViewById(R.id.tv_news_empty_info).getVisibility());
        // The saved news record is keyed by the user's phone and pairs the brand name with the
        // card id.
        NotifyBean saved = NotifyBean.find(NotifyBean.class, "user = ?", u.phone).get(0);
        assertEquals("12.34", saved.getAmount());
        assertEquals("闪兑卡(" + u.mainCardId + ")", saved.getPayType());
        assertEquals("0", YHHelper.getData(news, "SP_NEWS", "notification"));
    }

    @Test
    public void eachPushTypeOpensItsScreen() {
        Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        loginHome(u, "abc12345");
        deliver("{\"type\":\"4\",\"desc\":\"余额不足\",\"content\":{\"orderId\":\"1\",\"amount\":100}}");
        // Type "4" opens FuKuanFailActivity even without a result field.
        launch(FuKuanFailActivity.class, waitForStarted(FuKuanFailActivity.class));

        deliver("{\"type\":\"6\",\"desc\":\"退款失败：退款码已失效\",\"content\":{\"orderNum\":\"N1\"}}");
        TuiHuoFailActivity fail = launch(TuiHuoFailActivity.class, waitForStarted(TuiHuoFailActivity.class));
        assertEquals("退款失败：退款码已失效", text(fail, R.id.fail_result));

        deliver("{\"type\":\"5\",\"desc\":\"退款成功\",\"content\":{\"tradeName\":\"退款\",\"direction\":\"+\",\"amount\":\"880\","
                + "\"orderNum\":\"N2\",\"paymentName\":\"街角咖啡\",\"receivablesName\":\"闪兑卡(1234)\",\"tradeImg\":\"\","
                + "\"prdtList\":[{\"prdtTitle\":\"现金账户\",\"transNum\":880,\"transAmount\":880,\"sttlUnit\":\"元\"}]}}");
        Intent back = waitForStarted(ZhangReturnActivity.class);
        // Type "5" passes the whole parsed message as the serializable "bill" extra; "880" is
        // shown as "8.80元".
        assertEquals("N2", ((MqttResponse) back.getSerializableExtra("bill")).getContent().getOrderNum());
        ZhangReturnActivity refund = launch(ZhangReturnActivity.class, back);
        assertEquals("8.80元", text(refund, R.id.iv_detail_amount));
        assertEquals("收款方", text(refund, R.id.tv_zd_name1));

        deliver("{\"type\":\"9\",\"content\":{}}");
        deliver("not json");
        // An unknown type and a body that is not JSON start nothing, so the started-activity queue
        // is empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // the broadcast PushService sends for a message on the user's topic
    private static void deliver(String body) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast inside the app, and idling the main looper runs the
        // receiver before the caller checks anything.
        app.sendBroadcast(new Intent(BaseApplication.ACTION_PAY).setPackage(app.getPackageName()).putExtra("mqttResponse", body));
        shadowOf(app.getMainLooper()).idle();
    }
}
