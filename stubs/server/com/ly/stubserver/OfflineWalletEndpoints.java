// Part of the replacement server standing in for the app's back end: loads of chip wallets (offline wallet), MAC2 and confirms.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zcsmart.ccks.card.CardModel;

public class OfflineWalletEndpoints {

    static JsonObject json(String s) {
        try {
            return new JsonParser().parse(s).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    // the chip wallet a walletRechargePassToken was issued for
    static Trades.Slot walletTarget(Req r, Store.User u) throws Fail {
        Store.PassToken wt = Trades.token(r, u, "walletRechargePassToken", "walletRechargePassToken", "请重新贴卡");
        Trades.Slot t = Trades.target(r, u, wt.data.get("cardId"), wt.data.get("prdtId"));
        if (!"1".equals(t.a.flag)) {
            throw new Fail("E_PARAM", "该账户不是卡内钱包");
        }
        return t;
    }

    // the verified load command (walletCardCmd) of amount n to the chip wallet of t
    static JsonObject loadCmd(String cmd, Trades.Slot t, long n) throws Fail {
        JsonObject o = CardModel.parseLoadCmd(cmd);
        if (o == null || o.get("amount").getAsLong() != n || !t.a.aid.equalsIgnoreCase(o.get("aid").getAsString())) {
            throw new Fail("E_CARD", "写卡指令校验失败");
        }
        return o;
    }

    // the check data of one of the user's soft cards (the paying wallet card)
    static void ownCheck(Req r, Store.User u, String cmd) throws Fail {
        JsonObject o = CardModel.parseCheckData(cmd);
        Store.SoftCard c = o == null ? null : r.store.cards.get(HardCardEndpoints.str(o, "cardId"));
        if (c == null || !c.userId.equals(u.userId)) {
            throw new Fail("E_CARD", "卡片数据校验失败");
        }
    }

    // links a new load attempt (orderSerial) to order o; answers the MAC2 the chip needs
    static JsonObject apply(Req r, Store.Order o, String cmd, JsonObject load) throws Fail {
        String serial = r.need("orderSerial", "订单号有误");
        TradeState st = Trades.st(r);
        if (st.serials.containsKey(serial)) {
            throw new Fail("E_PARAM", "订单号重复");
        }
        TradeState.Serial s = new TradeState.Serial();
        s.orderSerial = serial;
        s.orderId = o.orderId;
        s.walletCardCmd = cmd;
        s.cardId = o.cardId;
        s.aid = load.get("aid").getAsString();
        s.balanceBefore = load.get("balance").getAsLong();
        s.amount = load.get("amount").getAsLong();
        st.serials.put(serial, s);
        o.data.put("orderSerial", serial);
        JsonObject m = Trades.result(o);
        m.addProperty("mac2", CardModel.loadMac(cmd));
        m.addProperty("terminalTranNo", String.valueOf(++st.terminalTranNo));
        return Reply.ok(m);
    }

    // submit.do, bankConfirm.do, offlineSubmit.do: the app reports whether the chip was written
    static Endpoint confirm() {
        return new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                JsonObject done = Reply.obj("status", "0");
                Store.User u = r.userOrNull();
                if (u == null) {
                    throw new Fail("token_invalid", "登录已失效，请重新登录", Reply.obj("status", "1"));
                }
                TradeState.Serial s = Trades.st(r).serials.get(r.str("orderSerial"));
                Store.Order o = s == null ? null : r.store.orders.get(s.orderId);
                if (o == null || !o.userId.equals(u.userId)) {
                    throw new Fail("E_NOTFOUND", "订单不存在", done);
                }
                if (s.confirmed) {
                    return Reply.ok(done);
                }
                s.confirmed = true;
                long after = s.balanceBefore + s.amount;
                String tac = HardCardEndpoints.str(json(r.str("walletCardInfo")), "tac");
                if ("1".equals(r.str("writecardsta")) && tac.equals(CardModel.tac(s.walletCardCmd, (int) after))) {
                    o.status = Trades.OK;
                    o.data.remove("shortTradeType");
                    Store.SoftCard c = r.store.cards.get(s.cardId);
                    Store.Account a = c == null ? null : Trades.byAid(c.accounts, s.aid);
                    if (a != null) {
                        a.balance = after;
                        Trades.repack(r.store, c);
                    }
                } else if (!Trades.OK.equals(o.status)) {
                    o.status = Trades.UNFINISHED;
                    o.data.put("shortTradeType", r.store.cards.containsKey(o.cardId) ? "23" : "13");
                }
                return Reply.ok(done);
            }
        };
    }

