// Part of the replacement server standing in for the app's back end: transit cards and ride codes.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers transit routes: cards() keeps the main card and brand cards with a transit pid, card()
 * finds one by trimmed cardId or fails, cardList flags the stored default or else the first card,
 * and rideCode stores each new unique code against its card.
 */
public class TransitEndpoints {

    // the main card pays rides, and so does any bound card of a transit brand
    static List<Store.SoftCard> cards(Req r, Store.User u) {
        List<Store.SoftCard> l = new ArrayList<Store.SoftCard>();
        for (Store.SoftCard c : r.store.cardsOf(u.userId, null)) {
            if ("main".equals(c.kind) || ("brand".equals(c.kind) && Trades.st(r).transitPids.contains(c.pid))) {
                l.add(c);
            }
        }
        return l;
    }

    static Store.SoftCard card(Req r, Store.User u) throws Fail {
        String id = r.str("cardId").trim();
        for (Store.SoftCard c : cards(r, u)) {
            if (c.cardId.equals(id)) {
                return c;
            }
        }
        throw new Fail("E_NOTFOUND", "乘车卡不存在");
    }

    public static void register(FakeServer f) {
        f.route("personal/transit/cardList.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                List<Store.SoftCard> l = cards(r, u);
                String def = Trades.st(r).transitCard.get(u.userId);
                boolean found = false;
                for (Store.SoftCard c : l) {
                    found |= c.cardId.equals(def);
                }
                JsonArray a = new JsonArray();
                for (Store.SoftCard c : l) {
                    boolean d = found ? c.cardId.equals(def) : c == l.get(0);
                    a.add(Reply.obj("brhId", c.brhId, "brandId", c.brandId, "brandName", c.brandName,
                            "cardId", c.cardId, "flag", d ? "1" : "0"));
                }
                return Reply.ok(Reply.obj("list", a));
            }
        });
        f.route("personal/transit/updateBusPaycard.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                Trades.st(r).transitCard.put(u.userId, card(r, u).cardId);
                return Reply.ok();
            }
        });
        f.route("personal/transit/rideCode.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.SoftCard c = card(r, r.user());
                String code;
                do {
                    code = "TR" + r.store.digits(22);
                } while (Trades.st(r).rideCodes.containsKey(code));
                Trades.st(r).rideCodes.put(code, c.cardId);
                return Reply.ok(Reply.obj("rideCode", code));
            }
        });
    }
}
