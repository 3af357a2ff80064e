/*
 * Tests the user-info screen reached from the My tab, with users set up directly in the stub
 * server's store. Each test logs in, opens the profile and follows one row to a child screen. The
 * nickname test also hands the child's result back by hand, then checks both the store and the
 * app's login info.
 */
package com.ly.wode;

import android.app.Activity;
import android.content.Intent;

import com.ly.base.BaseApplication;
import com.ly.stubserver.Store;
import com.ly.ui.R;
import com.ly.ui.wode.userinfo.UserInfoActivity;
import com.ly.ui.wode.userinfo.UserNameActivity;
import com.ly.ui.wode.userinfo.WeiRenZhengActivity;
import com.ly.ui.wode.userinfo.YiRenZhengActivity;
import com.ly.ui.wode.yinhangka.AddYinHangKaActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends WodeCase {

    /**
     * Shared entry path: click the user-info row on the My tab, then build whatever
     * UserInfoActivity the app started.
     */
    private UserInfoActivity profile(Store.User u) {
        click(myTab(u), R.id.user_info);
        return next(UserInfoActivity.class);
    }

    @Test
    public void profileAndNicknameChange() {
        Store.User u = verifiedUser();
        u.nickName = "老昵称";
        UserInfoActivity p = profile(u);
        waitText(p, R.id.nickName, "老昵称");
        assertEquals("已认证", text(p, R.id.iden));
        assertEquals(u.phone, text(p, R.id.phone));
        click(p, R.id.rl_user_nichen);
        // The request intent is kept so the profile can later be given the child's result for this
        // same request.
        Intent i = waitForStarted(UserNameActivity.class);
        Activity a = open(UserNameActivity.class, i);
        click(a, R.id.btn_user_name_save);
        waitForToast("昵称不能为空");
        type(a, R.id.et_user_name, "新昵称");
        click(a, R.id.btn_user_name_save);
        waitForToast("修改昵称成功");
        assertTrue(a.isFinishing());
        assertEquals("新昵称", u.nickName);
        // Robolectric does not pass the result back by itself, so the child's code and data are
        // delivered to the profile here; the wait below depends on it.
        shadowOf(p).receiveResult(i, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        waitText(p, R.id.nickName, "新昵称");
        assertEquals("新昵称", BaseApplication.getInstance().getLoginInfo().getNickName());
    }

    @Test
    public void verifiedUserSeesMaskedRealNameData() {
        Store.User u = verifiedUser();
        click(profile(u), R.id.idenSwitch);
        Activity a = next(YiRenZhengActivity.class);
        assertEquals("李四", text(a, R.id.realName));
        // This is the ID number 110101199003071234 with its first and last four digits kept and
        // the ten between starred, though the view's id says phone.
        assertEquals("1101**********1234", text(a, R.id.phoneNum));
    }

    @Test
    public void unverifiedUserIsSentToBindACard() {
        Store.User u = payUser();
        UserInfoActivity p = profile(u);
        waitText(p, R.id.iden, "未认证");
        click(p, R.id.idenSwitch);
        Activity a = next(WeiRenZhengActivity.class);
        assertEquals("未认证", text(a, R.id.tv_auth_status));
        click(a, R.id.btn_renzheng);
        assertEquals("0", waitForStarted(AddYinHangKaActivity.class).getStringExtra("bindType"));
    }
}
