// Part of the replacement server standing in for the app's back end: rebate, ground-promotion and device endpoints.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class PromoEndpoints {

    public static void register(FakeServer f) {
        f.route("personal/getRebateInfo.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                int invited = 0;
                for (Store.User o : r.store.users.values()) {
                    if (o.inviterUserId.equals(u.userId)) {
                        invited++;
                    }
                }
                return Reply.ok(Reply.obj("rebateScore", u.rebateScore, "rebateAmount", u.rebateAmount,
                        "invitePsUserTotal", invited, "inviteMcUserTotal", 0));
            }
        });
        f.route("personal/groundPromotion/detail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                if (!"1".equals(u.staffSta)) {
                    throw new Fail("G001", "您还不是地推人员");
                }
                JsonArray mers = new JsonArray();
                for (Store.GroundMer m : r.store.groundMers.values()) {
                    if (m.staffUserId.equals(u.userId)) {
                        mers.add(Reply.obj("merName", m.merName, "merId", m.merId));
                    }
                }
                Store.Institution i = r.store.institutions.get(u.instCode);
                return Reply.ok(Reply.obj("verCd", u.verCd, "instName", i == null ? "" : i.instName,
                        "pushMerInfoBean", mers));
            }
        });
        f.route("personal/groundPromotion/add.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.Institution i = r.store.institutions.get(r.str("code").trim());
                if (i == null) {
                    throw new Fail("G002", "推广码无效");
                }
                if ("1".equals(u.staffSta)) {
                    throw new Fail("G003", "已是地推人员");
                }
                r.store.makeStaff(u, i);
                return Reply.ok();
            }
        });
        f.route("personal/groundPromotion/mer.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.GroundMer m = r.store.groundMers.get(r.str("merId"));
                if (m == null || !m.staffUserId.equals(u.userId)) {
                    throw new Fail("G004", "商户不存在");
                }
                return Reply.ok(Reply.obj("myDetail", m.detail));
            }
        });
        f.route("mobileAdapterAdd.do", new Endpoint() {
            public JsonObject handle(Req r) {
                Map<String, String> m = new HashMap<String, String>();
                for (String k : new String[]{"appVersion", "mobileBrand", "mobileModel", "systemVersion"}) {
                    m.put(k, r.str(k));
                }
                Store.User u = r.userOrNull();
                m.put("userId", u == null ? "" : u.userId);
                r.store.mobiles.add(m);
                return Reply.ok();
            }
        });
    }
}
