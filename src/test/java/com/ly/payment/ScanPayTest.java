/*
 * Drives the merchant scan-to-pay flow end to end against the stub server. A logged-in user opens
 * the scanner from home, and a scanned merchant code opens the pay screen. There the amount is
 * split across the card's accounts, and either the pay password screen or the small-amount switch
 * leads to the success screen. Balances are fen in the server store and are read back through
 * balance after each payment, so each test checks both the screens and the store. scanner opens
 * the camera screen, payScreen builds on it to scan a merchant into the pay screen, and field and
 * row read views from those screens.
 */
package com.ly.payment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.CodeActivity;
import com.ly.ui.home.fukuan.FuKuanSuccessActivity;
import com.ly.ui.home.fukuan.PayForMerActivity;
import com.ly.ui.home.fukuan.PayForMerPwdActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan a merchant's code, split the amount, pay with or without the pay password. */
public class ScanPayTest extends PayTestCase {

    /**
     * Logs in, taps the home scan button and launches the started CodeActivity. It then calls
     * later(1000), because badCodesAndUnknownMerchant shows that the scanner refuses codes for a
     * while after a result.
     */
    private CodeActivity scanner(Store.User u) {
        HomeMainActivity home = loginHome(u, PWD);
        click(home, R.id.saoma_btn);
        CodeActivity code = launch(CodeActivity.class, waitForStarted(CodeActivity.class));
        later(1000);
        return code;
    }

    /**
     * Feeds the text to the ZXingView as a decoded code; the boolean tells whether the view took
     * it, and it is false while the view still ignores scans.
     */
    private static boolean scan(CodeActivity code, String text) {
        return ((ZXingView) code.findViewById(R.id.zxingview)).scan(text);
    }

    private PayForMerActivity payScreen(Store.User u) {
        CodeActivity code = scanner(u);
        // The code text is the merchant code, an ampersand and the payer's userId; once it is
        // accepted, the scanner screen must also finish.
        assertTrue(scan(code, SHOP + "&" + u.userId));
        PayForMerActivity pay = launch(PayForMerActivity.class, waitForStarted(PayForMerActivity.class));
        assertTrue(code.isFinishing());
        // The first money row turns visible only once the card's accounts have loaded, so the
        // hints read by the tests are filled in by then.
        waitVisible(pay, R.id.ll_mer_money1);
        return pay;
    }

    private static EditText field(PayForMerActivity pay, int id) {
        return (EditText) pay.findViewById(id);
    }

    /**
     * Joins the label and value TextViews of the i-th detail row, so a row compares as one string
     * such as 现金账户:12.50元.
     */
    private static String row(FuKuanSuccessActivity ok, int i) {
        LinearLayout r = (LinearLayout) ((LinearLayout) ok.findViewById(R.id.ll_detail_item)).getChildAt(i);
        return ((TextView) r.getChildAt(0)).getText() + "" + ((TextView) r.getChildAt(1)).getText();
    }

    @Test
    public void scanAndPayWithPassword() {
        Store.User u = payUser(10000);
        PayForMerActivity pay = payScreen(u);
        assertEquals("乐园便利店", text(pay, R.id.tv_mer_name));
        assertEquals("闪兑卡", text(pay, R.id.tv_mer_pay_type));
        // The hint comes from the cash balance of 10000 fen: 100.00元, all of which can offset the
        // price.
        assertEquals("100.00元,可抵扣￥100.00", field(pay, R.id.et_mer_acount1).getHint().toString());
        field(pay, R.id.et_mer_amount).setText("12.5");
        // Typing 12.5 as the amount fills the first account field with the whole amount, formatted
        // to two places as 12.50.
        assertEquals("12.50", text(pay, R.id.et_mer_acount1));
        click(pay, R.id.btn_next_step);

        // The password screen is started for a result, so its Intent is kept in order to hand the
        // result back below.
        Intent ask = waitForStarted(PayForMerPwdActivity.class);
        PayForMerPwdActivity pwd = launch(PayForMerPwdActivity.class, ask);
        assertEquals("乐园便利店，支付金额：", text(pwd, R.id.tv_pwd_name));
        assertEquals("¥12.50", text(pwd, R.id.tv_pwd_money));
        keys((EditText) pwd.findViewById(R.id.passwordInputView1), PAY_PWD);
        waitFinished(pwd);
        // Robolectric doesn't deliver a finished activity's result by itself. This forwards the
        // password screen's result code and Intent to the pay screen, which only then goes on to
        // the success screen.
        shadowOf(pay).receiveResult(ask, shadowOf(pwd).getResultCode(), shadowOf(pwd).getResultIntent());

        FuKuanSuccessActivity ok = launch(FuKuanSuccessActivity.class, waitForStarted(FuKuanSuccessActivity.class));
        assertTrue(pay.isFinishing());
        assertEquals("12.50", text(ok, R.id.lbl_amount));
        assertEquals("乐园便利店", text(ok, R.id.lbl_merchantName));
        assertEquals("闪兑卡", text(ok, R.id.lbl_jiaoyi_desc));
        assertEquals("现金账户:12.50元", row(ok, 0));
        // 10000 fen minus the 1250 paid leaves 8750 in 9900.
        assertEquals(8750, balance(u, "9900"));
        click(ok, R.id.confirm_step);
        waitForStarted(HomeMainActivity.class);
    }

