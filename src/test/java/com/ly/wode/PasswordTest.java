/*
 * Covers the login and pay-password flows under settings: changing the login password, setting a
 * first pay password, changing a pay password, resetting a forgotten one by identity check or by
 * binding a card, and the password-free small-payment switch. The Store keeps passwords only in
 * encrypted form, so checks go through `enc`, the app's own `YHHelper.encryptPwd`. `changeUpTo` is
 * shared by the two change-pay-password tests and stops at the re-enter screen, because the old
 * password is only judged when the change is submitted. The last test keeps an ActivityController
 * so it can pause the settings screen and hand it a new intent when the amount screen returns.
 */
package com.ly.wode;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseApplication;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.wode.setting.SetZhifuPwdActivity;
import com.ly.ui.wode.setting.SetZhifuRePwdActivity;
import com.ly.ui.wode.setting.SettingPayPwdListActivity;
import com.ly.ui.wode.setting.SettingsActivity;
import com.ly.ui.wode.setting.loginpwd.ChangePwdActivity;
import com.ly.ui.wode.setting.mianmi.MianMiJinEActivity;
import com.ly.ui.wode.setting.mianmi.MianMiPayPwdPwdActivity;
import com.ly.ui.wode.setting.mianmi.XiaoeSettingActivity;
import com.ly.ui.wode.setting.paypwd.change.ChangePayPwdPhoneCodeActivity;
import com.ly.ui.wode.setting.paypwd.change.ChangePayPwdPhoneNumActivity;
import com.ly.ui.wode.setting.paypwd.change.ChangeZhifuOldPwdActivity;
import com.ly.ui.wode.setting.paypwd.change.ChangeZhifuReNewPwdActivity;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdCheckCodeActivity;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdNewPwdActivity;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPayPwdVerifiedActivity;
import com.ly.ui.wode.setting.paypwd.forget.ForgetPaypwdReNewPwdActivity;
import com.ly.ui.wode.yinhangka.AddBankCardPhoneActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaConfirmActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PasswordTest extends WodeCase {

    /**
     * Stored passwords are compared to the encrypted input, never to plain text.
     */
    private static String enc(String p) {
        return YHHelper.encryptPwd(p);
    }

    @Test
    public void changeLoginPasswordThenLogInWithIt() {
        Store.User u = payUser();
        click(settings(u), R.id.login_setting);
        Activity a = next(ChangePwdActivity.class);
        type(a, R.id.oldpwd, PWD);
        type(a, R.id.pwd, "xyz98765");
        // The checks fire in this order: the two new entries must match, the new password must
        // differ from the old one, and only then does the server check the old password.
        type(a, R.id.repwd, "xyz98766");
        click(a, R.id.next_step);
        waitForToast("两次输入的密码不一致");
        type(a, R.id.pwd, PWD);
        type(a, R.id.repwd, PWD);
        click(a, R.id.next_step);
        waitForToast("新密码不能与原密码相同");
        type(a, R.id.oldpwd, "wrong123");
        type(a, R.id.pwd, "xyz98765");
        type(a, R.id.repwd, "xyz98765");
        click(a, R.id.next_step);
        waitForToast("原登录密码错误");
        // A wrong old password leaves the stored login password unchanged.
        assertEquals(enc(PWD), u.pwd);
        type(a, R.id.oldpwd, PWD);
        click(a, R.id.next_step);
        waitForToast("登录密码修改成功");
        assertTrue(a.isFinishing());
        assertEquals(enc("xyz98765"), u.pwd);
        // Logging in with the new password proves the change took effect on the server.
        login(u.phone, "xyz98765", HomeMainActivity.class);
    }

    @Test
    public void firstPayPasswordAfterLogin() {
        Store.User inviter = payUser();
        Store.User u = newUser(PWD);
        // Linking `u` to an inviter makes its first pay password award the inviter `inviteScore`
        // points; the old score is kept to check the increase.
        u.inviterUserId = inviter.userId;
        long score = inviter.rebateScore;
        // A new user has no pay password yet, so login lands on the set-pay-password screen.
        Activity a = open(SetZhifuPwdActivity.class, login(u.phone, PWD, SetZhifuPwdActivity.class));
        keys(a, R.id.passwordInputView1, "246810");
        a = next(SetZhifuRePwdActivity.class);
        keys(a, R.id.passwordInputView1, "246811");
        waitForToast("两次输入的密码不一致");
        // A mismatched repeat clears the input and stays on the re-enter screen.
        assertEquals("", text(a, R.id.passwordInputView1));
        keys(a, R.id.passwordInputView1, "246810");
        waitForStarted(HomeMainActivity.class);
        waitForToast("支付密码设置成功");
        assertEquals("1", u.paypwdStatus);
        assertEquals(enc("246810"), u.payPwd);
        assertEquals(score + server.store.inviteScore, inviter.rebateScore);
    }

    // settings -> pay-password list -> SMS code -> old password -> new -> again
    private Activity changeUpTo(Store.User u, String oldPwd, String newPwd) {
        click(settings(u), R.id.zhifu_setting);
        click(next(SettingPayPwdListActivity.class), R.id.change_paypwd_link);
        Activity a = next(ChangePayPwdPhoneNumActivity.class);
        assertEquals(u.phone, text(a, R.id.userid));
        // The phone field shows the account's number and cannot be edited.
        assertFalse(a.findViewById(R.id.userid).isEnabled());
        click(a, R.id.next_step);
        waitForToast("验证码发送成功");
        a = next(ChangePayPwdPhoneCodeActivity.class);
        assertEquals("+86 " + u.phone, text(a, R.id.ur_phone_no));
        type(a, R.id.check_code, server.store.lastCode(u.phone));
        click(a, R.id.next_step);
        a = next(ChangeZhifuOldPwdActivity.class);
        // The old password is only entered here, not checked. The same screen then asks for the
        // new one, so a wrong old password is only caught in the final step.
        keys(a, R.id.passwordInputView1, oldPwd);
        assertEquals("请输入新支付密码", text(a, R.id.tv_pwd_title));
        keys(a, R.id.passwordInputView1, newPwd);
        return next(ChangeZhifuReNewPwdActivity.class);
    }

    @Test
    public void changePayPasswordKnowingTheOldOne() {
        Store.User u = payUser();
        Activity a = changeUpTo(u, PAY, "112233");
        keys(a, R.id.passwordInputView1, "112234");
        waitForToast("两次输入的密码不一致");
        keys(a, R.id.passwordInputView1, "112233");
        waitForStarted(SettingsActivity.class);
        waitForToast("支付密码设置成功");
        assertEquals(enc("112233"), u.payPwd);
    }

    @Test
    public void changePayPasswordWithWrongOldOneKeepsIt() {
        Store.User u = payUser();
        Activity a = changeUpTo(u, "999999", "112233");
        keys(a, R.id.passwordInputView1, "112233");
        // The wrong old password is caught only after the repeat matches; the input is cleared and
        // `payPwd` keeps the original value.
        waitForToast("原支付密码错误");
        assertEquals("", text(a, R.id.passwordInputView1));
        assertEquals(enc(PAY), u.payPwd);
    }

    @Test
    public void resetForgottenPayPassword() {
        Store.User u = verifiedUser();
        click(settings(u), R.id.zhifu_setting);
        click(next(SettingPayPwdListActivity.class), R.id.forget_paypwd_link);
        Activity a = next(ForgetPayPwdVerifiedActivity.class);
        type(a, R.id.et_forget_verified_name, u.realName);
        type(a, R.id.et_forget_verified_number, "110101199003079999");
        click(a, R.id.next_step);
        // A name that matches but an ID number that does not is rejected with 身份信息不匹配 (identity
        // information does not match).
        waitForToast("身份信息不匹配");
        type(a, R.id.et_forget_verified_number, u.idCardNo);
        click(a, R.id.next_step);
        a = next(ForgetPayPwdCheckCodeActivity.class);
        // The code screen shows the phone number masked by the app's own `hidePhone`.
        assertEquals(YHHelper.hidePhone(u.phone), text(a, R.id.ur_phone_no));
        type(a, R.id.check_code, server.store.lastCode(u.phone));
        click(a, R.id.next_step);
        keys(next(ForgetPayPwdNewPwdActivity.class), R.id.passwordInputView1, "585858");
        a = next(ForgetPaypwdReNewPwdActivity.class);
        keys(a, R.id.passwordInputView1, "585858");
        waitForToast("支付密码重置成功");
        assertTrue(a.isFinishing());
        assertEquals(enc("585858"), u.payPwd);
    }

    @Test
    public void unverifiedUserResetsPayPasswordByBindingACard() {
        Store.User u = payUser();
        click(settings(u), R.id.zhifu_setting);
        click(next(SettingPayPwdListActivity.class), R.id.forget_paypwd_link);
        // Without real-name authentication, "forgot pay password" goes to card binding with
        // `bindType` "1" instead of the identity check.
        Intent i = waitForStarted(AddYinHangKaActivity.class);
        assertEquals("1", i.getStringExtra("bindType"));
        Activity a = open(AddYinHangKaActivity.class, i);
        type(a, R.id.et_card_no, "6216610000004444");
        type(a, R.id.et_card_holder, "赵六");
        type(a, R.id.et_id_card_no, "110101199202021234");
        click(a, R.id.next_step);
        a = next(AddBankCardPhoneActivity.class);
        click(a, R.id.ck_agreen);
        type(a, R.id.phone, u.phone);
        click(a, R.id.next_step);
        a = next(AddYinHangKaConfirmActivity.class);
        type(a, R.id.check_code, server.store.lastCode(u.phone));
        click(a, R.id.next_step);
        i = waitForStarted(ForgetPayPwdNewPwdActivity.class);
        // After binding, the new-password screen is started with `checked` "0", and the bound card
        // also sets `authStatus` to "1".
        assertEquals("0", i.getStringExtra("checked"));
        keys(open(ForgetPayPwdNewPwdActivity.class, i), R.id.passwordInputView1, "707070");
        keys(next(ForgetPaypwdReNewPwdActivity.class), R.id.passwordInputView1, "707070");
        waitForToast("支付密码重置成功");
        assertEquals(enc("707070"), u.payPwd);
        assertEquals("1", u.authStatus);
    }

    @Test
    public void resetWithSpentTokenSaysSoAndKeepsThePassword() {
        Store.User u = payUser();
        myTab(u);
        // Opens the final reset step directly with a token the server treats as already used.
        Intent i = new Intent(BaseApplication.getInstance(), ForgetPaypwdReNewPwdActivity.class)
                .putExtra("checked", "0").putExtra("new_password", "707070")
                .putExtra("userValidToken", "spent").putExtra("smsPassToken", "");
        Activity a = open(ForgetPaypwdReNewPwdActivity.class, i);
        keys(a, R.id.passwordInputView1, "707070");
        // The rejection clears the input, keeps the screen open and leaves the pay password as it
        // was.
        waitForToast("验证已失效，请重新验证");
        assertEquals("", text(a, R.id.passwordInputView1));
        assertFalse(a.isFinishing());
        assertEquals(enc(PAY), u.payPwd);
    }

    @Test
    public void passwordFreeSwitchAndAmount() {
        Store.User u = payUser();
        click(settings(u), R.id.xiaoe_setting);
        Activity a = next(MianMiPayPwdPwdActivity.class);
        // A wrong pay password keeps the user on the password screen; the right one opens the
        // small-payment settings with the switch off ("0").
        keys(a, R.id.passwordInputView1, "000000");
        waitForToast("支付密码错误，请重新输入");
        keys(a, R.id.passwordInputView1, PAY);
        Intent i = waitForStarted(XiaoeSettingActivity.class);
        assertEquals("0", i.getStringExtra("small_switch"));
        // A controller is used so the test can pause this activity and later pass it a new intent
        // on the same instance.
        ActivityController<XiaoeSettingActivity> c = start(XiaoeSettingActivity.class, i);
        XiaoeSettingActivity x = c.get();
        assertEquals("0.00", text(x, R.id.amount));
        click(x, R.id.switch1);
        // Turning the switch on applies a default of 100.00. The server stores it as "10000"
        // hundredths with `small_switch` "1".
        assertEquals("100.00", text(x, R.id.amount));
        assertEquals("单笔100.00元以下免密支付", text(x, R.id.message));
        waitFor("switch on", params(u, "1", "10000"));
        click(x, R.id.edu_setting);
        // Paused as if it had gone to the background, before the amount list is opened.
        c.pause();
        Activity m = next(MianMiJinEActivity.class);
        final ListView l = (ListView) m.findViewById(R.id.mianmiList);
        waitFor("amounts", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return l.getAdapter().getCount() == 3;
            }
        });
        // Row 1 of the three amounts is "200.00元". Choosing it starts the settings screen again,
        // and that intent is delivered to the paused instance before it resumes.
        TextView row = (TextView) l.getAdapter().getView(1, null, l).findViewById(R.id.tv_mianmi_jine);
        assertEquals("200.00元", row.getText().toString());
        l.performItemClick(row, 1, 1);
        c.newIntent(waitForStarted(XiaoeSettingActivity.class)).resume();
        // The chosen amount is saved as "20000" and shown as "200.00".
        assertEquals("20000", u.params.get("small_amount"));
        assertEquals("200.00", text(x, R.id.amount));
        assertEquals("单笔200.00元以下免密支付", text(x, R.id.message));
        click(x, R.id.switch1);
        assertEquals("开启后，小额支付无需输入密码", text(x, R.id.message));
        // Turning the switch off resets both `small_switch` and `small_amount` to "0".
        waitFor("switch off", params(u, "0", "0"));
    }

    /**
     * Builds a poll condition that holds only when the switch and the amount both match. The two
     * values are read while holding the store's lock, so they come from the same update.
     */
    private static Callable<Boolean> params(final Store.User u, final String on, final String amount) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (server.store) {
                    return on.equals(u.params.get("small_switch")) && amount.equals(u.params.get("small_amount"));
                }
            }
        };
    }
}
