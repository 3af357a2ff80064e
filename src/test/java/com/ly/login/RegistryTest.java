/*
 * Drives registration end to end against the stub server. One test takes an invite code from the
 * scanner, sends the SMS code, confirms it and logs in. The other walks the registration checks in
 * the order the screens apply them. Both get an unregistered phone from newPhone. The SMS code is
 * read straight out of server.store, because the confirm screen needs the exact code the server
 * recorded.
 */
package com.ly.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.bingoogolapple.qrcode.zxing.ZXingView;
import com.ly.http.request.user.UserRegisterRequest;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.LoginActivity;
import com.ly.ui.login.RegistryActivity;
import com.ly.ui.login.RegistryConfirmActivity;
import com.ly.ui.login.ScanCodeActivity;
import com.ly.ui.wode.setting.SetZhifuPwdActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register with an SMS code, then log in. */
public class RegistryTest extends LoginCase {

    @Test
    public void registerWithScannedInviteCodeThenLogIn() {
        // The inviter exists only so its invite code can be scanned and later matched against the
        // new user's inviterUserId.
        Store.User inviter = newUser("abc12345");
        String phone = newPhone();
        // textView2 on the login screen opens registration. The intent it starts is launched by
        // hand, because Robolectric does not start the next activity itself.
        loginScreen().findViewById(R.id.textView2).performClick();
        RegistryActivity reg = launch(RegistryActivity.class, waitForStarted(RegistryActivity.class));

        reg.findViewById(R.id.iv_registry_scan).performClick();
        Intent scanIntent = waitForStarted(ScanCodeActivity.class);
        ScanCodeActivity scan = launch(ScanCodeActivity.class, scanIntent);
        assertEquals("请扫描邀请码", ((TextView) scan.findViewById(R.id.tv_code_info)).getText().toString());
        // Runs a second of the scan screen's main-looper work before a scan is fed in.
        shadowOf(scan.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The scanned text is a URL carrying the upper-cased code. The registration field must end
        // up holding just that upper-cased code.
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).scan("http://invite.example/r?c=" + inviter.inviteCode.toUpperCase()));
        ShadowActivity s = shadowOf(scan);
        assertTrue(scan.isFinishing());
        // Robolectric does not pass activity results between screens, so the scan result is handed
        // back to the registration screen here.
        shadowOf(reg).receiveResult(scanIntent, s.getResultCode(), s.getResultIntent());
        assertEquals(inviter.inviteCode.toUpperCase(), text(reg, R.id.et_register_code));

        fill(reg, "新用户", phone, "pass1234", "pass1234");
        ((CheckBox) reg.findViewById(R.id.ck_agreen)).setChecked(true);
        reg.findViewById(R.id.registry_btn).performClick();
        Intent next = waitForStarted(RegistryConfirmActivity.class);
        assertEquals(reg.getString(R.string.msg_send_validcode_success), ShadowToast.getTextOfLatestToast());
        // The serialized request must still carry the inviter's code as stored, even though the
        // field showed it upper-cased.
        UserRegisterRequest request = (UserRegisterRequest) next.getSerializableExtra("request");
        assertEquals(inviter.inviteCode, request.getInviteCode());

        RegistryConfirmActivity confirm = launch(RegistryConfirmActivity.class, next);
        assertEquals("+86 " + phone, text(confirm, R.id.ur_phone_no));
        // Resend is disabled on arrival, right after a code has been sent.
        assertTrue(!confirm.findViewById(R.id.resent_check_code).isEnabled());
        ((EditText) confirm.findViewById(R.id.check_code)).setText(server.store.lastCode(phone));
        confirm.findViewById(R.id.submit_btn).performClick();
        waitForStarted(LoginActivity.class);
        assertEquals(confirm.getString(R.string.msg_registry_success), ShadowToast.getTextOfLatestToast());
        Store.User u = server.store.userByPhone(phone);
        assertEquals("新用户", u.nickName);
        assertEquals(inviter.userId, u.inviterUserId);
        // The server must hold YHHelper.encryptPwd of the typed password, not the plain text.
        assertEquals(YHHelper.encryptPwd("pass1234"), u.pwd);