    public static void register(FakeServer f) {
        f.route("personal/offlineWallet/aid.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                r.user();
                JsonArray a = new JsonArray();
                for (String[] x : Trades.st(r).aids) {
                    a.add(Reply.obj("aid", x[0], "flag", x[1], "stdType", x[2], "prdtNo", x[3]));
                }
                return Reply.ok(Reply.obj("data", a));
            }
        });
        f.route("personal/offlineWallet/list.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                JsonObject route = json(r.str("routeInfo"));
                Store.HardCard h = r.store.hardCards.get(HardCardEndpoints.str(route, "cardId"));
                Store.Account a = h == null ? null : Trades.byAid(h.accounts, HardCardEndpoints.str(route, "aid"));
                if (a == null || !"1".equals(a.flag) || (r.str("prdtId").length() > 0 && !r.str("prdtId").equals(a.prdtNo))) {
                    throw new Fail("E_NOTFOUND", "该卡暂不支持充值");
                }
                Store.PassToken t = r.store.issue("walletRechargePassToken", u.userId, u.phone);
                t.data.put("cardId", h.cardId);
                t.data.put("prdtId", a.prdtNo);
                t.data.put("brhId", h.brhId);
                return Reply.ok(Reply.obj("inPrdtNo", a.prdtNo, "cardId", h.cardId, "brandName", h.brandName,
                        "brhName", h.brhName, "prdtName", a.prdtTitle, "inBrhId", h.brhId,
                        "walletRechargePassToken", t.token, "tel", h.tel));
            }
        });
        // load paid from one of the user's accounts
        f.route("personal/offlineWallet/application.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                Trades.Slot t = walletTarget(r, u);
                String route = HardCardEndpoints.str(json(r.str("routeInfo")), "cardId");
                if (!t.cardId().equals(route)) {
                    throw new Fail("E_CARD", "卡号不一致");
                }
                ownCheck(r, u, r.str("jfCardCmd"));
                long paid = Trades.fen(r, "outNumber");
                long credited = Trades.fen(r, "inNumber");
                String cmd = r.str("walletCardCmd").trim();
                JsonObject load = loadCmd(cmd, t, credited);
                if (Trades.st(r).serials.containsKey(r.str("orderSerial"))) {
                    throw new Fail("E_PARAM", "订单号重复");
                }
                Trades.Slot s = Trades.source(r, u, t, r.str("outPrdtId").trim());
                Trades.rate(paid, credited, Trades.outAt(s, t));
                Trades.debit(s, paid);
                Store.Order o = Trades.recharge(r.store, u, "load", s.name(), t, paid, credited);
                o.status = Trades.PENDING;
                o.outPrdtId = s.a.prdtNo;
                o.data.put("cardIdFrom", s.cardId());
                o.data.put("cardIdFromName", s.name());
                r.store.orders.put(o.orderId, o);
                return apply(r, o, cmd, load);
            }
        });
        // load paid by bank: SMS step
        f.route("personal/offlineWallet/dRechargeCode.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                Trades.Slot t = walletTarget(r, u);
                if (!t.cardId().equals(r.str("cardId").trim())) {
                    throw new Fail("E_CARD", "卡号不一致");
                }
                Store.Order o = Trades.smsOrder(r, u, "load", t, Trades.fen(r, "amount"), Trades.fen(r, "inNumber"));
                return Reply.ok(Trades.smsAnswer(o, t));
            }
        });
        // load paid by bank: code checked, bank charged (a repeat for a charged order passes)
        f.route("personal/offlineWallet/dRecharge.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String id = r.str("orderId");
                Store.Order o = Trades.st(r).smsOrders.get(id);
                if (o == null) {
                    o = r.store.orders.get(id);
                    if (o == null || !"1".equals(o.data.get("charged")) || Trades.OK.equals(o.status)) {
                        o = null;
                    }
                }
                Trades.smsCheck(r, u, o);
                if (!"load".equals(o.kind)) {
                    throw new Fail("E_NOTFOUND", "订单已失效，请重新获取验证码");
                }
                Trades.Slot t = Trades.target(r, u, o.cardId, o.prdtId);
                loadCmd(r.str("cardCheckData").trim(), t, o.credited);
                Trades.st(r).smsOrders.remove(o.orderId);
                o.data.put("charged", "1");
                r.store.orders.put(o.orderId, o);
                return Reply.ok(Reply.obj("orderId", o.orderId));
            }
        });
        // MAC2 for a charged bank load, or to finish an unfinished load
        f.route("personal/offlineWallet/bankApply.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.Order o = r.store.orders.get(r.str("orderId"));
                if (o == null || !o.userId.equals(u.userId) || !"load".equals(o.kind) || Trades.OK.equals(o.status)
                        || !("1".equals(o.data.get("charged")) || Trades.UNFINISHED.equals(o.status))) {
                    throw new Fail("E_NOTFOUND", "订单不存在或已完成");
                }
                if (Trades.fen(r, "inNumber") != o.credited) {
                    throw new Fail("E_PARAM", "充值金额有误");
                }
                Trades.Slot t = Trades.target(r, u, o.cardId, o.prdtId);
                String route = HardCardEndpoints.str(json(r.str("routeInfo")), "cardId");
                if (route.length() > 0 && !t.cardId().equals(route)) {
                    throw new Fail("E_CARD", "卡号不一致");
                }
                String cmd = r.str("walletCardCmd").trim();
                return apply(r, o, cmd, loadCmd(cmd, t, o.credited));
            }
        });
        Endpoint confirm = confirm();
        f.route("personal/offlineWallet/submit.do", confirm);
        f.route("personal/offlineWallet/bankConfirm.do", confirm);
        f.route("personal/directRecharge/offlineSubmit.do", confirm);
    }
}
