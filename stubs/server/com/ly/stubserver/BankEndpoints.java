// Part of the replacement server standing in for the app's back end: bank card endpoints.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class BankEndpoints {

    static Store.Bin checkCard(Req r, Store.User u, String cardNum, String holder, String idCardNo) throws Fail {
        if (!cardNum.matches("\\d{12,19}") || holder.length() == 0 || idCardNo.length() == 0) {
            throw new Fail("B001", "银行卡信息有误");
        }
        Store.Bin bin = r.store.bin(cardNum);
        if (bin == null) {
            throw new Fail("B002", "暂不支持该银行卡");
        }
        if ("1".equals(u.authStatus) && (!u.realName.equals(holder) || !u.idCardNo.equalsIgnoreCase(idCardNo))) {
            throw new Fail("B003", "持卡人信息与实名信息不一致");
        }
        return bin;
    }

    // the user's live SMS order for that card, with the right code
    static Store.BankOrder order(Req r, Store.User u, String cardNum) throws Fail {
        Store.BankOrder o = r.store.bankOrders.get(r.str("orderId"));
        if (o == null || !o.userId.equals(u.userId) || !o.cardNum.equals(cardNum)
                || o.created + Store.CODE_LIFE < System.currentTimeMillis()) {
            throw new Fail("B004", "验证码已失效，请重新获取");
        }
        if (!o.code.equals(r.str("smsCode").trim())) {
            throw new Fail("B005", "验证码错误");
        }
        return o;
    }

    static Store.Bank bankOf(Req r, Store.User u, String bankId) throws Fail {
        Store.Bank b = r.store.banks.get(bankId);
        if (b == null || !b.userId.equals(u.userId)) {
            throw new Fail("B006", "银行卡不存在");
        }
        return b;
    }

    public static void register(FakeServer f) {
        f.route("personal/bank/detailReform.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String cardNum = r.str("cardId").trim();
                String holder = r.str("cardHolder").trim();
                String idCardNo = r.str("idCardNo").trim();
                Store.Bin bin = checkCard(r, u, cardNum, holder, idCardNo);
                return Reply.ok(Reply.obj("cardType", bin.cardType, "bankAbbr", bin.bankAbbr, "cardId", cardNum,
                        "issuingBank", bin.bankName, "cardHolder", holder, "idCardNo", idCardNo));
            }
        });
        f.route("personal/bank/mobileReform.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.BankOrder o = new Store.BankOrder();
                o.cardNum = r.str("cardId").trim();
                o.cardHolder = r.str("cardHolder").trim();
                o.idCardNo = r.str("idCardNo").trim();
                o.mobile = r.str("mobile").trim();
                checkCard(r, u, o.cardNum, o.cardHolder, o.idCardNo);
                if (!o.mobile.matches("1\\d{10}")) {
                    throw new Fail("B001", "银行卡信息有误");
                }
                o.userId = u.userId;
                o.orderId = r.store.digits(20);
                o.tradeNo = r.store.digits(20);
                o.token = r.store.newToken();
                o.code = r.store.sendCode(o.mobile, "BANK");
                o.created = System.currentTimeMillis();
                r.store.bankOrders.put(o.orderId, o);
                return Reply.ok(Reply.obj("tradeNo", o.tradeNo, "token", o.token, "orderId", o.orderId));
            }
        });
        f.route("personal/bank/addReform.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String cardNum = r.str("cardId").trim();
                Store.BankOrder o = order(r, u, cardNum);
                for (Store.Bank b : r.store.banksOf(u.userId)) {
                    if (b.cardNum.equals(cardNum)) {
                        throw new Fail("B007", "该银行卡已绑定");
                    }
                }
                Store.Bin bin = checkCard(r, u, cardNum, o.cardHolder, o.idCardNo);
                Store.Bank b = new Store.Bank();
                b.bankId = r.store.digits(12);
                b.userId = u.userId;
                b.cardNum = cardNum;
                b.cardId = cardNum.substring(cardNum.length() - 4);
                b.bankName = bin.bankName;
                b.bankAbbr = bin.bankAbbr;
                b.bankImg = bin.bankImg;
                b.cardType = bin.cardType;
                b.cardHolder = o.cardHolder;
                b.idCardNum = o.idCardNo;
                b.mobile = o.mobile;
                r.store.banks.put(b.bankId, b);
                r.store.bankOrders.remove(o.orderId);
                u.authStatus = "1";
                u.realName = o.cardHolder;
                u.idCardNo = o.idCardNo;
                String reset = "1".equals(r.str("bindType")) ? r.store.issue("resetPwdToken", u.userId, u.phone).token : "";
                return Reply.ok(Reply.obj("orderTime", Store.now("yyyyMMddHHmmss"), "rechargeAmt", "0",
                        "resetPwdToken", reset));
            }
        });
        f.route("personal/bank/check.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String cardNum = r.str("cardId").trim();
                Store.BankOrder o = order(r, u, cardNum);
                Store.Bank b = bankOf(r, u, r.str("bankId"));
                if (!b.cardNum.equals(cardNum)) {
                    throw new Fail("B006", "银行卡不存在");
                }
                b.contractStatus = "1";
                b.mobile = o.mobile;
                r.store.bankOrders.remove(o.orderId);
                return Reply.ok();
            }
        });
        f.route("personal/bank/remove.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.PassToken t = r.store.find("payPwdPassToken", r.str("payPwdPassToken"));
                if (t == null || !u.userId.equals(t.userId)) {
                    throw new Fail("B008", "支付密码校验已失效");
                }
                Store.Bank b = bankOf(r, u, r.str("contractId"));
                r.store.banks.remove(b.bankId);
                t.used = true;
                return Reply.ok();
            }
        });
        f.route("personal/bank/list.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                JsonArray a = new JsonArray();
                for (Store.Bank b : r.store.banksOf(r.user().userId)) {
                    a.add(b.json());
                }
                return Reply.ok(Reply.obj("bankList", a));
            }
        });
        f.route("personal/bank/count/unsigned.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                int n = 0;
                for (Store.Bank b : r.store.banksOf(r.user().userId)) {
                    if ("3".equals(b.contractStatus)) {
                        n++;
                    }
                }
                return Reply.ok(Reply.obj("count", n));
            }
        });
    }
}
