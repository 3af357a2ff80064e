// Stand-in for the soft-card SDK's card file system (com.zcsmart.ccks.card.CardSDKUtil): opens a soft card from its card file.
package com.zcsmart.ccks.card;

import com.google.gson.JsonObject;
import com.zcsmart.ccks.SE;
import com.zcsmart.ccks.card.exceptions.SoftCardException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class CardSDKUtil {

    private static final Map<String, Card> cards = new HashMap<String, Card>();
    private static Card current;

    public static synchronized void initFileSystem(SE se, SE cardSe, String cpkId, String cardFilePath, String pin,
                                                   String logPath) throws SoftCardException {
        File f = cardFilePath == null ? null : new File(cardFilePath);
        if (f == null || !f.isFile()) {
            throw new SoftCardException("card file not found: " + cardFilePath);
        }
        JsonObject o;
        try {
            InputStream in = new FileInputStream(f);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            in.close();
            o = CardModel.decodePackage(new String(bos.toByteArray(), "UTF-8"));
        } catch (IOException e) {
            throw new SoftCardException(e.getMessage());
        }
        if (o == null) {
            throw new SoftCardException("bad card file: " + cardFilePath);
        }
        Card c = cards.get(f.getAbsolutePath());
        if (c == null) {
            c = new Card(o, f);
            cards.put(f.getAbsolutePath(), c);
        } else {
            c.data = o;
        }
        current = c;
    }

    public static synchronized void closeCard() {
        current = null;
    }

    // the open soft card or null
    public static synchronized Card currentCard() {
        return current;
    }
}
