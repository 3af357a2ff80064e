// Stand-in part of the soft-card SDK: one card's state (files, wallet per AID, selected AID, pending load).
package com.zcsmart.ccks.card;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Card {

    public JsonObject data;
    // soft card: its card file; physical card: null
    public final File file;
    public String aid;
    public int pendingStep;
    public String pendingAid;
    public String pendingCmd;
    public int pendingAmount;

    public Card(JsonObject data, File file) {
        this.data = data;
        this.file = file;
    }

    // null when pkg is not a card package
    public static Card fromPackage(String pkg) {
        JsonObject o = CardModel.decodePackage(pkg);
        return o == null ? null : new Card(o, null);
    }

    public String id() {
        return data.get("cardId").getAsString();
    }

    public JsonObject file(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : null;
    }

    public JsonObject app(String aid) {
        JsonObject aids = data.getAsJsonObject("aids");
        return aid != null && aids.has(aid) ? aids.getAsJsonObject(aid) : null;
    }

    public String toPackage() {
        return CardModel.encodePackage(data);
    }

    public void save() throws IOException {
        if (file != null) {
            FileOutputStream out = new FileOutputStream(file);
            out.write(toPackage().getBytes("UTF-8"));
            out.close();
        }
    }
}
