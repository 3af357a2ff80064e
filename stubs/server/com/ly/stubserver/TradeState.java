// Part of the replacement server standing in for the app's back end: the trade state (payments, loads, transit, exhibition).
package com.ly.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TradeState {
    public static final String HARD_AID = "A000000003860201";
    public static final long WITHDRAW_FEE = 100;   // fen, fixed fee of a withdrawal (opType "0")
    public static final long MIN_CASH = 100;       // fen
    public static final long PARK_FEE = 500;       // fen, taken from the parking trial balance per claim
    public static final long TRIAL_BALANCE = 2000; // fen, new exhibition trial cards
    public static final long TRIAL_LIFE = 10 * Store.MINUTE;
    public static final long PARK_LIFE = 60 * Store.MINUTE;

    // bank charges are accepted but their credit waits for again.do (answers R002); a test switch
    public boolean creditDelay;
    public int terminalTranNo = 1000;

    public final Map<String, Merchant> merchants = new LinkedHashMap<String, Merchant>(); // merId -> merchant
    public final Map<String, String> payCard = new HashMap<String, String>();            // userId -> chosen pay card
    public final Map<String, String> autoSelect = new HashMap<String, String>();         // userId -> "0"/"1"
    public final Map<String, String> transitCard = new HashMap<String, String>();        // userId -> default transit card
    public final List<String> transitPids = new ArrayList<String>();                     // brands usable as transit cards
    public final Map<String, String> rideCodes = new HashMap<String, String>();          // ride code -> cardId
    public final Map<String, PosOrder> posOrders = new HashMap<String, PosOrder>();      // orderId -> POS order
    public final Map<String, Store.Order> smsOrders = new HashMap<String, Store.Order>(); // orderId -> bank order awaiting its SMS code
    public final Map<String, Serial> serials = new HashMap<String, Serial>();             // orderSerial -> chip load attempt
    public final List<String[]> aids = new ArrayList<String[]>();                        // {aid, flag, stdType, prdtNo}
    public final List<String[]> freeValues = new ArrayList<String[]>();                  // {freeValueId, value fen}
    public final Map<String, String> devices = new LinkedHashMap<String, String>();      // parking device number -> name
    public final List<String> fpsKeys = new ArrayList<String>();                         // cpkid_fps keys handed out, newest first
    public final Map<String, Parking> parking = new HashMap<String, Parking>();          // userId -> parking trial card

    public static class Merchant {
        public String merId, merName, brhId = "";
    }

    public static class PosOrder {
        public String orderId, paymentToken, userId, cardId, merId, terminalNo;
        public long amount;
        public boolean paid;
    }

    public static class Serial {
        public String orderSerial, orderId, walletCardCmd, cardId, aid;
        public long balanceBefore, amount;
        public boolean confirmed;
    }

    public static class Parking {
        public String cardId, deviceNumber = "", deviceName = "";
        public long balance, claimedAt;
    }
}
