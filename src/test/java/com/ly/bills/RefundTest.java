/*
 * Starts from a 12.50 payment at the shop and walks through its refund. The detail's refund button
 * shows a QR dialog, and its decoded text is used as the code the shop scans through
 * BillEndpoints.refund. The tests then check the balance restored, the refunded and refund bills
 * with no refund button, and the screens opened by the refund-done and refund-failed pushes.
 * Pushes reach the app only after startPush is called, so that call comes before the refund.
 */
package com.ly.bills;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.mqtt.MqttResponse;
import com.ly.stubserver.BillEndpoints;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.jikazhangdan.AllZhangDanActivity;
import com.ly.ui.jikazhangdan.TuiHuoFailActivity;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.ly.ui.view.CustomDialog;
import com.ly.ui.zhangdan.ZhangReturnActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A bill's detail and refund code; the refund pushes and their screens. */
public class RefundTest extends BillsTestCase {

    /** Taps 退货 and returns the text a scanner reads from the dialog's QR code. */
    static String refundCode(ZhangDetailActivity d) throws Exception {
        // Waits until the latest dialog is a CustomDialog, then decodes the QR bitmap on it with
        // qrText.
        click(d, R.id.tuihuo_btn);
        waitFor("refund code", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CustomDialog;
            }
        });
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        assertEquals("扫码退货", ((TextView) dlg.findViewById(R.id.tv_dialog_title)).getText().toString());
        return qrText(((BitmapDrawable) ((ImageView) dlg.findViewById(R.id.imageView1)).getDrawable()).getBitmap());
    }

    /** A user who paid 12.50 at the shop, on the bill detail of that payment with its card on the phone. */
    ZhangDetailActivity paidDetail(Store.User u) {
        // The payment is made before the list opens, so the list loads with one row. The main card
        // package is saved before the detail is opened.
        Store.Order o = pay(u, 1250);
        AllZhangDanActivity all = allBills(u);
        saveCard(server.store.mainCard(u));
        waitRows(all, 1);
        ZhangDetailActivity d = detail(all, 0);
        // The detail's intent must carry this payment's order id.
        assertEquals(o.orderId, d.getIntent().getStringExtra("orderId"));
        return d;
    }

    @Test
    public void paymentDetailGivesRefundCodeTheShopScans() throws Exception {
        Store.User u = payUser(10000);
        ZhangDetailActivity d = paidDetail(u);
        Store.Order o = last(u, "pay");
        assertEquals("消费", text(d, R.id.iv_detail_tradeName));
        assertEquals("-", text(d, R.id.iv_detail_direction));
        assertEquals("12.50元", text(d, R.id.iv_detail_amount));
        assertEquals("交易成功", text(d, R.id.iv_detail_orderStatus));
        assertEquals("付款方", text(d, R.id.tv_zd_name1));
        assertEquals("闪兑卡(" + u.mainCardId.substring(12) + ")", text(d, R.id.tv_detail_name1));
        assertEquals("乐园便利店", text(d, R.id.tv_detail_name2));
        assertEquals(o.orderNum, text(d, R.id.tv_detail_orderNo));
        // The account line shows "12.5元", while the header shows "12.50元".
        assertEquals(Collections.singletonList("现金账户 - 12.5元"), items(d));
        assertFalse(shown(d, R.id.ll_detail_fee));
        assertFalse(shown(d, R.id.btn_detail_continue));
        assertTrue(shown(d, R.id.tuihuo_btn));
        // 10000 - 1250 = 8750 fen left after the payment.
        assertEquals(8750, server.store.mainCard(u).account("9900").balance);

        String code = refundCode(d);
        // The decoded code is exactly the key the server stored for this order.
        assertEquals(o, server.store.refundCodes.get(code));
        assertTrue(BillEndpoints.refund(server, code));
        // The refund restores the full 10000 and marks the payment "已退款".
        assertEquals(10000, server.store.mainCard(u).account("9900").balance);
        assertEquals("已退款", o.status);
    }

    /** After a refund: the payment says so and can't be refunded again; the refund bill puts the payee first. */
    @Test
    public void refundedPaymentAndRefundBillHaveNoRefundButton() throws Exception {
        Store.User u = payUser(10000);
        assertTrue(BillEndpoints.refund(server, refundCode(paidDetail(u))));
        // A new list with an empty intent reloads the bills. The refund is expected as row 0 and
        // the original payment as row 1.
        AllZhangDanActivity all = launch(AllZhangDanActivity.class, new Intent());
        waitRows(all, 2);
        assertEquals(Arrays.asList("退款-乐园便利店 +12.50元", "乐园便利店 -12.50元"), rows(all));
        ZhangDetailActivity refund = detail(all, 0);
        assertEquals("退款", text(refund, R.id.iv_detail_tradeName));
        assertEquals("收款方", text(refund, R.id.tv_zd_name1));
        assertEquals("闪兑卡(" + u.mainCardId.substring(12) + ")", text(refund, R.id.tv_detail_name1));
        assertEquals("乐园便利店", text(refund, R.id.tv_detail_name2));
        assertFalse(shown(refund, R.id.tuihuo_btn));
        ZhangDetailActivity paid = detail(all, 1);
        assertEquals("已退款", text(paid, R.id.iv_detail_orderStatus));
        assertFalse(shown(paid, R.id.tuihuo_btn));
    }

    /** The refund-done push opens the refund's bill detail. */
    @Test
    public void refundPushOpensBillDetail() throws Exception {
        Store.User u = payUser(10000);
        String code = refundCode(paidDetail(u));
        startPush(u);
        assertTrue(BillEndpoints.refund(server, code));
        Intent i = waitForStarted(ZhangReturnActivity.class);
        // The refund-done push arrives with type "5".
        assertEquals("5", ((MqttResponse) i.getSerializableExtra("bill")).getType());
        ZhangReturnActivity r = launch(ZhangReturnActivity.class, i);
        assertEquals("退款", text(r, R.id.iv_detail_tradeName));
        assertEquals("+", text(r, R.id.iv_detail_direction));
        assertEquals("12.50元", text(r, R.id.iv_detail_amount));
        assertEquals("交易成功", text(r, R.id.iv_detail_orderStatus));
        assertEquals("收款方", text(r, R.id.tv_zd_name1));
        assertEquals("乐园便利店", text(r, R.id.tv_detail_name2));
        assertEquals(last(u, "refund").orderNum, text(r, R.id.tv_detail_orderNo));
        // Unlike the payment's "-", the refund's account line carries "+".
        assertEquals(Collections.singletonList("现金账户 + 12.5元"), items(r));
        assertFalse(shown(r, R.id.tuihuo_btn));
        assertFalse(shown(r, R.id.ll_detail_fee));
    }

    /** A refund code scanned after it expired: the refund-failed push and its screen. */
    @Test
    public void expiredRefundCodePushOpensRefundFailed() throws Exception {
        Store.User u = payUser(10000);
        String code = refundCode(paidDetail(u));
        startPush(u);
        // Backdates the code's time to 1 second past TOKEN_LIFE. The refund then returns false, no
        // refund order is made and the balance stays at 8750.
        last(u, "pay").data.put("refundCodeTime", String.valueOf(System.currentTimeMillis() - Store.TOKEN_LIFE - 1000));
        assertFalse(BillEndpoints.refund(server, code));
        TuiHuoFailActivity f = launch(TuiHuoFailActivity.class, waitForStarted(TuiHuoFailActivity.class));
        assertEquals("退款失败：退款码已失效", text(f, R.id.fail_result));
        assertEquals(8750, server.store.mainCard(u).account("9900").balance);
        assertNull(last(u, "refund"));
        click(f, R.id.ll_back);
        assertTrue(f.isFinishing());
    }
}
