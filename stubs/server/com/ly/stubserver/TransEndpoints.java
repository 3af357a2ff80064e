// Part of the replacement server standing in for the app's back end: pay cards, password-free limits, transfers, exhibition trial cards.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

public class TransEndpoints {

    static JsonObject payCardRow(Store.SoftCard c) {
        return c == null ? Reply.obj("cardId", "", "cardBrandName", "", "tailNum", "")
                : Reply.obj("cardId", c.cardId, "cardBrandName", c.brandName, "tailNum", c.tailNum());
    }

    // the user's exhibition bus trial card, made on first ask (every user may try the exhibition)
    static Store.SoftCard busCard(Req r, Store.User u) {
        List<Store.SoftCard> l = r.store.cardsOf(u.userId, "exhibition");
        if (!l.isEmpty()) {
            return l.get(0);
        }
        Store.SoftCard c = new Store.SoftCard();
        c.cardId = r.store.newCardId();
        c.userId = u.userId;
        c.kind = "exhibition";
        c.brandName = "展会体验公交卡";
        c.brhName = "展会";
        Store.Account a = Store.account("9950", "体验金", "元", "2", "0", TradeState.TRIAL_BALANCE);
        a.withdrawalsFlag = "1";
        a.rechargeFlag = "1";
        c.accounts.add(a);
        r.store.cards.put(c.cardId, c);
        Trades.repack(r.store, c);
        return c;
    }

    static TradeState.Parking parkCard(Req r, Store.User u) {
        TradeState.Parking p = Trades.st(r).parking.get(u.userId);
        if (p == null) {
            p = new TradeState.Parking();
            p.cardId = r.store.newCardId();
            p.balance = TradeState.TRIAL_BALANCE;
            Trades.st(r).parking.put(u.userId, p);
        }
        return p;
    }

    static JsonObject minutes(long ms) {
        long s = Math.max(0, ms) / 1000;
        return Reply.obj("minute", s / 60, "second", s % 60);
    }

