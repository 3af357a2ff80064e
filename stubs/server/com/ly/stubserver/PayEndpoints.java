// Part of the replacement server standing in for the app's back end: pay modes, merchant and POS payments, withdrawals, pay passwords.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zcsmart.ccks.card.CardModel;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PayEndpoints {

    // PayMode rows of the ways to pay into (cardId, prdtId)
    static JsonArray modes(Req r, Store.User u) throws Fail {
        Trades.Slot t = Trades.target(r, u, r.str("cardId").trim(), r.str("prdtId").trim());
        if (!"0".equals(t.a.rechargeFlag)) {
            throw new Fail("E_PARAM", "该账户不支持充值");
        }
        JsonArray a = new JsonArray();
        for (Trades.Slot s : Trades.sources(r, u, t)) {
            a.add(Reply.obj("contractId", "", "amount", s.a.balance, "type", "1", "outAt", Trades.outAt(s, t), "inAt", "1",
                    "feeAt", "0", "inPrdtNo", t.a.prdtNo, "outPrdtNo", s.a.prdtNo, "outPrdtName", s.name(),
                    "payAmt", "1", "exchAmt", "1", "unit", s.a.sttlUnit, "img", ""));
        }
        for (Store.Bank b : r.store.banksOf(u.userId)) {
            if ("1".equals(b.contractStatus)) {
                a.add(Reply.obj("contractId", b.bankId, "amount", "0", "type", "2", "outAt", "1", "inAt", "1",
                        "feeAt", "0", "inPrdtNo", t.a.prdtNo, "outPrdtNo", "", "outPrdtName", Trades.bankName(b),
                        "payAmt", "1", "exchAmt", "1", "unit", "元", "img", b.bankImg));
            }
        }
        return a;
    }

    static TradeState.Merchant merchant(Req r, String merId) throws Fail {
        TradeState.Merchant m = Trades.st(r).merchants.get(merId);
        if (m == null && r.store.groundMers.containsKey(merId)) {
            m = new TradeState.Merchant();
            m.merId = merId;
            m.merName = r.store.groundMers.get(merId).merName;
        }
        if (m == null) {
            throw new Fail("E_NOTFOUND", "商户不存在");
        }
        return m;
    }

    // the user's cards with an account that can pay; m == null: any merchant
    static List<Store.SoftCard> payCards(Store s, Store.User u, TradeState.Merchant m) {
        List<Store.SoftCard> l = new ArrayList<Store.SoftCard>();
        for (Store.SoftCard c : s.cardsOf(u.userId, null)) {
            boolean ok = "main".equals(c.kind) || ("brand".equals(c.kind)
                    && (m == null || m.brhId.length() == 0 || m.brhId.equals(c.brhId)));
            if (ok && payAccounts(c).size() > 0) {
                l.add(c);
            }
        }
        return l;
    }

    // money accounts first, then points; at most two (the pay screen shows two)
    static List<Store.Account> payAccounts(Store.SoftCard c) {
        List<Store.Account> l = new ArrayList<Store.Account>();
        for (String unit : new String[]{"2", "3"}) {
            for (Store.Account a : c.accounts) {
                if (Trades.payable(a) && a.unit.equals(unit) && l.size() < 2) {
                    l.add(a);
                }
            }
        }
        return l;
    }

    // the default pay card: the chosen one while it can pay, else the first
    static Store.SoftCard defaultPayCard(Store s, Store.User u, List<Store.SoftCard> cards) {
        String id = s.trade.payCard.get(u.userId);
        if (!"1".equals(s.trade.autoSelect.get(u.userId))) {
            for (Store.SoftCard c : cards) {
                if (c.cardId.equals(id)) {
                    return c;
                }
            }
        }
        return cards.isEmpty() ? null : cards.get(0);
    }

    static JsonObject cardRow(Store.SoftCard c) {
        return Reply.obj("cardId", c.cardId, "tailNum", c.tailNum(), "cardBrandName", c.brandName);
    }

    // points are worth 100 a yuan
    static long perYuan(Store.Account a) {
        return "3".equals(a.unit) ? 100 : 1;
    }

    static JsonObject product(Store.Account a, long transNum, long transAmount) {
        return Reply.obj("prdtTitle", a.prdtTitle, "transNum", transNum, "transAmount", transAmount, "sttlUnit", a.unit,
                "unit", a.sttlUnit);
    }

    // a merchant payment order from the lines {account, transNum, transAmount}
    static Store.Order payOrder(Store s, Store.User u, Store.SoftCard c, String merId, String merName, long amount,
                                List<Object[]> lines) {
        Store.Order o = Trades.order(s, u.userId, "pay", Trades.CONSUME, "-");
        o.cardId = c.cardId;
        o.merId = merId;
        o.merName = merName;
        o.amount = amount;
        o.credited = amount;
        JsonArray trans = new JsonArray();
        for (Object[] l : lines) {
            Store.Account a = (Store.Account) l[0];
            long num = (Long) l[1];
            long amt = (Long) l[2];
            a.balance -= num;
            trans.add(Reply.obj("prdtNo", a.prdtNo, "transNum", num, "transAmount", amt));
            Trades.component(o, a.prdtTitle, amt, num, a.sttlUnit);
        }
        o.data.put("trans", trans.toString());
        String cardName = c.brandName + "(" + c.tailNum() + ")";
        o.data.put("goodsName", merName);
        o.data.put("merchantName", merName);
        o.data.put("brandName", c.brandName);
        o.data.put("paymentName", cardName);
        o.data.put("payType", cardName);
        o.data.put("receivablesName", merName);
        o.data.put("cardIdFrom", c.cardId);
        o.data.put("cardIdFromName", c.brandName);
        o.data.put("aid", Store.CHECK_AID);
        o.data.put("tradeImg", "trade_pay.png");
        return o;
    }

    // SweepDoPayResponse / SoftCardPaymentResponse message
    static JsonObject payMessage(Store s, Store.Order o) {
        Store.SoftCard c = s.cards.get(o.cardId);
        JsonArray l = new JsonArray();
        for (JsonElement e : new com.google.gson.JsonParser().parse(o.data.get("trans")).getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            l.add(product(c.account(t.get("prdtNo").getAsString()), t.get("transNum").getAsLong(),
                    t.get("transAmount").getAsLong()));
        }
        return Reply.obj("orderNum", o.orderNum, "orderId", o.orderId, "cardId", o.cardId, "prdtList", l,
                "amount", o.amount, "brandName", c.brandName, "merchantName", o.merName, "orderTime", Trades.time(o.time));
    }

    static boolean passwordFree(Store.User u, long amount) {
        try {
            return "1".equals(u.params.get("small_switch")) && amount <= Long.parseLong(u.params.get("small_amount"));
        } catch (RuntimeException e) {
            return false;
        }
    }

    // the hard-card withdrawal password: AES of the digits under the fps key device registration handed out
    static boolean cardPassword(Req r, String sent, String pwd) {
        byte[] enc;
        try {
            enc = Base64.getUrlDecoder().decode(sent.trim());
        } catch (RuntimeException e) {
            return false;
        }
        for (String key : Trades.st(r).fpsKeys) {
            try {
                byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
                Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
                if (new String(c.doFinal(enc), "UTF-8").equals(pwd)) {
                    return true;
                }
            } catch (Exception e) {
                // not this key
            }
        }
        return false;
    }

    // the account a withdrawal takes from
    static Trades.Slot withdrawSlot(Req r, Store.User u) throws Fail {
        String type = r.str("cardType");
        Trades.Slot s;
        if ("0".equals(type)) {
            s = Trades.target(r, u, u.mainCardId, "9900");
        } else if ("1".equals(type)) {
            s = Trades.target(r, u, r.str("cardId"), r.str("prdtId"));
            if (s.card == null) {
                throw new Fail("E_NOTFOUND", "卡不存在");
            }
        } else if ("2".equals(type)) {
            s = Trades.target(r, u, r.str("cardId"), r.str("prdtId"));
            if (s.hard == null) {
                throw new Fail("E_NOTFOUND", "卡不存在");
            }
        } else {
            throw new Fail("E_PARAM", "提现类型有误");
        }
        if (!"0".equals(s.a.flag) || !"0".equals(s.a.withdrawalsFlag)) {
            throw new Fail("E_PARAM", "该账户不支持提现");
        }
        return s;
    }

    static Store.User payPwdUser(Req r, String field) throws Fail {
        Store.User u = r.user();
        if (r.str(field).length() == 0) {
            throw new Fail("E_PARAM", "请输入支付密码");
        }
        return u;
    }

    // a payment a merchant's POS starts for the user's default pay card: paid at once when password-free,
    // else a push asks for the pay password (softCard/payment.do). Test hook (the terminal side).
    public static TradeState.PosOrder posPayment(FakeServer f, String userId, String merId, long amount,
                                                 String terminalNo) {
        synchronized (f.store) {
            Store s = f.store;
            Store.User u = s.users.get(userId);
            TradeState.Merchant m = s.trade.merchants.get(merId);
            if (u == null || m == null) {
                throw new IllegalArgumentException("unknown user or merchant");
            }
            return posPayment(f, u, defaultPayCard(s, u, payCards(s, u, m)), m, amount, terminalNo);
        }
    }

    // a merchant's POS takes a payment code the app shows (qrcreate.do): that code's card pays; a code pays once
    // and lives 2 minutes. Test hook (the terminal side).
    public static TradeState.PosOrder codePayment(FakeServer f, String qrCode, String merId, long amount,
                                                  String terminalNo) {
        synchronized (f.store) {
            Store.QrCode q = f.store.qrCodes.remove(qrCode);
            TradeState.Merchant m = f.store.trade.merchants.get(merId);
            if (q == null || q.time + 2 * Store.MINUTE < System.currentTimeMillis() || m == null) {
                throw new IllegalArgumentException("unknown or expired code, or unknown merchant");
            }
            return posPayment(f, f.store.users.get(q.userId), f.store.cards.get(q.cardId), m, amount, terminalNo);
        }
    }

    // a POS reads the check data of the soft card the phone presents by NFC and charges that card. Test hook.
    public static TradeState.PosOrder tapPayment(FakeServer f, String checkData, String merId, long amount,
                                                 String terminalNo) {
        synchronized (f.store) {
            JsonObject check = CardModel.parseCheckData(checkData);
            Store.SoftCard c = check == null ? null : f.store.cards.get(check.get("cardId").getAsString());
            TradeState.Merchant m = f.store.trade.merchants.get(merId);
            if (c == null || m == null) {
                throw new IllegalArgumentException("unreadable card or unknown merchant");
            }
            return posPayment(f, f.store.users.get(c.userId), c, m, amount, terminalNo);
        }
    }

    static TradeState.PosOrder posPayment(FakeServer f, Store.User u, Store.SoftCard c, TradeState.Merchant m,
                                          long amount, String terminalNo) {
        synchronized (f.store) {
            Store s = f.store;
            String userId = u.userId;
            String merId = m.merId;
            TradeState.PosOrder p = new TradeState.PosOrder();
            p.orderId = s.digits(20);
            p.paymentToken = s.issue("paymentToken", userId, u.phone).token;
            p.userId = userId;
            p.cardId = c == null ? "" : c.cardId;
            p.merId = merId;
            p.terminalNo = terminalNo;
            p.amount = amount;
            s.trade.posOrders.put(p.orderId, p);
            if (c != null && passwordFree(u, amount)) {
                Store.Account a = posAccount(c, amount);
                if (a == null) {
                    Trades.push(f, userId, "4", "余额不足", Reply.obj("orderId", p.orderId, "amount", amount));
                } else {
                    p.paid = true;
                    List<Object[]> lines = new ArrayList<Object[]>();
                    lines.add(new Object[]{a, amount, amount});
                    Store.Order o = payOrder(s, u, c, m.merId, m.merName, amount, lines);
                    Trades.push(f, userId, "3", "支付成功", payMessage(s, o));
                }
            } else {
                Trades.push(f, userId, "1", "请输入支付密码", Reply.obj("chackPwd", "1", "amount", amount,
                        "merName", m.merName, "merchantName", m.merName, "orderId", p.orderId,
                        "paymentToken", p.paymentToken, "cardId", p.cardId, "terminalNo", terminalNo,
                        "brandName", c == null ? "" : c.brandName));
            }
            return p;
        }
    }

    // a POS payment takes money only: the card's first money account that covers it
    static Store.Account posAccount(Store.SoftCard c, long amount) {
        for (Store.Account a : c.accounts) {
            if (Trades.payable(a) && "2".equals(a.unit) && a.balance >= amount) {
                return a;
            }
        }
        return null;
    }

    public static void register(final FakeServer f) {
        Endpoint modes = new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                return Reply.ok(modes(r, r.user()));
            }
        };
        f.route("personal/tat/paymentMode/list.do", modes);
        f.route("personal/newPaymentMode/list.do", modes);

        f.route("personal/sweepPayment/detail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                TradeState.Merchant m = merchant(r, r.str("merId").trim());
                List<Store.SoftCard> cards = payCards(r.store, u, m);
                if (cards.isEmpty()) {
                    throw new Fail("E_NOTFOUND", "暂无可在该商户使用的卡");
                }
                JsonArray l = new JsonArray();
                for (Store.SoftCard c : cards) {
                    l.add(cardRow(c));
                }
                return Reply.ok(Reply.obj("merName", m.merName, "defaultCard", cardRow(defaultPayCard(r.store, u, cards)),
                        "cardList", l));
            }
        });
        f.route("personal/sweepPayment/way.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                TradeState.Merchant m = merchant(r, r.str("merId").trim());
                Store.SoftCard c = r.store.cards.get(r.str("cardId"));
                if (c == null || !payCards(r.store, u, m).contains(c)) {
                    throw new Fail("E_NOTFOUND", "该卡不能在此商户使用");
                }
                JsonObject check = CardModel.parseCheckData(r.str("checkData"));
                if (check == null || !c.cardId.equals(check.get("cardId").getAsString())) {
                    throw new Fail("E_CARD", "卡片数据校验失败");
                }
                JsonArray l = new JsonArray();
                for (Store.Account a : payAccounts(c)) {
                    l.add(Reply.obj("payId", a.prdtNo, "payName", a.prdtTitle, "currAvailAt", a.balance,
                            "sttlUnit", a.unit, "payAmt", perYuan(a), "prdtTitle", a.prdtTitle, "prdtNo", a.prdtNo,
                            "exchAmt", "1"));
                }
                Store.PassToken t = r.store.issue("paymentToken", u.userId, u.phone);
                t.data.put("merId", m.merId);
                t.data.put("cardId", c.cardId);
                return Reply.ok(Reply.obj("paymentToken", t.token, "paymentList", l));
            }
        });
        f.route("personal/sweepPayment/passCheck.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                long amount = Trades.fen(r, "amount");
                String flag = passwordFree(u, amount) ? "1" : "0";
                Store.PassToken t = r.store.issue("passCheckToken", u.userId, u.phone);
                t.data.put("amount", String.valueOf(amount));
                t.data.put("flag", flag);
                return Reply.ok(Reply.obj("flag", flag, "passCheckToken", t.token));
            }
        });
        f.route("personal/sweepPayment/pay.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                long amount = Trades.fen(r, "amount");
                String merId = r.str("merId").trim();
                String cardId = r.str("cardId").trim();
                Store.PassToken pt = Trades.token(r, u, "paymentToken", "paymentToken", "支付已失效，请重新扫码");
                if (!merId.equals(pt.data.get("merId")) || !cardId.equals(pt.data.get("cardId"))) {
                    throw new Fail("E_TOKEN", "支付已失效，请重新扫码");
                }
                Store.PassToken ct = Trades.token(r, u, "passCheckToken", "passCheckToken", "支付已失效，请重新支付");
                if (!String.valueOf(amount).equals(ct.data.get("amount"))) {
                    throw new Fail("E_PARAM", "支付金额有误");
                }
                if (!"1".equals(ct.data.get("flag"))) {
                    Trades.payPwd(r, u);
                }
                TradeState.Merchant m = merchant(r, merId);
                Store.SoftCard c = r.store.cards.get(cardId);
                List<Object[]> lines = new ArrayList<Object[]>();
                long sum = 0;
                JsonElement tl = r.body.get("transList");
                if (tl != null && tl.isJsonArray()) {
                    for (JsonElement e : tl.getAsJsonArray()) {
                        JsonObject t = e.getAsJsonObject();
                        Store.Account a = c.account(t.has("prdtNo") ? t.get("prdtNo").getAsString() : "");
                        long num;
                        long amt;
                        try {
                            num = new BigDecimal(t.get("transNum").getAsString()).longValueExact();
                            amt = new BigDecimal(t.get("transAmount").getAsString()).longValueExact();
                        } catch (RuntimeException x) {
                            throw new Fail("E_PARAM", "支付金额有误");
                        }
                        if (a == null || !payAccounts(c).contains(a) || amt <= 0
                                || Math.abs(num - amt * perYuan(a)) > perYuan(a)) {
                            throw new Fail("E_PARAM", "支付金额有误");
                        }
                        if (a.balance < num) {
                            throw new Fail("E_BAL", a.prdtTitle + "余额不足");
                        }
                        sum += amt;
                        lines.add(new Object[]{a, num, amt});
                    }
                }
                if (lines.isEmpty() || sum != amount) {
                    throw new Fail("E_PARAM", "支付金额有误");
                }
                Store.Order o = payOrder(r.store, u, c, m.merId, m.merName, amount, lines);
                pt.used = true;
                ct.used = true;
                return Reply.ok(payMessage(r.store, o));
            }
        });
        f.route("personal/softCard/payment.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                TradeState.PosOrder p = Trades.st(r).posOrders.get(r.str("orderId"));
                if (p == null || !p.userId.equals(u.userId) || p.paid
                        || !p.paymentToken.equals(r.str("paymentToken")) || !p.cardId.equals(r.str("cardId"))) {
                    throw new Fail("E_NOTFOUND", "订单不存在或已支付");
                }
                Trades.payPwd(r, u);
                Store.SoftCard c = r.store.cards.get(p.cardId);
                Store.Account a = posAccount(c, p.amount);
                if (a == null) {
                    throw new Fail("E_BAL", "余额不足");
                }
                p.paid = true;
                TradeState.Merchant m = Trades.st(r).merchants.get(p.merId);
                List<Object[]> lines = new ArrayList<Object[]>();
                lines.add(new Object[]{a, p.amount, p.amount});
                Store.Order o = payOrder(r.store, u, c, p.merId, m == null ? "" : m.merName, p.amount, lines);
                o.data.put("terminalNo", p.terminalNo);
                return Reply.ok(payMessage(r.store, o));
            }
        });

        f.route("personal/withdrawals/withdrawals.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.Slot s = withdrawSlot(r, u);
                JsonArray banks = new JsonArray();
                for (Store.Bank b : r.store.banksOf(u.userId)) {
                    if ("1".equals(b.contractStatus)) {
                        banks.add(b.json());
                    }
                }
                if (banks.size() == 0) {
                    throw new Fail("E_BANK", "请先绑定银行卡");
                }
                long fee = TradeState.WITHDRAW_FEE;
                return Reply.ok(Reply.obj("opType", "0", "minFee", "0", "maxFee", "0", "payAt", "1", "txnAt", "1",
                        "availableCash", Math.max(0, s.a.balance - fee), "amount", s.a.balance,
                        "hardCardPwd", s.hard == null ? "0" : s.hard.hardCardPwd, "minCash", TradeState.MIN_CASH,
                        "txnFee", fee, "bankList", banks));
            }
        });
        f.route("personal/withdrawals/cash.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.Slot s = withdrawSlot(r, u);
                if (s.hard != null) {
                    if (!"0".equals(s.hard.hardCardPwd) && !cardPassword(r, r.str("hardCardPassword"), s.hard.pwd)) {
                        throw new Fail("E_PWD", "卡片密码错误");
                    }
                } else {
                    Trades.payPwd(r, u);
                }
                Store.Bank b = Trades.bank(r, u, r.str("bankId"));
                long n = Trades.fen(r, "inNumber");
                long fee = TradeState.WITHDRAW_FEE;
                if (Trades.fenOrZero(r, "txnFee") != fee) {
                    throw new Fail("E_PARAM", "手续费有误，请重新提现");
                }
                if (Trades.fenOrZero(r, "bankAmount") != n) {
                    throw new Fail("E_PARAM", "到账金额有误");
                }
                if (n < TradeState.MIN_CASH) {
                    throw new Fail("E_PARAM", "低于最小提现金额");
                }
                Trades.debit(s, n + fee);
                Store.Order o = Trades.order(r.store, u.userId, "withdraw", "提现", "-");
                o.cardId = s.cardId();
                o.prdtId = s.a.prdtNo;
                o.contractId = b.bankId;
                o.amount = n;
                o.credited = n;
                o.fee = fee;
                o.data.put("txnFee", String.valueOf(fee));
                o.data.put("goodsName", "提现-" + s.a.prdtTitle);
                o.data.put("paymentName", s.name());
                o.data.put("receivablesName", Trades.bankName(b));
                o.data.put("payType", "提现到银行卡");
                o.data.put("cardIdFrom", s.cardId());
                o.data.put("cardIdFromName", s.name());
                o.data.put("brandName", s.brand());
                o.data.put("tradeImg", "trade_withdraw.png");
                Trades.component(o, s.a.prdtTitle, n + fee, n + fee, s.a.sttlUnit);
                return Reply.ok();
            }
        });

        f.route("user/validPayPwd.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = payPwdUser(r, "payPwd");
                if (!"1".equals(u.paypwdStatus) || u.payPwd.length() == 0) {
                    throw new Fail("E_PWD", "请先设置支付密码");
                }
                if (!u.payPwd.equals(r.str("payPwd"))) {
                    throw new Fail("E_PWD", "支付密码错误，请重新输入");
                }
                return Reply.ok(Reply.obj("payPwdPassToken", r.store.issue("payPwdPassToken", u.userId, u.phone).token));
            }
        });
        f.route("user/setPayPwd.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = payPwdUser(r, "payPwd");
                if ("1".equals(u.paypwdStatus)) {
                    throw new Fail("E_PWD", "支付密码已设置");
                }
                u.payPwd = r.str("payPwd");
                u.paypwdStatus = "1";
                return Reply.ok();
            }
        });
        f.route("user/resetPayPwd.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = payPwdUser(r, "newPayPwd");
                Trades.token(r, u, "resetPwdToken", "resetPwdToken", "验证已失效，请重新验证").used = true;
                u.payPwd = r.str("newPayPwd");
                u.paypwdStatus = "1";
                return Reply.ok();
            }
        });
        f.route("user/resetPayPwdMore.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = payPwdUser(r, "newPayPwd");
                Store.PassToken v = Trades.token(r, u, "userValidToken", "resetPwdToken", "验证已失效，请重新验证");
                Store.PassToken sms = smsToken(r, u);
                v.used = true;
                sms.used = true;
                u.payPwd = r.str("newPayPwd");
                u.paypwdStatus = "1";
                return Reply.ok();
            }
        });
        f.route("user/updatePayPwd.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = payPwdUser(r, "newPayPwd");
                if (!"1".equals(u.paypwdStatus) || !u.payPwd.equals(r.str("payPwd"))) {
                    throw new Fail("E_PWD", "原支付密码错误");
                }
                smsToken(r, u).used = true;
                u.payPwd = r.str("newPayPwd");
                return Reply.ok();
            }
        });
    }

    // smsPassToken of a code sent to the user's own phone
    static Store.PassToken smsToken(Req r, Store.User u) throws Fail {
        Store.PassToken t = r.store.find("smsPassToken", r.str("smsPassToken").trim());
        if (t == null || !u.phone.equals(t.phone)) {
            throw new Fail("E_TOKEN", "短信验证已失效，请重新获取");
        }
        return t;
    }
}