    @Test
    public void passwordFreeSplitOverCashAndPoints() {
        Store.User u = payUser(10000);
        // Account 9906 holds 10000, which the hint below shows as 100.00 points worth ¥1.00. The
        // two params turn on password-free payment up to 5000 fen, so this 1250 payment skips the
        // password screen.
        server.store.mainCard(u).account("9906").balance = 10000;
        u.params.put("small_switch", "1");
        u.params.put("small_amount", "5000");
        PayForMerActivity pay = payScreen(u);
        assertEquals("100.00积分,可抵扣￥1.00", field(pay, R.id.et_mer_acount2).getHint().toString());
        // Points worth 1.00 against an amount of 0.50 can't be paid, so the next button stays off.
        field(pay, R.id.et_mer_amount).setText("0.5");
        field(pay, R.id.et_mer_acount2).setText("1");
        assertFalse(pay.findViewById(R.id.btn_next_step).isEnabled());
        field(pay, R.id.et_mer_amount).setText("12.5");
        // A points offset of 2 is above the ¥1.00 that the 9906 balance allows, which shows the
        // warning and keeps the button off.
        field(pay, R.id.et_mer_acount2).setText("2");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_sxc_warn).getVisibility());
        assertFalse(pay.findViewById(R.id.btn_next_step).isEnabled());
        // With 1.00 taken from points, cash covers the rest: 12.50 - 1.00 = 11.50.
        field(pay, R.id.et_mer_acount2).setText("1");
        assertEquals("11.50", text(pay, R.id.et_mer_acount1));
        assertTrue(pay.findViewById(R.id.btn_next_step).isEnabled());
        click(pay, R.id.btn_next_step);

        // No password screen comes in between; the success screen starts straight from the pay
        // screen.
        FuKuanSuccessActivity ok = launch(FuKuanSuccessActivity.class, waitForStarted(FuKuanSuccessActivity.class));
        assertEquals("12.50", text(ok, R.id.lbl_amount));
        assertEquals("现金账户:11.50元", row(ok, 0));
        assertEquals("积分账户:100.00积分,抵扣金额1.00元", row(ok, 1));
        // Cash loses 1150, and the whole 10000 in 9906 goes for the 1.00 offset, so 9906 ends at
        // 0.
        assertEquals(10000 - 1150, balance(u, "9900"));
        assertEquals(0, balance(u, "9906"));
    }

    @Test
    public void changeCardReloadsItsAccounts() {
        Store.User u = payUser(10000);
        // Binds a second card, the P1001 brand card, with 5000 in account 8802, so the picker has
        // two entries.
        Store.SoftCard brand = server.store.bindBrand(u, server.store.brands.get("P1001"));
        brand.account("8802").balance = 5000;
        PayForMerActivity pay = payScreen(u);
        click(pay, R.id.ll_mer_pay_type);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = (ListView) d.findViewById(R.id.lv_pay_type);
        assertEquals(2, lv.getAdapter().getCount());
        // Clicking position 1 picks the brand card; a freshly built adapter view stands in for the
        // tapped row.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        assertEquals("乐园会员卡", text(pay, R.id.tv_mer_pay_type));
        // Picking a card reloads its accounts from the server, so the first row's title is waited
        // for rather than read at once.
        waitText(pay, R.id.tv_title_xianjin, "积分账户");
        // The 5000 in 8802 shows as 50.00 points worth ¥0.50, and the second money row is hidden.
        assertEquals("50.00积分,可抵扣￥0.50", field(pay, R.id.et_mer_acount1).getHint().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_mer_money2).getVisibility());
    }

    @Test
    public void badCodesAndUnknownMerchant() {
        // A zero balance is enough here, since no payment is made.
        CodeActivity code = scanner(payUser(0));
        // A code with three parts is taken, but it is rejected with a toast asking for a
        // merchant's code.
        assertTrue(scan(code, "1&2&3"));
        assertEquals("请扫描商户的收款二维码", ShadowToast.getTextOfLatestToast());
        // Right after a result the scanner refuses new codes; later(1000) lets that pause pass
        // before the next scan.
        assertFalse(scan(code, SHOP));
        later(1000);
        // An empty code is taken and reported as invalid.
        assertTrue(scan(code, ""));
        assertEquals("二维码无效", ShadowToast.getTextOfLatestToast());
        later(1000);
        // A code for which the server has no merchant; the toast comes back from a server call, so
        // it is waited for.
        assertTrue(scan(code, "999000000000009"));
        waitForToast("商户不存在");
        later(1000);
        // After the unknown merchant, the scanner stays open and still refuses a scan of the known
        // merchant.
        assertFalse(code.isFinishing());
        assertFalse(scan(code, SHOP));
    }

    @Test
    public void wrongPayPasswordClearsTheField() {
        Store.User u = payUser(0);
        login(u.phone, PWD, HomeMainActivity.class);
        // Opens the password screen directly with the extras it reads, the amount and the merchant
        // name, without going through a scan.
        Intent i = new Intent().putExtra("amount", "1250.0").putExtra("merName", "乐园便利店");
        PayForMerPwdActivity pwd = launch(PayForMerPwdActivity.class, i);
        EditText f = (EditText) pwd.findViewById(R.id.passwordInputView1);
        keys(f, "654321");
        // A wrong pay password shows a toast, empties the field for another try and leaves the
        // screen open.
        waitForToast("支付密码错误，请重新输入");
        assertEquals("", f.getText().toString());
        assertFalse(pwd.isFinishing());
        keys(f, PAY_PWD);
        waitFinished(pwd);
        // -1 is Activity.RESULT_OK, the result that the pay screen acts on.
        assertEquals(-1, shadowOf(pwd).getResultCode());
    }
}
