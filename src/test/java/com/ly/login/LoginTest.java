package com.ly.login;

import com.ly.AppTestCase;
import com.ly.stubserver.Store;
import com.ly.ui.login.HomeMainActivity;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    @Test
    public void rightPasswordOpensHome() {
        Store.User u = newUser("abc12345");
        u.paypwdStatus = "1";
        loginHome(u, "abc12345");
    }
}
