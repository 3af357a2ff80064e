/*
 * Drives the bank-card screens of the My tab end to end against the stub server, and checks both
 * the UI and the server-side Store records. Each test seeds a user and cards in `server.store` and
 * opens the card list through `bankList`. It then clicks through one flow: listing, adding with an
 * SMS code, confirming, unbinding or opening detail. The small helpers read list rows straight
 * from the adapter and poll the adapter count, because rows are not there as soon as the list
 * activity is returned.
 */
package com.ly.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ly.base.BaseApplication;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.HtmlHelpActivity;
import com.ly.ui.jikazhangdan.ZhangDanActivity;
import com.ly.ui.wode.yinhangka.AddBankCardPhoneActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaConfirmActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaSuccessActivity;
import com.ly.ui.wode.yinhangka.BankCardDetailActivity;
import com.ly.ui.wode.yinhangka.BindBankCardXieYiActivity;
import com.ly.ui.wode.yinhangka.ConfirmBankCardActivity;
import com.ly.ui.wode.yinhangka.RemovePasswordActivity;
import com.ly.ui.wode.yinhangka.YinHangKaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BankCardTest extends WodeCase {

    /**
     * Opens the My tab for `u`, taps the bank-card link and returns the card list activity that
     * this starts.
     */
    private YinHangKaActivity bankList(Store.User u) {
        click(myTab(u), R.id.yinhangka_link);
        return next(YinHangKaActivity.class);
    }

    /**
     * Builds row `i` through the adapter's `getView` with no recycled view, so the texts can be
     * read without the ListView ever being measured or laid out.
     */
    private static View row(Activity a, int i) {
        ListView l = (ListView) a.findViewById(R.id.bankcards_list);
        return l.getAdapter().getView(i, null, l);
    }

    /**
     * Polls until the adapter holds exactly `n` rows, both for the first load and for reloads
     * after a card is added or removed; a count of 0 is a valid target.
     */
    private static void waitRows(final Activity a, final int n) {
        waitFor(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.bankcards_list)).getAdapter().getCount() == n;
            }
        });
    }

    @Test
    public void listShowsCardsAndHelp() {
        Store.User u = verifiedUser();
        // The last argument decides the type text and the extra action view: "1" gives a 借记卡
        // (debit card) row with `tv_item_yhk` hidden, "3" gives a 信用卡 (credit card) row with it
        // shown.
        addBank(u, "6222020000001111", "1");
        addBank(u, "6225880000002222", "3");
        YinHangKaActivity a = bankList(u);
        waitRows(a, 2);
        assertEquals(View.GONE, a.findViewById(R.id.empty_record_msg).getVisibility());
        View r = row(a, 0);
        assertEquals("中国工商银行", text(r, R.id.cardName));
        assertEquals("借记卡", text(r, R.id.cardType));
        // Only the last four digits are shown, so "6222020000001111" becomes "**** **** ****
        // 1111".
        assertEquals("**** **** **** 1111", text(r, R.id.cardNo));
        assertEquals(View.GONE, r.findViewById(R.id.tv_item_yhk).getVisibility());
        r = row(a, 1);
        assertEquals("信用卡", text(r, R.id.cardType));
        assertEquals(View.VISIBLE, r.findViewById(R.id.tv_item_yhk).getVisibility());
        click(a, R.id.btn_help);
        assertEquals("webb/html/bankhelp.html", waitForStarted(HtmlHelpActivity.class).getStringExtra("url"));
    }

    @Test
    public void addCardWithSmsCode() {
        Store.User u = payUser();
        YinHangKaActivity list = bankList(u);
        // `payUser` starts with no cards, so the empty message is visible before the flow begins.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_record_msg).getVisibility());
        click(list, R.id.add_jika);
        Activity a = next(AddYinHangKaActivity.class);
        type(a, R.id.et_card_no, "6217000000003333");
        type(a, R.id.et_card_holder, "王五");
        type(a, R.id.et_id_card_no, "110101199001011111");
        click(a, R.id.next_step);
        a = next(AddBankCardPhoneActivity.class);
        assertEquals("中国建设银行", text(a, R.id.issuingBank));
        click(a, R.id.bind_xieyi);
        next(BindBankCardXieYiActivity.class);
        // The agreement box is ticked on the phone screen itself (`a`), after the agreement screen
        // has been opened from it.
        click(a, R.id.ck_agreen);
        type(a, R.id.phone, "13800001234");
        click(a, R.id.next_step);
        a = next(AddYinHangKaConfirmActivity.class);
        assertEquals("138****1234", text(a, R.id.ur_phone_no));
        // Types the code that the stub server last recorded for this phone, so verification
        // succeeds.
        type(a, R.id.check_code, server.store.lastCode("13800001234"));
        click(a, R.id.next_step);
        click(next(AddYinHangKaSuccessActivity.class), R.id.confirm_btn);
        // Returning from the success screen makes the list that is still open reload and show the
        // new card.
        waitRows(list, 1);
        assertEquals("**** **** **** 3333", text(row(list, 0), R.id.cardNo));
        Store.Bank b = server.store.banksOf(u.userId).get(0);
        assertEquals("6217000000003333", b.cardNum);
        // Binding a card also marks the user as authenticated, both in the Store and in the app's
        // cached login info.
        assertEquals("1", u.authStatus);
        assertEquals("王五", u.realName);
        assertEquals("1", BaseApplication.getInstance().getLoginInfo().getAuthStatus());
    }

    @Test
    public void addCardMistakesGiveTheirMessages() {
        Store.User u = payUser();
        myTab(u);
        // Opens the add screen directly with `bindType` "0", skipping the list. Holder and ID are
        // filled in first, so the card number is the only field left empty.
        Intent i = new Intent(BaseApplication.getInstance(), AddYinHangKaActivity.class).putExtra("bindType", "0");
        Activity a = open(AddYinHangKaActivity.class, i);
        type(a, R.id.et_card_holder, "王五");
        type(a, R.id.et_id_card_no, "110101199001011111");
        click(a, R.id.next_step);
        waitForToast("请输入银行卡号");
        // An unknown card number passes the local checks and is rejected as an unsupported card
        // (暂不支持该银行卡).
        type(a, R.id.et_card_no, "9999990000003333");
        click(a, R.id.next_step);
        waitForToast("暂不支持该银行卡");
        type(a, R.id.et_card_no, "6217000000003333");
        click(a, R.id.next_step);
        a = next(AddBankCardPhoneActivity.class);
        type(a, R.id.phone, "13800001234");
        // The agreement box is still unticked, so the phone step stops with the "read and agree"
        // toast.
        click(a, R.id.next_step);
        waitForToast("请阅读并同意相关条款");
        click(a, R.id.ck_agreen);
        click(a, R.id.next_step);
        a = next(AddYinHangKaConfirmActivity.class);
        // Five digits fail the local format check before any request is sent.
        type(a, R.id.check_code, "12345");
        click(a, R.id.next_step);
        waitForToast("验证码格式不正确");
        String code = server.store.lastCode("13800001234");
        // Picks a six-digit code that is sure to differ from the real one. If the server code is
        // "111111" it types "222222", otherwise "111111", so the request reaches the server and
        // fails verification there.
        type(a, R.id.check_code, code.equals("111111") ? "222222" : "111111");
        click(a, R.id.next_step);
        waitForToast("验证码错误");
        // After all the failures the button is enabled again, no card was stored and `authStatus`
        // is still "0".
        assertTrue(a.findViewById(R.id.next_step).isEnabled());
        assertTrue(server.store.banksOf(u.userId).isEmpty());
        assertEquals("0", u.authStatus);
    }

    @Test
    public void confirmCardThatNeedsSms() {
        Store.User u = verifiedUser();
        Store.Bank b = addBank(u, "6222020000001111", "3");
        YinHangKaActivity list = bankList(u);
        waitRows(list, 1);
        // `tv_item_yhk` is shown only on the type "3" card. Clicking it opens confirmation for
        // that card's `bankId`, and a correct SMS code sets `contractStatus` to "1".
        row(list, 0).findViewById(R.id.tv_item_yhk).performClick();
        Activity a = next(ConfirmBankCardActivity.class);
        assertEquals(b.bankId, a.getIntent().getStringExtra("bankId"));
        type(a, R.id.check_code, server.store.lastCode(u.phone));
        click(a, R.id.next_step);
        next(AddYinHangKaSuccessActivity.class);
        assertEquals("1", b.contractStatus);
    }

    @Test
    public void unbindNeedsTheRightPayPassword() {
        Store.User u = verifiedUser();
        Store.Bank b = addBank(u, "6222020000001111", "1");
        YinHangKaActivity list = bankList(u);
        waitRows(list, 1);
        ListView l = (ListView) list.findViewById(R.id.bankcards_list);
        // Fires the long-click listener directly for row 0. Item 0 of the dialog it shows starts
        // the password screen, with the card's `bankId` passed as `contractId`.
        l.getOnItemLongClickListener().onItemLongClick(l, row(list, 0), 0, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(0);
        Intent i = waitForStarted(RemovePasswordActivity.class);
        assertEquals(b.bankId, i.getStringExtra("contractId"));
        RemovePasswordActivity r = open(RemovePasswordActivity.class, i);
        // A wrong pay password clears the input and leaves the card in the Store.
        keys(r, R.id.piv_remove_card, "000000");
        waitForToast("支付密码错误，请重新输入");
        assertEquals("", text(r, R.id.piv_remove_card));
        assertNotNull(server.store.banks.get(b.bankId));
        keys(r, R.id.piv_remove_card, PAY);
        waitForToast("解绑成功");
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        assertNull(server.store.banks.get(b.bankId));
        // Robolectric does not hand a finished activity's result to its caller, so the result is
        // delivered to the list by hand. The list then reloads to zero rows and shows the empty
        // message.
        shadowOf(list).receiveResult(i, Activity.RESULT_OK, shadowOf(r).getResultIntent());
        waitRows(list, 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_record_msg).getVisibility());
    }

    @Test
    public void cardDetailOpensItsBills() {
        Store.User u = verifiedUser();
        addBank(u, "6222020000001111", "1");
        YinHangKaActivity list = bankList(u);
        waitRows(list, 1);
        ListView l = (ListView) list.findViewById(R.id.bankcards_list);
        l.performItemClick(row(list, 0), 0, 0);
        Activity a = next(BankCardDetailActivity.class);
        assertEquals("中国工商银行", text(a, R.id.ka_name));
        assertEquals("**** **** **** 1111", text(a, R.id.kahao));
        click(a, R.id.btn_pay_record);
        // The bill screen gets the card's last four digits ("1111") as `cardId`, and the detail
        // screen stays open underneath it.
        assertEquals("1111", waitForStarted(ZhangDanActivity.class).getStringExtra("cardId"));
        assertFalse(a.isFinishing());
    }
}