        // Logging in with the new account lands on SetZhifuPwdActivity.
        login(phone, "pass1234", SetZhifuPwdActivity.class);
    }

    @Test
    public void registrationMistakesGiveTheirMessages() {
        Store.User taken = newUser("abc12345");
        String phone = newPhone();
        loginScreen();
        RegistryActivity reg = launch(RegistryActivity.class, new Intent());
        fill(reg, "甲", phone, "pass1234", "pass1234");
        reg.findViewById(R.id.registry_btn).performClick();
        // With the agreement box unticked, its toast comes first, even though every field is
        // valid.
        assertEquals(reg.getString(R.string.valid_agreen_tiaokuan), ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.ck_agreen)).setChecked(true);
        fill(reg, "甲", phone, "pass1234", "pass4321");
        reg.findViewById(R.id.registry_btn).performClick();
        // Mismatched passwords give their toast only once the box is ticked.
        assertEquals(reg.getString(R.string.valid_pwd_repwd_notecq), ShadowToast.getTextOfLatestToast());
        fill(reg, "甲", taken.phone, "pass1234", "pass1234");
        reg.findViewById(R.id.registry_btn).performClick();
        // The server refuses a phone that is already registered, and no SMS code is recorded for
        // it.
        waitForToast("该手机号已注册");
        assertNull(server.store.lastCode(taken.phone));

        // a scanned text of 8 characters or fewer is no share code
        reg.findViewById(R.id.iv_registry_scan).performClick();
        Intent scanIntent = waitForStarted(ScanCodeActivity.class);
        // "ab12cd34" has exactly 8 characters, so, per the rule above, it gives the share-code
        // toast instead of filling the field.
        Intent result = new Intent().putExtra("code", "ab12cd34");
        shadowOf(reg).receiveResult(scanIntent, Activity.RESULT_OK, result);
        assertEquals("请扫描分享人的二维码", ShadowToast.getTextOfLatestToast());

        ((EditText) reg.findViewById(R.id.et_register_code)).setText("zzzzzzzz");
        fill(reg, "甲", phone, "pass1234", "pass1234");
        reg.findViewById(R.id.registry_btn).performClick();
        RegistryConfirmActivity confirm = launch(RegistryConfirmActivity.class, waitForStarted(RegistryConfirmActivity.class));
        EditText code = (EditText) confirm.findViewById(R.id.check_code);
        // "123" is refused on the screen with the invalid-code toast.
        code.setText("123");
        confirm.findViewById(R.id.submit_btn).performClick();
        assertEquals(confirm.getString(R.string.valid_valid_code_invalid), ShadowToast.getTextOfLatestToast());
        String sent = server.store.lastCode(phone);
        // Chooses a code that surely differs from the one sent: 999999, unless that was the code
        // sent, in which case 888888.
        code.setText(sent.equals("999999") ? "888888" : "999999");
        confirm.findViewById(R.id.submit_btn).performClick();
        waitForToast("验证码错误");
        code.setText(sent);
        confirm.findViewById(R.id.submit_btn).performClick();
        // Only the right SMS code reaches the invite-code check, and its failure still leaves no
        // user for the phone.
        waitForToast("邀请码不存在");
        assertNull(server.store.userByPhone(phone));
    }

    /**
     * Creates a user only to get a phone number from the store, then removes that user so the
     * number is free to register.
     */
    private static String newPhone() {
        Store.User probe = newUser("abc12345");
        server.store.users.remove(probe.userId);
        return probe.phone;
    }

    /**
     * Sets all four fields every time, so each attempt starts from exactly these values.
     */
    private static void fill(RegistryActivity reg, String nick, String phone, String pwd, String repwd) {
        ((EditText) reg.findViewById(R.id.nicheng)).setText(nick);
        ((EditText) reg.findViewById(R.id.phoneNo)).setText(phone);
        ((EditText) reg.findViewById(R.id.pwd)).setText(pwd);
        ((EditText) reg.findViewById(R.id.repwd)).setText(repwd);
    }
}
