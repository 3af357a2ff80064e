// Part of the replacement server standing in for the app's back end: user, SMS and version endpoints.
package com.ly.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Registers user, SMS and version routes over the shared Store. A code from sendValidCode is
 * checked by checkValidCode, which rejects wrong or expired codes, removes the code and issues an
 * smsPassToken; register and resetLoginPwd need a token whose phone matches and mark it used only
 * after every other check passes. Login needs a non-blank X-APP-AUTHORIZATION header and the
 * stored password. initGiveScoreToInviter credits the inviter once, guarded by inviterScoreGiven.
 * updateUserParams copies nick_name into nickName. registAppInfo puts each new fps key at the
 * front of trade.fpsKeys.
 */
public class UserEndpoints {

    public static void register(FakeServer f) {
        f.route("user/register.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store s = r.store;
                String phone = r.need("phone", "请输入手机号");
                Store.PassToken t = s.find("smsPassToken", r.str("smsPassToken"));
                if (t == null || !phone.equals(t.phone)) {
                    throw new Fail("U003", "短信验证已失效，请重新获取");
                }
                if (s.userByPhone(phone) != null) {
                    throw new Fail("U001", "该手机号已注册");
                }
                String pwd = r.need("pwd", "请输入登录密码");
                String code = r.str("inviteCode").trim().toLowerCase();
                Store.User inviter = null;
                if (code.length() > 0) {
                    inviter = s.userByInviteCode(code);
                    if (inviter == null) {
                        throw new Fail("U004", "邀请码不存在");
                    }
                }
                s.addUser(phone, pwd, r.str("nickName"), inviter == null ? null : inviter.userId);
                t.used = true;
                return Reply.ok();
            }
        });
        f.route("user/toLogin.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                String auth = r.header("X-APP-AUTHORIZATION");
                if (auth == null || auth.trim().length() == 0) {
                    throw new Fail("security_invalid", "设备安全校验失败");
                }
                Store.User u = r.store.userByPhone(r.str("userName"));
                if (u == null) {
                    throw new Fail("U002", "用户不存在");
                }
                if (!u.pwd.equals(r.str("pwd"))) {
                    throw new Fail("U005", "用户名或密码错误");
                }
                return Reply.ok(Reply.obj("p_nick_name", u.nickName, "paypwd_status", u.paypwdStatus,
                        "login_token", r.store.login(u), "user_id", u.userId, "user_name", u.phone,
                        "auth_status", u.authStatus, "invite_code", u.inviteCode, "real_name", u.realName,
                        "staff_sta", u.staffSta));
            }
        });
        f.route("user/logout.do", new Endpoint() {
            public JsonObject handle(Req r) {
                r.store.loginTokens.remove(r.token());
                return Reply.ok();
            }
        });
        f.route("user/getUserInfo.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                return Reply.ok(Reply.obj("nickName", u.nickName, "authStatus", u.authStatus, "phone", u.phone));
            }
        });
        f.route("user/updateLoginPwd.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                if (!u.pwd.equals(r.str("pwd"))) {
                    throw new Fail("U006", "原登录密码错误");
                }
                u.pwd = r.need("newPwd", "请输入新密码");
                return Reply.ok();
            }
        });
        f.route("user/resetLoginPwd.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                String phone = r.str("userName");
                Store.PassToken t = r.store.find("smsPassToken", r.str("smsPassToken"));
                if (t == null || !phone.equals(t.phone)) {
                    throw new Fail("U003", "短信验证已失效");
                }
                Store.User u = r.store.userByPhone(phone);
                if (u == null) {
                    throw new Fail("U002", "用户不存在");
                }
                u.pwd = r.need("newPwd", "请输入新密码");
                t.used = true;
                return Reply.ok();
            }
        });
        f.route("user/queryUserInfoByPhone.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.store.userByPhone(r.str("phone"));
                if (u == null) {
                    throw new Fail("U002", "用户不存在");
                }
                return Reply.ok(Reply.obj("p_nick_name", u.nickName, "auth_status", u.authStatus));
            }
        });
        // success means the phone is NOT registered
        f.route("user/userIsExist.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                if (r.store.userByPhone(r.need("phone", "请输入手机号")) != null) {
                    throw new Fail("U001", "该手机号已注册");
                }
                return Reply.ok();
            }
        });
        f.route("user/getUserRealInfo.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                return Reply.ok(Reply.obj("cardNo", u.idCardNo, "authStatus", u.authStatus, "realName", u.realName));
            }
        });
        f.route("personal/initGiveScoreToInviter.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.User inviter = r.store.users.get(u.inviterUserId);
                if (!u.inviterScoreGiven && inviter != null) {
                    inviter.rebateScore += r.store.inviteScore;
                    u.inviterScoreGiven = true;
                }
                return Reply.ok();
            }
        });
        f.route("user/getUserParams.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                JsonObject m = new JsonObject();
                JsonElement keys = r.body.get("paramKeys");
                if (keys != null && keys.isJsonArray()) {
                    for (JsonElement k : keys.getAsJsonArray()) {
                        String v = u.params.get(k.getAsString());
                        m.addProperty("p_" + k.getAsString(), v == null ? "" : v);
                    }
                }
                return Reply.ok(m);
            }
        });
        f.route("user/updateUserParams.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                JsonElement p = r.body.get("userParams");
                if (p == null || !p.isJsonObject()) {
                    throw new Fail("E_PARAM", "参数错误");
                }
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject().entrySet()) {
                    String v = e.getValue().isJsonNull() ? "" : e.getValue().getAsString();
                    u.params.put(e.getKey(), v);
                    if (e.getKey().equals("nick_name")) {
                        u.nickName = v;
                    }
                }
                return Reply.ok();
            }
        });
        f.route("personal/cards/num.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                if (r.store.mainCard(u) == null) {
                    throw new Fail("C001", "未开通卡");
                }
                return Reply.ok(Reply.obj("cardNum", u.mainCardId));
            }
        });

        f.route("user/sendValidCodeByUser.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                if (!"1".equals(u.authStatus) || !u.realName.equals(r.str("realName").trim())
                        || !u.idCardNo.equalsIgnoreCase(r.str("cardNo").trim())) {
                    throw new Fail("S003", "身份信息不匹配");
                }
                r.store.sendCode(u.phone, r.str("templateId"));
                return Reply.ok(Reply.obj("phone", u.phone,
                        "userValidToken", r.store.issue("userValidToken", u.userId, u.phone).token));
            }
        });
        f.route("sms/sendValidCode.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                String phone = r.need("phone", "请输入手机号");
                if (!phone.matches("1\\d{10}")) {
                    throw new Fail("S004", "手机号格式不正确");
                }
                r.store.sendCode(phone, r.str("templateId"));
                return Reply.ok();
            }
        });
        f.route("sms/sendValidCodeByUserName.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.store.userByPhone(r.str("userName"));
                if (u == null) {
                    throw new Fail("U002", "用户不存在");
                }
                r.store.sendCode(u.phone, r.str("templateId"));
                return Reply.ok();
            }
        });
        f.route("sms/checkValidCode.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                String phone = r.str("phone");
                Store.SmsCode c = r.store.smsCodes.get(phone);
                if (c == null || !c.code.equals(r.str("validCode").trim())) {
                    throw new Fail("S001", "验证码错误");
                }
                if (c.expires < System.currentTimeMillis()) {
                    throw new Fail("S002", "验证码已过期");
                }
                r.store.smsCodes.remove(phone);
                Store.User u = r.store.userByPhone(phone);
                return Reply.ok(Reply.obj("smsPassToken",
                        r.store.issue("smsPassToken", u == null ? null : u.userId, phone).token));
            }
        });

        f.route("updateVersion.do", new Endpoint() {
            public JsonObject handle(Req r) {
                Store.Version v = r.store.version;
                boolean newer = v.version.length() > 0 && !v.version.equals(r.str("version"));
                return Reply.ok(Reply.obj("hasNewVersion", newer, "forceUpdate", newer && v.forceUpdate,
                        "content", v.content, "downloadUrl", v.downloadUrl));
            }
        });
        f.route("registAppInfo.do", new Endpoint() {
            public JsonObject handle(Req r) {
                // each device registration gets its own key ids; the fps key encrypts hard-card passwords
                String fps = java.util.UUID.randomUUID().toString().replace("-", "");
                r.store.trade.fpsKeys.add(0, fps);
                return Reply.ok(Reply.obj("cpkid_common", "CPK" + java.util.UUID.randomUUID().toString().replace("-", ""),
                        "cpkid_fps", fps));
            }
        });
    }
}
