/*
 * Covers transfers between two users. The transfer screen is opened directly after login, the
 * payee's phone leads to the amount screen, and the pay password completes the transfer on the
 * result screen. The other tests step through each check in turn: empty, malformed, unregistered
 * and inactive phones, then empty, too large and too long input, then a wrong password. Balances
 * are read from account 9900 on each main card to show whether money moved.
 */
package com.ly.bills;

import android.content.Intent;
import android.widget.EditText;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.home.fukuan.InputPymtPwdActivity;
import com.ly.ui.home.zhuanzhang.ZhuanZhangActivity;
import com.ly.ui.home.zhuanzhang.ZhuanZhangJinEActivity;
import com.ly.ui.home.zhuanzhang.ZhuanZhangRSActivity;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Transfer money to another user; the checks of phone, payee, amount and password. */
public class TransferTest extends BillsTestCase {

    static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static long cash(Store.User u) {
        return server.store.mainCard(u).account("9900").balance;
    }

    /** Logged in, on the transfer screen (nothing in the app opens it: started with no extras). */
    ZhuanZhangActivity transfer(Store.User u) {
        loginHome(u, PWD);
        // Started with an empty intent, so the screen has to work with no extras.
        return launch(ZhuanZhangActivity.class, new Intent());
    }

    /** Phone of the payee, next: the amount screen the app opens. */
    ZhuanZhangJinEActivity amountScreen(ZhuanZhangActivity z, Store.User to) {
        type(z, R.id.phone, to.phone);
        click(z, R.id.confirm_btn);
        return launch(ZhuanZhangJinEActivity.class, waitForStarted(ZhuanZhangJinEActivity.class));
    }

    @Test
    public void transfersToAnotherUser() {
        Store.User u = payUser(5000);
        Store.User to = payUser(0);
        to.nickName = "李四";
        ZhuanZhangJinEActivity j = amountScreen(transfer(u), to);
        assertEquals("可用余额50.00元", ((EditText) j.findViewById(R.id.jine)).getHint().toString());
        // The phone is masked as the first 3 digits, "****", then digits from index 7 on, followed
        // by the nickname in brackets.
        assertEquals(to.phone.substring(0, 3) + "****" + to.phone.substring(7) + "(李四)", text(j, R.id.otherAccount));
        // "12.5" means 1250 fen: the payer goes from 5000 to 3750 and the payee from 0 to 1250.
        type(j, R.id.jine, "12.5");
        type(j, R.id.beizhu, "午饭");
        click(j, R.id.confirm_btn);
        InputPymtPwdActivity p = launch(InputPymtPwdActivity.class, waitForStarted(InputPymtPwdActivity.class));
        assertEquals("向" + to.phone + "转账12.50元", text(p, R.id.chongzhi_msg));
        // Typing the full pay password is enough to submit, with no confirm click.
        keys(p, R.id.passwordInputView1, PAY_PWD);
        ZhuanZhangRSActivity rs = launch(ZhuanZhangRSActivity.class, waitForStarted(ZhuanZhangRSActivity.class));
        assertEquals("12.50元", text(rs, R.id.jine));
        assertEquals(to.phone, text(rs, R.id.otherAccount));
        assertEquals("李四", text(rs, R.id.otherName));
        assertEquals(3750, cash(u));
        assertEquals(1250, cash(to));
        assertEquals("午饭", last(to, "transferIn").remark);
        click(rs, R.id.confirm_btn);
        assertNotNull(waitForStarted(HomeMainActivity.class));
    }

    @Test
    public void phoneMustBeOfAnActiveUser() {
        Store.User u = payUser(5000);
        // A user from newUser without payUser's status flags is the one expected to get "对方账户未激活".
        Store.User idle = newUser(PWD);
        ZhuanZhangActivity z = transfer(u);
        click(z, R.id.confirm_btn);
        waitForToast("请输入手机号");
        type(z, R.id.phone, "1234567");
        click(z, R.id.confirm_btn);
        waitForToast("手机号格式不正确");
        // A well-formed number that belongs to no user in the store.
        type(z, R.id.phone, "13000000001");
        click(z, R.id.confirm_btn);
        waitForToast("该手机号未注册");
        type(z, R.id.phone, idle.phone);
        click(z, R.id.confirm_btn);
        waitForToast("对方账户未激活");
    }

    @Test
    public void amountRemarkAndPasswordAreChecked() {
        Store.User u = payUser(5000);
        Store.User to = payUser(0);
        ZhuanZhangJinEActivity j = amountScreen(transfer(u), to);
        click(j, R.id.confirm_btn);
        waitForToast("请输入金额");
        // 50.01 is one fen more than the 50.00 available.
        type(j, R.id.jine, "50.01");
        click(j, R.id.confirm_btn);
        waitForToast("转账金额超过可用余额");
        type(j, R.id.jine, "50");
        type(j, R.id.beizhu, "这是一段超过二十个字的备注内容用来测试长度限制");
        click(j, R.id.confirm_btn);
        waitForToast("备注不能超过20个字");
        type(j, R.id.beizhu, "");
        click(j, R.id.confirm_btn);
        final InputPymtPwdActivity p = launch(InputPymtPwdActivity.class, waitForStarted(InputPymtPwdActivity.class));
        // A wrong password must leave the balance at 5000 and clear the input before the right one
        // is typed.
        keys(p, R.id.passwordInputView1, "654321");
        waitForToast("支付密码错误，请重新输入");
        waitFor("password cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(p, R.id.passwordInputView1).isEmpty();
            }
        });
        assertEquals(5000, cash(u));
        keys(p, R.id.passwordInputView1, PAY_PWD);
        launch(ZhuanZhangRSActivity.class, waitForStarted(ZhuanZhangRSActivity.class));
        // The whole balance can be sent, because 50 is equal to the available amount.
        assertEquals(0, cash(u));
        assertEquals(5000, cash(to));
    }
}
