/*
 * Drives the three-screen forgotten-password flow against the stub server's Store. The first test
 * walks phone entry, SMS code entry and new-password entry, then checks the stored hash and logs
 * in with the new password. The second test feeds each screen bad input and checks the toast or
 * dialog it gives. Each screen is launched by hand from the Intent the previous screen started, so
 * the test decides when the next screen actually runs.
 */
package com.ly.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.login.ForgetPwdActivity;
import com.ly.ui.login.ForgetPwdStep2Activity;
import com.ly.ui.login.ForgetPwdStep3Activity;
import com.ly.ui.login.HomeMainActivity;
import com.ly.ui.login.LoginActivity;
import com.ly.utils.YHHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reset a forgotten login password with an SMS code, then log in with the new one. */
public class ForgetPwdTest extends LoginCase {

    @Test
    public void resetWithSmsCodeThenLogInWithNewPassword() {
        Store.User u = newUser("old12345");
        // With paypwdStatus "1" the closing login lands on HomeMainActivity; a user without it is
        // sent to pay-password setup instead, as LoginTest shows.
        u.paypwdStatus = "1";
        loginScreen().findViewById(R.id.textView1).performClick();
        ForgetPwdActivity step1 = launch(ForgetPwdActivity.class, waitForStarted(ForgetPwdActivity.class));
        ((EditText) step1.findViewById(R.id.userid)).setText(u.phone);
        step1.findViewById(R.id.next_step).performClick();
        Intent toStep2 = waitForStarted(ForgetPwdStep2Activity.class);
        assertEquals(u.phone, toStep2.getStringExtra("phone"));
        // Step 1 has already asked the server for a code before moving on, so the Store holds an
        // SMS record for this phone.
        assertEquals("LY002", server.store.smsCodes.get(u.phone).templateId);

        ForgetPwdStep2Activity step2 = launch(ForgetPwdStep2Activity.class, toStep2);
        // Step 2 shows the phone from the extra behind a "+86 " prefix.
        assertEquals("+86 " + u.phone, ((TextView) step2.findViewById(R.id.ur_phone_no)).getText().toString());
        ((EditText) step2.findViewById(R.id.check_code)).setText(server.store.lastCode(u.phone));
        step2.findViewById(R.id.next_step).performClick();
        ForgetPwdStep3Activity step3 = launch(ForgetPwdStep3Activity.class, waitForStarted(ForgetPwdStep3Activity.class));
        ((EditText) step3.findViewById(R.id.pwd)).setText("new12345");
        ((EditText) step3.findViewById(R.id.repwd)).setText("new12345");
        step3.findViewById(R.id.next_step).performClick();
        // A successful reset returns to LoginActivity with a toast.
        waitForStarted(LoginActivity.class);
        assertEquals(step3.getString(R.string.msg_reset_loginpwd_success), ShadowToast.getTextOfLatestToast());
        // The Store keeps the password in the form YHHelper.encryptPwd produces, so the expected
        // value goes through the same function.
        assertEquals(YHHelper.encryptPwd("new12345"), u.pwd);

        login(u.phone, "new12345", HomeMainActivity.class);
    }

    @Test
    public void resetMistakesGiveTheirMessages() {
        Store.User u = newUser("old12345");
        loginScreen();
        // Launched directly with an empty Intent; loginScreen() above only ensures device
        // registration has finished first.
        ForgetPwdActivity step1 = launch(ForgetPwdActivity.class, new Intent());
        EditText phone = (EditText) step1.findViewById(R.id.userid);
        step1.findViewById(R.id.next_step).performClick();
        // An empty phone is rejected without a request, so the toast is already there with no
        // wait.
        assertEquals(step1.getString(R.string.valid_phone_empty), ShadowToast.getTextOfLatestToast());
        phone.setText("1234");
        step1.findViewById(R.id.next_step).performClick();
        assertEquals(step1.getString(R.string.valid_phone_invalid), ShadowToast.getTextOfLatestToast());
        phone.setText("13700000000");
        step1.findViewById(R.id.next_step).performClick();
        // An unknown but well-formed number needs a server round trip, hence the wait, and no code
        // is issued for it.
        waitForToast(step1.getString(R.string.msg_phone_doesnot_exist));
        assertNull(server.store.lastCode("13700000000"));

        // Step 2 is opened straight with the phone extra, so no SMS code exists for this user.
        Intent extras = new Intent().putExtra("phone", u.phone);
        ForgetPwdStep2Activity step2 = launch(ForgetPwdStep2Activity.class, extras);
        ((EditText) step2.findViewById(R.id.check_code)).setText("12345");
        step2.findViewById(R.id.next_step).performClick();
        // Five digits fail the local format check; six digits pass it, and step 2 moves on without
        // asking the server.
        assertEquals(step2.getString(R.string.valid_valid_code_invalid), ShadowToast.getTextOfLatestToast());
        ((EditText) step2.findViewById(R.id.check_code)).setText("000000");
        step2.findViewById(R.id.next_step).performClick();
        ForgetPwdStep3Activity step3 = launch(ForgetPwdStep3Activity.class, waitForStarted(ForgetPwdStep3Activity.class));
        ((EditText) step3.findViewById(R.id.pwd)).setText("abc");
        ((EditText) step3.findViewById(R.id.repwd)).setText("abd");
        step3.findViewById(R.id.next_step).performClick();
        Dialog d = waitForDialog(android.R.id.message);
        // Both faults are joined with a newline in one dialog: "abc" breaks the password rule, and
        // "abc" against "abd" don't match.
        assertEquals(step3.getString(R.string.valid_pwd_invalid) + "\n" + step3.getString(R.string.valid_pwd_repwd_notecq),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.dismiss();

        // the code was never sent: the check fails, step 3 closes and the password stays
        ((EditText) step3.findViewById(R.id.pwd)).setText("new12345");
        ((EditText) step3.findViewById(R.id.repwd)).setText("new12345");
        step3.findViewById(R.id.next_step).performClick();
        waitForToast("验证码错误");
        // The server's rejection of the code also closes step 3.
        assertTrue(step3.isFinishing());
        assertEquals(YHHelper.encryptPwd("old12345"), u.pwd);
    }
}
