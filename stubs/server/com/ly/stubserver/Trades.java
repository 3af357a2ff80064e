// Part of the replacement server standing in for the app's back end: rules shared by the trade endpoints.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Trades {
    public static final String OK = "交易成功";
    public static final String UNFINISHED = "交易未完成";
    public static final String PENDING = "交易处理中";
    public static final String CONSUME = "消费";

    // one account of a soft or physical card
    public static class Slot {
        public Store.SoftCard card;
        public Store.HardCard hard;
        public Store.Account a;

        Slot(Store.SoftCard card, Store.HardCard hard, Store.Account a) {
            this.card = card;
            this.hard = hard;
            this.a = a;
        }

        public String cardId() {
            return card != null ? card.cardId : hard.cardId;
        }

        public String brand() {
            return card != null ? card.brandName : hard.brandName;
        }

        public String name() {
            return brand() + "-" + a.prdtTitle;
        }
    }

    public static TradeState st(Req r) {
        return r.store.trade;
    }

    // a positive amount in fen (or hundredths of the account unit)
    public static long fen(Req r, String field) throws Fail {
        long n = fenOrZero(r, field);
        if (n <= 0) {
            throw new Fail("E_PARAM", "金额有误");
        }
        return n;
    }

    public static long fenOrZero(Req r, String field) throws Fail {
        String v = r.str(field).trim();
        if (v.length() == 0) {
            return 0;
        }
        try {
            long n = new BigDecimal(v).setScale(0, RoundingMode.HALF_UP).longValueExact();
            if (n < 0) {
                throw new ArithmeticException();
            }
            return n;
        } catch (RuntimeException e) {
            throw new Fail("E_PARAM", "金额有误");
        }
    }

    // a live pass token of this user
    public static Store.PassToken token(Req r, Store.User u, String kind, String field, String info) throws Fail {
        Store.PassToken t = r.store.find(kind, r.str(field).trim());
        if (t == null || !u.userId.equals(t.userId)) {
            throw new Fail("E_TOKEN", info);
        }
        return t;
    }

    public static Store.PassToken payPwd(Req r, Store.User u) throws Fail {
        return token(r, u, "payPwdPassToken", "payPwdPassToken", "支付密码校验已失效，请重新输入");
    }

    public static Store.Account account(List<Store.Account> l, String prdtNo) {
        for (Store.Account a : l) {
            if (a.prdtNo.equals(prdtNo)) {
                return a;
            }
        }
        return null;
    }

    public static Store.Account byAid(List<Store.Account> l, String aid) {
        for (Store.Account a : l) {
            if (a.aid.length() > 0 && a.aid.equalsIgnoreCase(aid)) {
                return a;
            }
        }
        return null;
    }

    // the account (cardId, prdtId) a top-up goes to: the user's soft card or any physical card
    public static Slot target(Req r, Store.User u, String cardId, String prdtId) throws Fail {
        Store.SoftCard c = r.store.cards.get(cardId);
        if (c != null && c.userId.equals(u.userId)) {
            Store.Account a = c.account(prdtId);
            if (a != null) {
                return new Slot(c, null, a);
            }
        }
        Store.HardCard h = r.store.hardCards.get(cardId);
        if (h != null) {
            Store.Account a = account(h.accounts, prdtId);
            if (a != null) {
                return new Slot(null, h, a);
            }
        }
        throw new Fail("E_NOTFOUND", "卡不存在");
    }

    public static boolean payable(Store.Account a) {
        return "0".equals(a.flag) && ("2".equals(a.unit) || "3".equals(a.unit));
    }

    // hundredths of a fen one balance unit is worth: points 100 a yuan, money and rides 1:1
    public static long value(Store.Account a) {
        return "3".equals(a.unit) ? 1 : 100;
    }

    // the user's own accounts that can pay into t, one per product, in the order a product id is resolved
    public static List<Slot> sources(Req r, Store.User u, Slot t) {
        List<Store.SoftCard> cards = new ArrayList<Store.SoftCard>();
        Store.SoftCard main = r.store.mainCard(u);
        if (main != null) {
            cards.add(main);
        }
        if (t != null && t.card != null && !cards.contains(t.card)) {
            cards.add(t.card);
        }
        for (Store.SoftCard c : r.store.cardsOf(u.userId, null)) {
            if (!cards.contains(c) && ("main".equals(c.kind) || "brand".equals(c.kind))) {
                cards.add(c);
            }
        }
        List<Slot> l = new ArrayList<Slot>();
        List<String> seen = new ArrayList<String>();
        for (Store.SoftCard c : cards) {
            for (Store.Account a : c.accounts) {
                if (seen.contains(a.prdtNo) || !payable(a) || (t != null && a == t.a)) {
                    continue;
                }
                seen.add(a.prdtNo);
                if (t == null || value(t.a) % value(a) == 0) {
                    l.add(new Slot(c, null, a));
                }
            }
        }
        return l;
    }

    public static Slot source(Req r, Store.User u, Slot t, String prdtId) throws Fail {
        for (Slot s : sources(r, u, t)) {
            if (s.a.prdtNo.equals(prdtId)) {
                return s;
            }
        }
        throw new Fail("E_NOTFOUND", "付款账户不存在");
    }

    // units of t credited for one unit paid from s is 1/outAt
    public static long outAt(Slot s, Slot t) {
        return value(t.a) / value(s.a);
    }

    // credited must be what paid buys (one unit of slack for the client's rounding)
    public static void rate(long paid, long credited, long outAt) throws Fail {
        if (credited <= 0 || Math.abs(credited * outAt - paid) > outAt) {
            throw new Fail("E_PARAM", "充值金额有误");
        }
    }

    public static void debit(Slot s, long n) throws Fail {
        if (s.a.balance < n) {
            throw new Fail("E_BAL", "余额不足");
        }
        s.a.balance -= n;
    }

    // a soft card whose chip balance changed: its package follows
    public static void repack(Store s, Store.SoftCard c) {
        String p = s.packageOf(c);
        if (p != null) {
            c.softCardPkg = p;
        }
    }

    public static Store.Bank bank(Req r, Store.User u, String contractId) throws Fail {
        Store.Bank b = r.store.banks.get(contractId);
        if (b == null || !b.userId.equals(u.userId) || !"1".equals(b.contractStatus)) {
            throw new Fail("E_NOTFOUND", "银行卡不存在或未签约");
        }
        return b;
    }

    public static String bankName(Store.Bank b) {
        return b.bankName + "(" + b.cardId + ")";
    }

    public static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
    }

    // a new order of the user, not yet in the store
    public static Store.Order newOrder(Store s, String userId, String kind, String tradeName, String direction) {
        Store.Order o = new Store.Order();
        do {
            o.orderId = s.digits(20);
        } while (s.orders.containsKey(o.orderId) || s.trade.smsOrders.containsKey(o.orderId));
        o.orderNum = Store.now("yyyyMMddHHmmss") + s.digits(6);
        o.userId = userId;
        o.kind = kind;
        o.status = OK;
        o.time = System.currentTimeMillis();
        o.data.put("tradeName", tradeName);
        o.data.put("direction", direction);
        o.data.put("tradeType", tradeName);
        return o;
    }

    public static Store.Order order(Store s, String userId, String kind, String tradeName, String direction) {
        Store.Order o = newOrder(s, userId, kind, tradeName, direction);
        s.orders.put(o.orderId, o);
        return o;
    }

    public static void component(Store.Order o, String prdtTitle, long transAmount, long transNum, String sttlUnit) {
        String c = o.data.get("componentList");
        JsonArray a = c == null ? new JsonArray() : new JsonParser().parse(c).getAsJsonArray();
        a.add(Reply.obj("prdtTitle", prdtTitle, "transAmount", transAmount, "transNum", transNum, "sttlUnit", sttlUnit));
        o.data.put("componentList", a.toString());
    }

    // a top-up order: amount paid from the source, credited to the target
    public static Store.Order recharge(Store s, Store.User u, String kind, String paymentName, Slot t, long paid,
                                       long credited) {
        Store.Order o = newOrder(s, u.userId, kind, "充值", "+");
        o.cardId = t.cardId();
        o.prdtId = t.a.prdtNo;
        o.amount = paid;
        o.credited = credited;
        o.data.put("goodsName", "充值-" + t.a.prdtTitle);
        o.data.put("paymentName", paymentName);
        o.data.put("payType", paymentName);
        o.data.put("receivablesName", t.name());
        o.data.put("cardIdTo", t.cardId());
        o.data.put("cardIdToName", t.name());
        o.data.put("brandName", t.brand());
        o.data.put("aid", t.a.aid);
        o.data.put("tradeImg", "trade_recharge.png");
        component(o, t.a.prdtTitle, credited, credited, t.a.sttlUnit);
        return o;
    }

    // the answer of a top-up (FlashPayResponse2, ReChargSoftCardResponse, OfflineWalletAppResponse, ...)
    public static JsonObject result(Store.Order o) {
        return Reply.obj("orderId", o.orderId, "orderStatus", o.status, "direction", o.data.get("direction"),
                "tradeName", o.data.get("tradeName"), "tradeImg", o.data.get("tradeImg"), "orderTime", time(o.time),
                "rechargeAmt", o.amount, "realAmount", o.credited, "outAmount", o.amount,
                "paymentName", o.data.get("paymentName"), "receivablesName", o.data.get("receivablesName"),
                "goodsName", o.data.get("goodsName"), "payType", o.data.get("payType"));
    }

    // credits a finished top-up, or (test switch creditDelay) leaves it unfinished and answers R002
    public static JsonObject credit(Store s, Store.Order o, Slot t) throws Fail {
        s.orders.put(o.orderId, o);
        if (s.trade.creditDelay) {
            o.status = UNFINISHED;
            o.data.put("shortTradeType", "12");
            throw new Fail("R002", "交易处理中，请稍后查看账单", result(o));
        }
        t.a.balance += o.credited;
        o.status = OK;
        return Reply.ok(result(o));
    }

    public static String mask(String phone) {
        return phone == null || phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    // a bank-funded top-up waiting for the SMS code sent to the contract's mobile
    public static Store.Order smsOrder(Req r, Store.User u, String kind, Slot t, long paid, long credited) throws Fail {
        Store.Bank b = bank(r, u, r.str("contractId").trim());
        rate(paid, credited, 1);
        Store.Order o = recharge(r.store, u, kind, bankName(b), t, paid, credited);
        o.contractId = b.bankId;
        o.status = PENDING;
        o.data.put("token", r.store.newToken());
        o.data.put("mobile", b.mobile);
        o.data.put("smsCode", r.store.sendCode(b.mobile, "RECHARGE"));
        o.data.put("sent", String.valueOf(System.currentTimeMillis()));
        o.data.put("cardIdFromName", bankName(b));
        r.store.trade.smsOrders.put(o.orderId, o);
        return o;
    }

    public static JsonObject smsAnswer(Store.Order o, Slot t) {
        return Reply.obj("orderId", o.orderId, "token", o.data.get("token"), "mobile", mask(o.data.get("mobile")),
                "brhId", t.card != null ? t.card.brhId : t.hard.brhId, "brandId", t.card != null ? t.card.brandId : t.hard.brandId);
    }

    // the user's SMS order named by orderId and token, with the right code; stays pending
    public static Store.Order smsCheck(Req r, Store.User u, Store.Order o) throws Fail {
        if (o == null || !o.userId.equals(u.userId) || !o.data.get("token").equals(r.str("token"))
                || (r.str("contractId").length() > 0 && !r.str("contractId").equals(o.contractId))
                || Long.parseLong(o.data.get("sent")) + Store.CODE_LIFE < System.currentTimeMillis()) {
            throw new Fail("E_NOTFOUND", "订单已失效，请重新获取验证码");
        }
        if (!o.data.get("smsCode").equals(r.str("smsCode").trim())) {
            throw new Fail("E_SMS", "验证码错误");
        }
        return o;
    }

    // a payment push (MqttResponse); type as BaseApplication.PUSH_*
    public static void push(FakeServer f, String userId, String type, String desc, JsonObject content) {
        f.push(userId, Reply.obj("result", "0", "url", "", "desc", desc, "type", type, "content", content).toString());
    }
}
