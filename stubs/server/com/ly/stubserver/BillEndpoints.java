// Part of the replacement server standing in for the app's back end: bills (a view of the orders) and refund codes.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BillEndpoints {
    static final String[] TEXT = {"brandName", "goodsName", "payType", "cardIdFrom", "cardIdTo", "cardIdFromName",
            "cardIdToName", "aid", "receivablesName", "paymentName", "tradeImg", "tradeName", "originOrderNum", "txnFee",
            "shortTradeType", "giveNum", "tradeType", "direction"};
    static final String[] FILTERS = {"充值", Trades.CONSUME, "转账", "退款"}; // tradeType filter codes "0".."3"

    static String d(Store.Order o, String k) {
        String v = o.data.get(k);
        return v == null ? "" : v;
    }

    // what the bill shows: what came in for "+", what went out otherwise
    static long shown(Store.Order o) {
        return "+".equals(o.data.get("direction")) ? o.credited : o.amount;
    }

    static JsonArray components(Store.Order o) {
        String c = o.data.get("componentList");
        return c == null ? new JsonArray() : new JsonParser().parse(c).getAsJsonArray();
    }

    // QueryBillDetailResponse.BillDetail
    static JsonObject detail(Store.Order o) {
        JsonObject b = new JsonObject();
        for (String k : TEXT) {
            b.addProperty(k, d(o, k));
        }
        b.addProperty("orderTime", Trades.time(o.time));
        b.addProperty("merchantName", o.merName != null && o.merName.length() > 0 ? o.merName : d(o, "merchantName"));
        b.addProperty("orderNum", o.orderNum);
        b.addProperty("orderStatus", o.status == null ? "" : o.status);
        b.addProperty("amount", String.valueOf(shown(o)));
        b.addProperty("realAmount", String.valueOf(o.credited));
        b.addProperty("outAmount", String.valueOf(o.amount));
        b.addProperty("remark", o.remark == null ? "" : o.remark);
        b.add("componentList", components(o));
        return b;
    }

    static List<Store.Order> bills(Req r, Store.User u, boolean unfinished) {
        String day = r.str("orderTime").trim();
        String type = r.str("tradeType").trim();
        String name = r.str("searchName").trim();
        String cardId = r.str("cardId").trim();
        String typeText = null;
        if (type.length() > 0) {
            int i = "0123".indexOf(type);
            typeText = type.length() == 1 && i >= 0 ? FILTERS[i] : "";
        }
        List<Store.Order> l = new ArrayList<Store.Order>();
        for (Store.Order o : r.store.orders.values()) {
            if (!u.userId.equals(o.userId) || (unfinished && !Trades.UNFINISHED.equals(o.status))) {
                continue;
            }
            if (day.length() > 0 && !day.equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.time)))) {
                continue;
            }
            if (typeText != null && !typeText.equals(d(o, "tradeType"))) {
                continue;
            }
            if (name.length() > 0 && !(d(o, "goodsName") + "|" + o.merName + "|" + d(o, "tradeName")).contains(name)) {
                continue;
            }
            if (cardId.length() > 0 && !cardId.equals(o.cardId) && !cardId.equals(d(o, "cardIdFrom"))
                    && !cardId.equals(d(o, "cardIdTo"))) {
                continue;
            }
            l.add(o);
        }
        Collections.reverse(l);
        return l;
    }

    static Endpoint list(final boolean unfinished) {
        return new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                List<Store.Order> l = bills(r, r.user(), unfinished);
                int start;
                int size;
                try {
                    start = Math.max(0, Integer.parseInt(r.str("startNum").trim()));
                    size = Integer.parseInt(r.str("pageSize").trim());
                } catch (NumberFormatException e) {
                    throw new Fail("E_PARAM", "分页参数有误");
                }
                JsonArray a = new JsonArray();
                for (int i = start; i < l.size() && i < start + size; i++) {
                    Store.Order o = l.get(i);
                    a.add(Reply.obj("orderId", o.orderId, "orderTime", Trades.time(o.time), "amount", shown(o),
                            "unit", "元", "direction", d(o, "direction"), "goodsName", d(o, "goodsName"),
                            "tradeImg", d(o, "tradeImg")));
                }
                return Reply.ok(a);
            }
        };
    }

    static int unfinished(Store s, Store.User u) {
        int n = 0;
        for (Store.Order o : s.orders.values()) {
            if (u.userId.equals(o.userId) && Trades.UNFINISHED.equals(o.status)) {
                n++;
            }
        }
        return n;
    }

    // a merchant scans a refund code: the payment goes back to its accounts, pushed to the payer. Test hook.
    public static boolean refund(FakeServer f, String qrCode) {
        synchronized (f.store) {
            Store s = f.store;
            Store.Order o = s.refundCodes.remove(qrCode);
            if (o == null) {
                return false;
            }
            long made = Long.parseLong(d(o, "refundCodeTime"));
            Store.SoftCard c = s.cards.get(o.cardId);
            if (c == null || !Trades.OK.equals(o.status) || made + Store.TOKEN_LIFE < System.currentTimeMillis()) {
                Trades.push(f, o.userId, "6", "退款失败：退款码已失效", Reply.obj("orderNum", o.orderNum));
                return false;
            }
            Store.Order b = Trades.order(s, o.userId, "refund", "退款", "+");
            b.cardId = o.cardId;
            b.merId = o.merId;
            b.merName = o.merName;
            b.amount = o.amount;
            b.credited = o.amount;
            b.data.put("originOrderNum", o.orderNum);
            for (String k : new String[]{"brandName", "cardIdFrom", "cardIdFromName", "aid"}) {
                b.data.put(k, d(o, k));
            }
            b.data.put("goodsName", "退款-" + o.merName);
            b.data.put("payType", d(o, "payType"));
            b.data.put("paymentName", o.merName);
            b.data.put("receivablesName", d(o, "paymentName"));
            b.data.put("cardIdTo", o.cardId);
            b.data.put("tradeImg", "trade_refund.png");
            JsonArray prdts = new JsonArray();
            for (JsonElement e : new JsonParser().parse(o.data.get("trans")).getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                Store.Account a = c.account(t.get("prdtNo").getAsString());
                long num = t.get("transNum").getAsLong();
                long amt = t.get("transAmount").getAsLong();
                a.balance += num;
                Trades.component(b, a.prdtTitle, amt, num, a.sttlUnit);
                prdts.add(Reply.obj("prdtTitle", a.prdtTitle, "transNum", num, "transAmount", amt,
                        "sttlUnit", a.sttlUnit, "unit", a.sttlUnit));
            }
            o.status = "已退款";
            JsonObject content = detail(b);
            content.remove("componentList");
            content.add("prdtList", prdts);
            content.addProperty("cardId", b.cardId);
            content.addProperty("orderId", b.orderId);
            Trades.push(f, o.userId, "5", "退款成功", content);
            return true;
        }
    }

    public static void register(FakeServer f) {
        f.route("personal/bill/list.do", list(false));
        f.route("personal/bill/unFinishList.do", list(true));
        f.route("personal/bill/detail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Store.Order o = r.store.orders.get(r.str("pid").trim());
                if (o == null || !u.userId.equals(o.userId)) {
                    throw new Fail("E_NOTFOUND", "账单不存在");
                }
                return Reply.ok(detail(o));
            }
        });
        f.route("personal/rechargebill/count/fail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                return Reply.ok(Reply.obj("count", unfinished(r.store, r.user())));
            }
        });
        f.route("personal/scancode/refundCodeCreate.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String num = r.str("orderNum").trim();
                Store.Order o = null;
                for (Store.Order x : r.store.orders.values()) {
                    if (num.equals(x.orderNum) && u.userId.equals(x.userId)) {
                        o = x;
                    }
                }
                if (o == null || !"pay".equals(o.kind) || !Trades.OK.equals(o.status)) {
                    throw new Fail("E_NOTFOUND", "该订单不能退款");
                }
                if (!o.cardId.equals(r.str("cardId").trim()) || !HardCardEndpoints.checkData(r.str("checkData"), o.cardId)) {
                    throw new Fail("E_CARD", "卡片数据校验失败");
                }
                String old = o.data.get("refundCode");
                if (old != null) {
                    r.store.refundCodes.remove(old);
                }
                String code;
                do {
                    code = "RF" + r.store.digits(18);
                } while (r.store.refundCodes.containsKey(code));
                o.data.put("refundCode", code);
                o.data.put("refundCodeTime", String.valueOf(System.currentTimeMillis()));
                r.store.refundCodes.put(code, o);
                return Reply.ok(Reply.obj("qrCode", code));
            }
        });
    }
}
