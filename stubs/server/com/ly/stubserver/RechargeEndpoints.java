// Part of the replacement server standing in for the app's back end: online top-ups of server-held accounts.
package com.ly.stubserver;

import com.google.gson.JsonObject;

public class RechargeEndpoints {

    // a server-held account that may be topped up online
    static Trades.Slot onlineTarget(Req r, Store.User u, String cardId, String prdtId) throws Fail {
        Trades.Slot t = Trades.target(r, u, cardId, prdtId);
        if (!"0".equals(t.a.rechargeFlag)) {
            throw new Fail("E_PARAM", "该账户不支持充值");
        }
        if (!"0".equals(t.a.flag)) {
            throw new Fail("E_PARAM", "该账户需贴卡充值");
        }
        return t;
    }

    // SMS step of a bank top-up: FlashPayRequest / DirectHardCodeRequest
    static Endpoint smsStep(final boolean hard) {
        return new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                Trades.Slot t = onlineTarget(r, u, r.str("cardId").trim(), r.str("prdtId").trim());
                if (hard != (t.hard != null)) {
                    throw new Fail("E_NOTFOUND", "卡不存在");
                }
                Store.Order o = Trades.smsOrder(r, u, "recharge", t, Trades.fen(r, "amount"), Trades.fen(r, "inNumber"));
                return Reply.ok(Trades.smsAnswer(o, t));
            }
        };
    }

    // confirm step: code right -> the bank is charged and the account credited
    static Endpoint confirmStep() {
        return new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                Store.Order o = Trades.st(r).smsOrders.get(r.str("orderId"));
                Trades.smsCheck(r, u, o);
                if (!"recharge".equals(o.kind) || (r.str("prdtId").length() > 0 && !r.str("prdtId").equals(o.prdtId))) {
                    throw new Fail("E_NOTFOUND", "订单已失效，请重新获取验证码");
                }
                Trades.Slot t = Trades.target(r, u, o.cardId, o.prdtId);
                Trades.st(r).smsOrders.remove(o.orderId);
                JsonObject res = Trades.credit(r.store, o, t);
                res.getAsJsonObject("message").addProperty("cardBalance", String.valueOf(t.a.balance));
                res.getAsJsonObject("message").addProperty("prdtName", t.a.prdtTitle);
                res.getAsJsonObject("message").addProperty("sttlUnit", t.a.sttlUnit);
                return res;
            }
        };
    }

    // a top-up from one of the user's own accounts; short: E_BAL (softCard.do) or F005 with the balance (hardcard)
    static JsonObject fromAccount(Req r, Store.User u, Trades.Slot t, boolean f005) throws Fail {
        Trades.Slot s = Trades.source(r, u, t, r.str("outPrdtId").trim());
        long paid = Trades.fen(r, "rechargeAmt");
        long credited = Trades.fen(r, "inNumber");
        Trades.rate(paid, credited, Trades.outAt(s, t));
        if (s.a.balance < paid) {
            if (f005) {
                throw new Fail("F005", "余额不足", Reply.obj("balance", s.a.balance));
            }
            throw new Fail("E_BAL", "余额不足");
        }
        s.a.balance -= paid;
        Store.Order o = Trades.recharge(r.store, u, "recharge", s.name(), t, paid, credited);
        o.outPrdtId = s.a.prdtNo;
        o.data.put("cardIdFrom", s.cardId());
        o.data.put("cardIdFromName", s.name());
        JsonObject res = Trades.credit(r.store, o, t);
        res.getAsJsonObject("message").addProperty("balance", String.valueOf(s.a.balance));
        return res;
    }

    public static void register(FakeServer f) {
        f.route("personal/tat/recharge/flashPayReform.do", smsStep(false));
        f.route("personal/directRecharge/hardCardCode.do", smsStep(true));
        f.route("personal/tat/recharge/flashPay2Reform.do", confirmStep());
        f.route("personal/directRecharge/hardCardConfirm.do", confirmStep());

        f.route("personal/recharge/softCard.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                Trades.Slot t = onlineTarget(r, u, r.str("cardId").trim(), r.str("intoPrdtId").trim());
                if (t.card == null) {
                    throw new Fail("E_NOTFOUND", "卡不存在");
                }
                return fromAccount(r, u, t, false);
            }
        });
        f.route("personal/hardcard/recharge.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                String cardId = r.str("cardId").trim();
                Store.PassToken rt = Trades.token(r, u, "rechargePassToken", "rechargePassToken", "请重新贴卡");
                if (!cardId.equals(rt.data.get("cardId"))) {
                    throw new Fail("E_TOKEN", "请重新贴卡");
                }
                Trades.Slot t = onlineTarget(r, u, cardId, r.str("intoPrdtId").trim());
                if (t.hard == null) {
                    throw new Fail("E_NOTFOUND", "卡不存在");
                }
                return fromAccount(r, u, t, true);
            }
        });
        f.route("personal/tat/recharge/again.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.Order o = r.store.orders.get(r.str("orderId"));
                if (o == null || !o.userId.equals(u.userId) || !"recharge".equals(o.kind)
                        || !Trades.UNFINISHED.equals(o.status)) {
                    throw new Fail("E_NOTFOUND", "订单不存在或已完成");
                }
                Trades.Slot t = Trades.target(r, u, o.cardId, o.prdtId);
                JsonObject res = Trades.credit(r.store, o, t);
                res.getAsJsonObject("message").addProperty("cardBalance", String.valueOf(t.a.balance));
                return res;
            }
        });
    }
}
