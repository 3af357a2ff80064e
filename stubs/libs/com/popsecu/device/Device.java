// Stand-in for the USB companion card reader (com.popsecu.device.Device): no hardware; tests attach it and present a card.
package com.popsecu.device;

import com.popsecu.sldemo.bean.FindCardDeviceInfo;
import com.zcsmart.ccks.card.Card;

import java.security.SecureRandom;

public class Device {

    public interface OnConnectionListener {
        void success(Boolean result);

        void fail(String msg);
    }

    public interface OnFindCardListener {
        void success(FindCardDeviceInfo info);

        void fail(String msg);
    }

    private static final Device INSTANCE = new Device();
    private static final Object LOCK = new Object();
    private static boolean attached;
    private static Card card;

    public static Device getInstance() {
        return INSTANCE;
    }

    // test hooks
    public static void setAttached(boolean on) {
        synchronized (LOCK) {
            attached = on;
            LOCK.notifyAll();
        }
    }

    public static void presentCard(String pkg) {
        synchronized (LOCK) {
            card = Card.fromPackage(pkg);
            LOCK.notifyAll();
        }
    }

    // takes the card off the reader; returns its package with its current balances
    public static String removeCard() {
        synchronized (LOCK) {
            Card c = card;
            card = null;
            return c == null ? null : c.toPackage();
        }
    }

    // the card on the reader or null (for the card SDK stand-in)
    public static Card presentedCard() {
        synchronized (LOCK) {
            return card;
        }
    }

    public void connection(OnConnectionListener listener) {
        boolean on;
        synchronized (LOCK) {
            on = attached;
        }
        if (on) {
            listener.success(true);
        } else {
            listener.fail("no device");
        }
    }

    public byte[] externalAuth(byte keyId) {
        byte[] b = new byte[8];
        new SecureRandom().nextBytes(b);
        return b;
    }

    // waits up to timeoutMs for a card on the attached reader
    public void findCard(int timeoutMs, OnFindCardListener listener) {
        boolean found;
        boolean on;
        synchronized (LOCK) {
            long end = System.currentTimeMillis() + timeoutMs;
            long left = timeoutMs;
            while (!(attached && card != null) && left > 0) {
                try {
                    LOCK.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
                left = end - System.currentTimeMillis();
            }
            found = attached && card != null;
            on = attached;
        }
        if (found) {
            listener.success(new FindCardDeviceInfo());
        } else {
            listener.fail(on ? "timeout" : "no device");
        }
    }
}
