/*
 * Drives the transfer confirmation screen. A TransferRequest built in the test is passed as an
 * extra, the payer types the pay password, and the stub server moves fen between the two users'
 * 9900 balances. A correct password opens the result screen and finishes this one. A wrong
 * password, or a balance below the amount, leaves the screen open with the field cleared and no
 * money moved.
 */
package com.ly.payment;

import android.content.Intent;
import android.widget.EditText;

import com.ly.http.request.pay.TransferRequest;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.InputPymtPwdActivity;
import com.ly.ui.home.zhuanzhang.ZhuanZhangRSActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Confirm a transfer with the pay password (InputPymtPwdActivity, started with its extras). */
public class TransferPwdTest extends PayTestCase {

    /**
     * Logs the payer in first so that the request runs under their session. It then fills the
     * request with the payee's phone and the amount as a fen string, for example "1250" for
     * 12.50元.
     */
    private InputPymtPwdActivity confirm(Store.User from, Store.User to, String fen) {
        login(from.phone, PWD, HomeMainActivity.class);
        TransferRequest r = new TransferRequest();
        r.setIntoAccountUserId(to.phone);
        r.setTransferAmount(fen);
        r.setRemark("午饭");
        r.setTerminalld("111111");
        Intent i = new Intent().putExtra("request", r).putExtra("nickName", to.nickName);
        return launch(InputPymtPwdActivity.class, i);
    }

    @Test
    public void transferAfterThePassword() {
        Store.User from = payUser(10000);
        Store.User to = payUser(0);
        InputPymtPwdActivity pwd = confirm(from, to, "1250");
        // The message shows the payee's phone and the 1250 fen as 12.50元.
        assertEquals("向" + to.phone + "转账12.50元", text(pwd, R.id.chongzhi_msg));
        keys((EditText) pwd.findViewById(R.id.passwordInputView1), PAY_PWD);
        // The result screen is started before the password screen finishes, so the finish is
        // checked after it.
        ZhuanZhangRSActivity rs = launch(ZhuanZhangRSActivity.class, waitForStarted(ZhuanZhangRSActivity.class));
        assertEquals(to.phone, text(rs, R.id.otherAccount));
        assertEquals(to.nickName, text(rs, R.id.otherName));
        assertEquals("12.50元", text(rs, R.id.jine));
        waitFinished(pwd);
        // 10000 - 1250 leaves 8750 for the payer, and the payee goes from 0 to 1250.
        assertEquals(8750, balance(from, "9900"));
        assertEquals(1250, balance(to, "9900"));
    }

    @Test
    public void wrongPasswordOrShortBalanceMovesNothing() {
        // 1000 fen is below the 1250 asked for, so even the right password can't complete the
        // transfer.
        Store.User from = payUser(1000);
        Store.User to = payUser(0);
        InputPymtPwdActivity pwd = confirm(from, to, "1250");
        EditText f = (EditText) pwd.findViewById(R.id.passwordInputView1);
        keys(f, "111111");
        waitForToast("支付密码错误，请重新输入");
        assertEquals("", f.getText().toString());
        keys(f, PAY_PWD);
        // The right password passes, but the server refuses on balance; the field is cleared again
        // and both balances stay as they were.
        waitForToast("余额不足");
        assertEquals("", f.getText().toString());
        assertFalse(pwd.isFinishing());
        assertEquals(1000, balance(from, "9900"));
        assertEquals(0, balance(to, "9900"));
    }
}
