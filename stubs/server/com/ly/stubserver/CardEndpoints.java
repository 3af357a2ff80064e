// Part of the replacement server standing in for the app's back end: soft card and payment-code endpoints.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class CardEndpoints {

    // the user's soft card by id; "" means the main card
    static Store.SoftCard cardOf(Req r, Store.User u, String cardId) throws Fail {
        Store.SoftCard c = r.store.cards.get(cardId.length() == 0 ? u.mainCardId : cardId);
        if (c == null || !c.userId.equals(u.userId)) {
            throw new Fail("C002", "卡不存在");
        }
        return c;
    }

    static JsonObject qrCode(Req r, Store.User u, Store.SoftCard c) {
        Store.QrCode q = new Store.QrCode();
        do {
            q.qrCode = r.store.digits(18);
        } while (r.store.qrCodes.containsKey(q.qrCode));
        q.userId = u.userId;
        q.cardId = c.cardId;
        q.kind = c.kind;
        q.aid = r.str("aid");
        q.checkData = r.str("checkData");
        q.time = System.currentTimeMillis();
        r.store.qrCodes.put(q.qrCode, q);
        return Reply.ok(Reply.obj("qrCode", q.qrCode));
    }

    public static void register(FakeServer f) {
        f.route("personal/cards/list.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                JsonArray a = new JsonArray();
                for (Store.SoftCard c : r.store.cardsOf(r.user().userId, "brand")) {
                    a.add(c.card());
                }
                return Reply.ok(a);
            }
        });
        f.route("personal/softCard/paymentCheck.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                String check = "0";
                for (Store.SoftCard c : r.store.cardsOf(r.user().userId, null)) {
                    for (Store.Account a : c.accounts) {
                        if ("1".equals(a.flag)) {
                            check = "1";
                        }
                    }
                }
                return Reply.ok(Reply.obj("check", check));
            }
        });
        f.route("personal/cards/types.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                JsonArray a = new JsonArray();
                for (Store.Brand b : r.store.brands.values()) {
                    if (bound(r, u, b) == null) {
                        a.add(Reply.obj("brandName", b.brandName, "background", b.background, "cardImg", b.cardImg,
                                "pid", b.pid));
                    }
                }
                return Reply.ok(a);
            }
        });
        f.route("personal/cards/bind.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.Brand b = r.store.brands.get(r.str("pid"));
                if (b == null) {
                    throw new Fail("C003", "卡种不存在");
                }
                if (!"1".equals(u.authStatus)) {
                    throw new Fail("C004", "请先完成实名认证");
                }
                if (bound(r, u, b) != null) {
                    throw new Fail("C005", "已领取该卡");
                }
                Store.SoftCard c = r.store.bindBrand(u, b);
                return Reply.ok(Reply.obj("brandName", c.brandName, "cardId", c.cardId, "softCardPkg", c.softCardPkg));
            }
        });
        f.route("personal/tat/cards/detail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                return Reply.ok(cardOf(r, u, r.str("cardId")).details());
            }
        });
        f.route("personal/cards/amount.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String cardId = r.str("cardId");
                long sum = 0;
                for (Store.SoftCard c : r.store.cardsOf(u.userId, null)) {
                    Store.Account a = c.account(r.str("prdtId"));
                    if (a != null && (cardId.length() == 0 || cardId.equals(c.cardId))) {
                        sum += a.balance;
                    }
                }
                return Reply.ok(Reply.obj("amount", sum));
            }
        });
        f.route("personal/lycard/detail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.SoftCard c = bound(r, r.user(), r.store.brands.get(r.store.lyCardPid));
                if (c == null) {
                    return Reply.of("E010", "未领取该卡", true, Reply.obj("pid", r.store.lyCardPid));
                }
                return Reply.ok(Reply.obj("pid", c.pid, "cardInfo", c.card(), "prdtList", c.details()));
            }
        });
        f.route("personal/cards/getCardInfo.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.SoftCard c = cardOf(r, r.user(), r.str("cardId"));
                return Reply.ok(Reply.obj("cardId", c.cardId, "softCardPkg", r.store.packageOf(c)));
            }
        });
        f.route("personal/offlineWallet/soft.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.SoftCard c = cardOf(r, u, r.need("cardId", "卡不存在"));
                if (c.account(r.str("prdtId")) == null) {
                    throw new Fail("C002", "卡不存在");
                }
                Store.PassToken t = r.store.issue("walletRechargePassToken", u.userId, u.phone);
                t.data.put("cardId", c.cardId);
                t.data.put("prdtId", r.str("prdtId"));
                t.data.put("outPrdtId", r.str("outPrdtId").length() == 0 ? "9900" : r.str("outPrdtId"));
                t.data.put("brhId", r.str("brhId"));
                return Reply.ok(Reply.obj("walletRechargePassToken", t.token));
            }
        });
        f.route("personal/scancode/qrcreate.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                return qrCode(r, u, cardOf(r, u, r.need("cardId", "卡不存在")));
            }
        });
        f.route("personal/exhibitionCard/qrcreate.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.SoftCard c = cardOf(r, u, r.need("cardId", "卡不存在"));
                if (!c.kind.startsWith("exhibition")) {
                    throw new Fail("C002", "卡不存在");
                }
                return qrCode(r, u, c);
            }
        });
    }

    static Store.SoftCard bound(Req r, Store.User u, Store.Brand b) {
        for (Store.SoftCard c : r.store.cardsOf(u.userId, "brand")) {
            if (c.pid.equals(b.pid)) {
                return c;
            }
        }
        return null;
    }
}
