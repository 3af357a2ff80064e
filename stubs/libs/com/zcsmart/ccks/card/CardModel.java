// Stand-in part of the soft-card SDK (com.zcsmart.ccks): the ONE shared description of the card package
// format, the card check data and the load MAC/TAC rules. Both the SDK stand-in and the replacement server follow it.
package com.zcsmart.ccks.card;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.Charset;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CardModel {

    // package: Base64url(JSON {cardId, file15{appSN, cityCode}, file19?{cardNumber, cityCode, brhId, brandNumber},
    //   file16?{cardNo}, aids{AID: {balance, seq}}}). Card key = HMAC-SHA256(MASTER_KEY, cardId).
    public static final String BRH_ID = "13620001";
    public static final String BRAND_NUMBER = "4C59";
    public static final String TERM_CODE = "136201001315";
    private static final byte[] MASTER_KEY = "card-master-key-stand-in-0001".getBytes(Charset.forName("UTF-8"));
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encodePackage(String cardId, Map<String, Integer> aidBalances, String appSN, String cityCode,
                                       boolean withFile19) {
        JsonObject o = new JsonObject();
        o.addProperty("cardId", cardId);
        JsonObject f15 = new JsonObject();
        f15.addProperty("appSN", appSN);
        f15.addProperty("cityCode", cityCode);
        o.add("file15", f15);
        if (withFile19) {
            JsonObject f19 = new JsonObject();
            f19.addProperty("cardNumber", cardId);
            f19.addProperty("cityCode", cityCode);
            f19.addProperty("brhId", BRH_ID);
            f19.addProperty("brandNumber", BRAND_NUMBER);
            o.add("file19", f19);
        }
        JsonObject aids = new JsonObject();
        for (Map.Entry<String, Integer> e : aidBalances.entrySet()) {
            JsonObject a = new JsonObject();
            a.addProperty("balance", e.getValue());
            a.addProperty("seq", 0);
            aids.add(e.getKey(), a);
        }
        o.add("aids", aids);
        return encode(o);
    }

    public static String encodePackage(JsonObject card) {
        return encode(card);
    }

    // null when the text is not a card package
    public static JsonObject decodePackage(String pkg) {
        JsonObject o = decode(pkg);
        if (o == null || !o.has("cardId") || !o.has("file15") || !o.has("aids")) {
            return null;
        }
        return o;
    }

    public static String checkData(String cardId, String aid, String appSN, int balance, int seq) {
        JsonObject o = new JsonObject();
        o.addProperty("cardId", cardId);
        o.addProperty("aid", aid);
        o.addProperty("appSN", appSN);
        o.addProperty("balance", balance);
        o.addProperty("seq", seq);
        o.addProperty("termCode", TERM_CODE);
        o.addProperty("time", System.currentTimeMillis());
        o.addProperty("mac", hmacHex(cardKey(cardId), o.toString(), 8));
        return encode(o);
    }

    // null when malformed or its MAC does not verify
    public static JsonObject parseCheckData(String cmd) {
        return verified(decode(cmd), "cardId");
    }

    public static String loadCmd(String cardNo, String aid, int balance, int amount, int seq, String random) {
        JsonObject o = new JsonObject();
        o.addProperty("cardNo", cardNo);
        o.addProperty("aid", aid);
        o.addProperty("balance", balance);
        o.addProperty("amount", amount);
        o.addProperty("seq", seq);
        o.addProperty("random", random);
        o.addProperty("termCode", TERM_CODE);
        o.addProperty("mac", hmacHex(cardKey(cardNo), o.toString(), 8));
        return encode(o);
    }

    // walletCardCmd fields: cardNo, aid, balance, amount, seq, random, termCode; null when malformed or MAC wrong
    public static JsonObject parseLoadCmd(String walletCardCmd) {
        return verified(decode(walletCardCmd), "cardNo");
    }

    // MAC2 the host issues for a load command; null for a bad command
    public static String loadMac(String walletCardCmd) {
        JsonObject o = parseLoadCmd(walletCardCmd);
        if (o == null) {
            return null;
        }
        return hmacHex(cardKey(o.get("cardNo").getAsString()), "MAC2|" + walletCardCmd, 8);
    }

    public static String tac(String walletCardCmd, int newBalance) {
        JsonObject o = parseLoadCmd(walletCardCmd);
        if (o == null) {
            return null;
        }
        return hmacHex(cardKey(o.get("cardNo").getAsString()), "TAC|" + walletCardCmd + "|" + newBalance, 4);
    }

    private static JsonObject verified(JsonObject o, String idField) {
        if (o == null || !o.has("mac") || !o.has(idField)) {
            return null;
        }
        String mac = o.remove("mac").getAsString();
        if (!mac.equals(hmacHex(cardKey(o.get(idField).getAsString()), o.toString(), 8))) {
            return null;
        }
        return o;
    }

    private static byte[] cardKey(String cardId) {
        return hmac(MASTER_KEY, cardId.getBytes(UTF8));
    }

    private static String hmacHex(byte[] key, String data, int len) {
        byte[] m = hmac(key, data.getBytes(UTF8));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02X", m[i] & 0xff));
        }
        return sb.toString();
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(JsonObject o) {
        return java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(o.toString().getBytes(UTF8));
    }

    private static JsonObject decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(new String(java.util.Base64.getUrlDecoder().decode(s.trim()), UTF8));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
