// Part of the replacement server standing in for the app's back end: physical (hard) card details.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zcsmart.ccks.card.CardModel;

public class HardCardEndpoints {

    // check data of the card cardId: a verified card command naming it
    static boolean checkData(String cmd, String cardId) {
        JsonObject o = CardModel.parseCheckData(cmd);
        return o != null && (cardId.equals(str(o, "cardId")) || cardId.equals(str(o, "appSN")));
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    // HardCardDetailResponse.Account; isAvailable/isWithdrawals "1" = allowed (the soft flags say "0")
    static JsonObject account(Store.Account a) {
        return Reply.obj("endDt", a.endDt, "sttlUnit", a.sttlUnit, "brhId", a.brhId,
                "isAvailable", "0".equals(a.rechargeFlag) ? "1" : "0", "blance", a.balance, "prdtId", a.prdtNo,
                "startDt", a.startDt, "prdtTitle", a.prdtTitle, "aid", a.aid, "flag", a.flag,
                "isWithdrawals", "0".equals(a.withdrawalsFlag) && "0".equals(a.flag) ? "1" : "0");
    }

    public static void register(FakeServer f) {
        f.route("personal/hardcard/detail.do", new Endpoint() {
            public JsonObject handle(Req r) throws Fail {
                Store.User u = r.user();
                String cardId = r.str("cardId").trim();
                Store.HardCard h = r.store.hardCards.get(cardId);
                if (h == null) {
                    throw new Fail("E_NOTFOUND", "该卡暂不支持充值");
                }
                if (!checkData(r.str("checkData"), cardId)) {
                    throw new Fail("E_CARD", "卡片数据校验失败");
                }
                Store.PassToken t = r.store.issue("rechargePassToken", u.userId, u.phone);
                t.data.put("cardId", cardId);
                JsonArray l = new JsonArray();
                for (Store.Account a : h.accounts) {
                    l.add(account(a));
                }
                return Reply.ok(Reply.obj("tel", h.tel, "cardBrandName", h.brandName, "cardId", h.cardId,
                        "prdtId", h.prdtId, "brhName", h.brhName, "brhId", h.brhId, "rechargePassToken", t.token,
                        "accountList", l));
            }
        });
    }
}