    public static void register(FakeServer f) {
        f.route("personal/trans/paylist.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                List<Store.SoftCard> cards = PayEndpoints.payCards(r.store, u, null);
                JsonArray a = new JsonArray();
                for (Store.SoftCard c : cards) {
                    a.add(payCardRow(c));
                }
                Store.SoftCard d = PayEndpoints.defaultPayCard(r.store, u, cards);
                String auto = Trades.st(r).autoSelect.get(u.userId);
                return Reply.ok(Reply.obj("autoSelectStatus", auto == null ? "1" : auto,
                        "cardBrandName", d == null ? "" : d.brandName, "cardList", a));
            }
        });
        Endpoint free = new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                r.user();
                JsonArray a = new JsonArray();
                for (String[] v : Trades.st(r).freeValues) {
                    a.add(Reply.obj("freeValueId", v[0], "value", v[1]));
                }
                return Reply.ok(Reply.obj("freelist", a));
            }
        };
        f.route("personal/trans/freelist.do", free);
        f.route("personal/trans/paycard.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                return Reply.ok(payCardRow(PayEndpoints.defaultPayCard(r.store, u, PayEndpoints.payCards(r.store, u, null))));
            }
        });
        f.route("personal/trans/updatePaycard.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                String auto = r.str("autoSelectStatus").trim();
                if ("0".equals(auto)) {
                    Store.SoftCard c = r.store.cards.get(r.str("cardId").trim());
                    if (c == null || !PayEndpoints.payCards(r.store, u, null).contains(c)) {
                        throw new Fail("E_NOTFOUND", "卡不存在");
                    }
                    Trades.st(r).payCard.put(u.userId, c.cardId);
                } else if (!"1".equals(auto)) {
                    throw new Fail("E_PARAM", "参数有误");
                }
                Trades.st(r).autoSelect.put(u.userId, auto);
                return Reply.ok();
            }
        });
        f.route("personal/trans/transfer.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.payPwd(r, u);
                Store.User to = r.store.userByPhone(r.str("intoAccountUserId").trim());
                if (to == null) {
                    throw new Fail("E_NOTFOUND", "收款用户不存在");
                }
                if (to == u) {
                    throw new Fail("E_PARAM", "不能转账给自己");
                }
                String remark = r.str("remark");
                if (remark.length() > 20) {
                    throw new Fail("E_PARAM", "备注不能超过20个字");
                }
                long n = Trades.fen(r, "transferAmount");
                Trades.Slot from = Trades.target(r, u, u.mainCardId, "9900");
                Store.Account into = r.store.mainCard(to).account("9900");
                Trades.debit(from, n);
                into.balance += n;
                Store.Order out = Trades.order(r.store, u.userId, "transferOut", "转账", "-");
                Store.Order in = Trades.order(r.store, to.userId, "transferIn", "收款", "+");
                in.data.put("tradeType", "转账");
                for (Store.Order o : new Store.Order[]{out, in}) {
                    o.amount = n;
                    o.credited = n;
                    o.remark = remark;
                    o.cardId = o == out ? u.mainCardId : to.mainCardId;
                    o.data.put("paymentName", u.nickName + "(" + Trades.mask(u.phone) + ")");
                    o.data.put("receivablesName", to.nickName + "(" + Trades.mask(to.phone) + ")");
                    o.data.put("payType", "闪兑余额");
                    o.data.put("cardIdFrom", u.mainCardId);
                    o.data.put("cardIdTo", to.mainCardId);
                    o.data.put("tradeImg", "trade_transfer.png");
                    Trades.component(o, into.prdtTitle, n, n, into.sttlUnit);
                }
                out.data.put("goodsName", "转账-" + to.nickName);
                in.data.put("goodsName", "收款-" + u.nickName);
                in.orderNum = out.orderNum;
                return Reply.ok(Reply.obj("orderNum", out.orderNum, "transferAmount", n));
            }
        });

        f.route("personal/exhibitionCard/getCardId.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String id = "1".equals(r.str("type")) ? parkCard(r, u).cardId : busCard(r, u).cardId;
                return Reply.ok(Reply.obj("cardId", id));
            }
        });
        f.route("personal/exhibitionCard/openCard.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                if ("1".equals(r.str("type"))) {
                    throw new Fail("E_PARAM", "停车体验卡无需开卡");
                }
                Store.SoftCard c = busCard(r, u);
                Trades.repack(r.store, c);
                return Reply.ok(Reply.obj("cardId", c.cardId, "softCardPkg", c.softCardPkg));
            }
        });
        f.route("personal/exhibitionCard/cardAmount.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String cardId = r.str("cardId").trim();
                String id;
                long amount;
                if ("1".equals(r.str("type"))) {
                    TradeState.Parking p = parkCard(r, u);
                    id = p.cardId;
                    amount = p.balance;
                } else {
                    Store.SoftCard c = busCard(r, u);
                    id = c.cardId;
                    amount = c.account("9950").balance;
                }
                if (cardId.length() > 0 && !cardId.equals(id)) {
                    throw new Fail("E_NOTFOUND", "卡不存在");
                }
                return Reply.ok(Reply.obj("amount", amount));
            }
        });
        f.route("personal/exhibition/sweepCodeCar.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String no = r.str("deviceNumber").trim();
                String name = Trades.st(r).devices.get(no);
                if (name == null) {
                    throw new Fail("E_NOTFOUND", "设备不存在");
                }
                TradeState.Parking p = parkCard(r, u);
                if (p.claimedAt + TradeState.TRIAL_LIFE > System.currentTimeMillis()) {
                    throw new Fail("E_PARAM", "您已领取" + p.deviceName + "，体验结束后再领取");
                }
                if (p.balance < TradeState.PARK_FEE) {
                    throw new Fail("E_BAL", "体验金不足");
                }
                p.balance -= TradeState.PARK_FEE;
                p.deviceNumber = no;
                p.deviceName = name;
                p.claimedAt = System.currentTimeMillis();
                return Reply.ok();
            }
        });
        f.route("personal/exhibition/experienceTime.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                TradeState.Parking p = parkCard(r, r.user());
                if (p.claimedAt == 0) {
                    throw new Fail("E_NOTFOUND", "暂无停车体验");
                }
                JsonObject m = minutes(p.claimedAt + TradeState.TRIAL_LIFE - System.currentTimeMillis());
                m.addProperty("deviceName", p.deviceName);
                return Reply.ok(m);
            }
        });
        f.route("personal/exhibition/parkTime.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                TradeState.Parking p = parkCard(r, r.user());
                long spent = System.currentTimeMillis() - p.claimedAt;
                if (p.claimedAt == 0 || spent >= TradeState.PARK_LIFE) {
                    throw new Fail("E_NOTFOUND", "暂无停车记录");
                }
                return Reply.ok(minutes(spent));
            }
        });
    }
}
