// Part of the replacement server standing in for the app's back end: the one in-memory store.
package com.ly.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zcsmart.ccks.card.CardModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
    public static final long MINUTE = 60000L;
    public static final long CODE_LIFE = 15 * MINUTE;
    public static final long TOKEN_LIFE = 15 * MINUTE;
    public static final String CHECK_AID = "A000000003800109";

    public final Random random = new Random();
    public final Map<String, User> users = new LinkedHashMap<String, User>();          // userId -> user
    public final Map<String, String> loginTokens = new HashMap<String, String>();      // login_token -> userId
    public final Map<String, SmsCode> smsCodes = new HashMap<String, SmsCode>();       // phone -> last code sent
    public final Map<String, PassToken> passTokens = new HashMap<String, PassToken>(); // token -> pass token
    public final Map<String, Brand> brands = new LinkedHashMap<String, Brand>();       // pid -> brand
    public String lyCardPid;
    public final Map<String, SoftCard> cards = new LinkedHashMap<String, SoftCard>();  // cardId -> soft card
    public final Map<String, HardCard> hardCards = new LinkedHashMap<String, HardCard>(); // cardId -> physical card
    public final Map<String, Bin> bins = new LinkedHashMap<String, Bin>();             // card-number prefix -> bank
    public final Map<String, Bank> banks = new LinkedHashMap<String, Bank>();          // bankId (= contract id) -> bank card
    public final Map<String, BankOrder> bankOrders = new HashMap<String, BankOrder>(); // orderId -> bank SMS order
    public final Map<String, Order> orders = new LinkedHashMap<String, Order>();       // orderId -> order (bills are a view of these)
    public final Map<String, Order> refundCodes = new HashMap<String, Order>();        // refund QR text -> order
    public final Map<String, Institution> institutions = new LinkedHashMap<String, Institution>(); // code -> institution
    public final Map<String, GroundMer> groundMers = new LinkedHashMap<String, GroundMer>(); // merId -> merchant
    public final Map<String, QrCode> qrCodes = new HashMap<String, QrCode>();          // payment code -> issue
    public final List<Map<String, String>> mobiles = new ArrayList<Map<String, String>>(); // device reports
    public final Version version = new Version();
    public long inviteScore = 1000;

    public static class User {
        public String userId, phone, pwd, payPwd = "", paypwdStatus = "0", nickName = "";
        public String inviteCode, inviterUserId = "", authStatus = "0", realName = "", idCardNo = "";
        public String staffSta = "0", instCode = "", verCd = "", mainCardId = "";
        public final Map<String, String> params = new HashMap<String, String>();
        public long rebateScore, rebateAmount;
        public boolean inviterScoreGiven;
    }

    public static class SmsCode {
        public String phone, code, templateId;
        public long expires;
    }

    public static class PassToken {
        public String token, kind, userId, phone;
        public final Map<String, String> data = new HashMap<String, String>();
        public long expires;
        public boolean used;
    }

    // one account (product row) of a card
    public static class Account {
        public String prdtNo, prdtTitle, aid = "", sttlUnit = "元", unit = "2", flag = "0";
        public String rechargeFlag = "0", withdrawalsFlag = "1", brandId = "", brhId = "", stdType = "00";
        public String startDt = "20200101", endDt = "20991231";
        public long balance;

        public Account copy() {
            Account a = new Account();
            a.prdtNo = prdtNo; a.prdtTitle = prdtTitle; a.aid = aid; a.sttlUnit = sttlUnit; a.unit = unit;
            a.flag = flag; a.rechargeFlag = rechargeFlag; a.withdrawalsFlag = withdrawalsFlag;
            a.brandId = brandId; a.brhId = brhId; a.stdType = stdType; a.startDt = startDt; a.endDt = endDt;
            a.balance = balance;
            return a;
        }

        // CardDetailResponse.CardDetail
        public JsonObject detail() {
            return Reply.obj("aid", aid, "prdtNo", prdtNo, "prdtTitle", prdtTitle, "startDt", startDt, "endDt", endDt,
                    "sttlUnit", sttlUnit, "balance", balance, "rechargeFlag", rechargeFlag,
                    "withdrawalsFlag", withdrawalsFlag, "flag", flag, "brandId", brandId, "brhId", brhId,
                    "stdType", stdType);
        }
    }

    public static class Brand {
        public String pid, brandId, brandName, brhId, brhName, tel, background = "", cardImg = "";
        public final List<Account> template = new ArrayList<Account>();
    }

    // kind: "main", "brand" or "exhibition" (bus trial card)
    public static class SoftCard {
        public long startTime = System.currentTimeMillis();
        public String cardId, userId, kind, pid = "", brandId = "", brandName = "", brhId = "", brhName = "";
        public String tel = "", cardImg = "", background = "", softCardPkg = "";
        public final List<Account> accounts = new ArrayList<Account>();

        public Account account(String prdtNo) {
            for (Account a : accounts) {
                if (a.prdtNo.equals(prdtNo)) {
                    return a;
                }
            }
            return null;
        }

        public String tailNum() {
            return cardId.length() > 4 ? cardId.substring(cardId.length() - 4) : cardId;
        }

        // CardListResponse.Card
        public JsonObject card() {
            return Reply.obj("cardId", cardId, "cardImg", cardImg, "background", background, "brandName", brandName,
                    "brhName", brhName, "tel", tel);
        }

        public JsonArray details() {
            JsonArray a = new JsonArray();
            for (Account ac : accounts) {
                a.add(ac.detail());
            }
            return a;
        }
    }

    public static class HardCard {
        public String cardId, userId = "", brandName = "", brandId = "", brhId = "", brhName = "", tel = "";
        public String prdtId = "", hardCardPwd = "0", pwd = "";
        public final List<Account> accounts = new ArrayList<Account>();
    }

    public static class Bin {
        public String prefix, bankName, bankAbbr, bankImg, cardType;
    }

    public static class Bank {
        public String bankId, userId, cardNum, cardId, bankName, bankAbbr, bankImg, cardType;
        public String cardHolder, idCardNum, mobile, contractStatus = "1";

        // BankListResponse.Bank
        public JsonObject json() {
            return Reply.obj("bankId", bankId, "bankName", bankName, "bankImg", bankImg, "cardId", cardId,
                    "cardNum", cardNum, "cardType", cardType, "contractStatus", contractStatus,
                    "cardHolder", cardHolder, "idCardNum", idCardNum, "mobile", mobile);
        }
    }

    public static class BankOrder {
        public String orderId, userId, cardNum, cardHolder, idCardNo, mobile, code, tradeNo, token;
        public long created;
    }

    // one money movement; bills are a view of the orders of a user
    public static class Order {
        public String orderId, orderNum, userId, kind, status, cardId = "", prdtId = "", outPrdtId = "";
        public String contractId = "", merId = "", merName = "", remark = "";
        public long amount, credited, fee, time;
        public final Map<String, String> data = new HashMap<String, String>();
    }

    public static class Institution {
        public String code, instName;
    }

    public static class GroundMer {
        public String merId, merName, staffUserId;
        public final Map<String, String> detail = new LinkedHashMap<String, String>(); // GroundMerResponse myDetail
    }

    public static class QrCode {
        public String qrCode, userId, cardId, aid, checkData, kind;
        public long time;
    }

    public static class Version {
        public boolean forceUpdate;
        public String version = "", content = "", downloadUrl = ""; // version: the latest; "" = none newer
    }

    public Store() {
        seed();
    }

    // ---- ids and tokens ----

    public String digits(int n) {
        StringBuilder b = new StringBuilder();
        b.append((char) ('1' + random.nextInt(9)));
        while (b.length() < n) {
            b.append((char) ('0' + random.nextInt(10)));
        }
        return b.toString();
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String newCardId() {
        String id;
        do {
            id = digits(16);
        } while (cards.containsKey(id) || hardCards.containsKey(id));
        return id;
    }

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    // ---- users and login ----

    public User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    public User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                return u;
            }
        }
        return null;
    }

    public User userByToken(String token) {
        String id = token == null ? null : loginTokens.get(token);
        return id == null ? null : users.get(id);
    }

    public String login(User u) {
        String t = newToken();
        loginTokens.put(t, u.userId);
        return t;
    }

    // creates a user with its main card (rows 9900 and 9906 at balance 0); pwd as the app sends it
    public synchronized User addUser(String phone, String pwd, String nickName, String inviterUserId) {
        User u = new User();
        do {
            u.userId = digits(10);
        } while (users.containsKey(u.userId));
        u.phone = phone;
        u.pwd = pwd;
        u.nickName = nickName == null ? "" : nickName;
        u.inviterUserId = inviterUserId == null ? "" : inviterUserId;
        String code;
        do {
            code = Long.toString(Math.abs(random.nextLong()), 36);
            code = (code + "00000000").substring(0, 8);
        } while (userByInviteCode(code) != null);
        u.inviteCode = code;
        u.params.put("small_switch", "0");
        u.params.put("small_amount", "0");
        u.params.put("nick_name", u.nickName);
        users.put(u.userId, u);
        SoftCard c = new SoftCard();
        c.cardId = newCardId();
        c.userId = u.userId;
        c.kind = "main";
        c.brandName = "闪兑卡";
        c.brhName = "闪付";
        c.accounts.add(account("9900", "现金账户", "元", "2", "0", 0));
        c.accounts.add(account("9906", "积分账户", "积分", "3", "0", 0));
        c.accounts.get(1).withdrawalsFlag = "1";
        c.accounts.get(1).rechargeFlag = "1";
        c.accounts.get(0).withdrawalsFlag = "0";
        cards.put(c.cardId, c);
        packageOf(c);
        u.mainCardId = c.cardId;
        return u;
    }

    public User addUser(String phone, String pwd) {
        return addUser(phone, pwd, phone, null);
    }

    // ---- SMS gateway stand-in ----

    public String sendCode(String phone, String templateId) {
        SmsCode c = new SmsCode();
        c.phone = phone;
        c.code = digits(6);
        c.templateId = templateId;
        c.expires = System.currentTimeMillis() + CODE_LIFE;
        smsCodes.put(phone, c);
        System.err.println("stubserver: SMS " + templateId + " to " + phone + ": " + c.code);
        return c.code;
    }

    public synchronized String lastCode(String phone) {
        SmsCode c = smsCodes.get(phone);
        return c == null ? null : c.code;
    }

    // ---- pass tokens ----

    public PassToken issue(String kind, String userId, String phone) {
        PassToken p = new PassToken();
        p.token = newToken();
        p.kind = kind;
        p.userId = userId;
        p.phone = phone;
        p.expires = System.currentTimeMillis() + TOKEN_LIFE;
        passTokens.put(p.token, p);
        return p;
    }

    // a live token of that kind, or null (not consumed)
    public PassToken find(String kind, String token) {
        PassToken p = token == null ? null : passTokens.get(token);
        if (p == null || !p.kind.equals(kind) || p.used || p.expires < System.currentTimeMillis()) {
            return null;
        }
        return p;
    }

    // a live token of that kind, consumed; or null
    public PassToken take(String kind, String token) {
        PassToken p = find(kind, token);
        if (p != null) {
            p.used = true;
        }
        return p;
    }

    // ---- cards ----

    public static Account account(String prdtNo, String title, String sttlUnit, String unit, String flag, long balance) {
        Account a = new Account();
        a.prdtNo = prdtNo;
        a.prdtTitle = title;
        a.sttlUnit = sttlUnit;
        a.unit = unit;
        a.flag = flag;
        a.balance = balance;
        return a;
    }

    public SoftCard mainCard(User u) {
        return cards.get(u.mainCardId);
    }

    public List<SoftCard> cardsOf(String userId, String kind) {
        List<SoftCard> l = new ArrayList<SoftCard>();
        for (SoftCard c : cards.values()) {
            if (c.userId.equals(userId) && (kind == null || c.kind.equals(kind))) {
                l.add(c);
            }
        }
        return l;
    }

    public SoftCard bindBrand(User u, Brand b) {
        SoftCard c = new SoftCard();
        c.cardId = newCardId();
        c.userId = u.userId;
        c.kind = "brand";
        c.pid = b.pid;
        c.brandId = b.brandId;
        c.brandName = b.brandName;
        c.brhId = b.brhId;
        c.brhName = b.brhName;
        c.tel = b.tel;
        c.cardImg = b.cardImg;
        c.background = b.background;
        for (Account a : b.template) {
            c.accounts.add(a.copy());
        }
        cards.put(c.cardId, c);
        packageOf(c);
        return c;
    }

    // the soft-card package (com.zcsmart.ccks.card.CardModel) the device stores as <cardId>_jf_soft_card.txt,
    // built from the card's current balances
    public String packageOf(SoftCard c) {
        Map<String, Integer> aids = new LinkedHashMap<String, Integer>();
        aids.put(CHECK_AID, 0);
        for (Account a : c.accounts) {
            if ("1".equals(a.flag) && a.aid.length() > 0) {
                aids.put(a.aid, (int) a.balance);
            }
        }
        c.softCardPkg = CardModel.encodePackage(c.cardId, aids, c.cardId, "1362", true);
        return c.softCardPkg;
    }

    // ---- banks ----

    public Bin bin(String cardNum) {
        for (Bin b : bins.values()) {
            if (cardNum.startsWith(b.prefix)) {
                return b;
            }
        }
        return null;
    }

    public List<Bank> banksOf(String userId) {
        List<Bank> l = new ArrayList<Bank>();
        for (Bank b : banks.values()) {
            if (b.userId.equals(userId)) {
                l.add(b);
            }
        }
        return l;
    }

    // ---- ground promotion ----

    public void makeStaff(User u, Institution inst) {
        u.staffSta = "1";
        u.instCode = inst.code;
        u.verCd = digits(8);
    }

    public GroundMer addGroundMer(User staff, String merName) {
        GroundMer m = new GroundMer();
        m.merId = digits(15);
        m.merName = merName;
        m.staffUserId = staff.userId;
        String[] kv = {"customerName", "张三", "idCard", "110101199001011234", "merName", merName, "bankName", "中国工商银行",
                "cardNum", "6222020000001234", "type", "0", "mccCd", "5812", "businessLicence", "", "corporateIdentityCard", "",
                "openBankAccountPermitCertificate", "", "facadePhotos", "", "storePhoto", "", "merAddr", "", "phone", staff.phone,
                "publicAccount", ""};
        for (int i = 0; i < kv.length; i += 2) {
            m.detail.put(kv[i], kv[i + 1]);
        }
        groundMers.put(m.merId, m);
        return m;
    }

    // ---- seed data ----

    void seed() {
        Brand b = new Brand();
        b.pid = "P1001";
        b.brandId = "B1001";
        b.brandName = "乐园会员卡";
        b.brhId = "1001";
        b.brhName = "乐园商户";
        b.tel = "4000000001";
        b.background = "#E64A19";
        b.cardImg = "card_ly.png";
        Account a = account("8801", "储值账户", "元", "2", "1", 0);
        a.aid = "A000000003860101";
        a.brandId = b.brandId;
        a.brhId = b.brhId;
        a.withdrawalsFlag = "1";
        b.template.add(a);
        a = account("8802", "积分账户", "积分", "3", "0", 0);
        a.brandId = b.brandId;
        a.brhId = b.brhId;
        a.rechargeFlag = "1";
        b.template.add(a);
        brands.put(b.pid, b);
        lyCardPid = b.pid;

        b = new Brand();
        b.pid = "P1002";
        b.brandId = "B1002";
        b.brandName = "咖啡优惠卡";
        b.brhId = "1002";
        b.brhName = "咖啡店";
        b.tel = "4000000002";
        b.background = "#1976D2";
        b.cardImg = "card_coffee.png";
        a = account("8811", "优惠券", "次", "1", "0", 500);
        a.brandId = b.brandId;
        a.brhId = b.brhId;
        b.template.add(a);
        brands.put(b.pid, b);

        addBin("622202", "中国工商银行", "ICBC", "0");
        addBin("621700", "中国建设银行", "CCB", "0");
        addBin("622588", "招商银行", "CMB", "1");
        addBin("621661", "中国银行", "BOC", "0");

        Institution i = new Institution();
        i.code = "DT000001";
        i.instName = "地推服务中心";
        institutions.put(i.code, i);
    }

    public void addBin(String prefix, String bankName, String bankAbbr, String cardType) {
        Bin b = new Bin();
        b.prefix = prefix;
        b.bankName = bankName;
        b.bankAbbr = bankAbbr;
        b.bankImg = bankAbbr.toLowerCase() + ".png";
        b.cardType = cardType;
        bins.put(prefix, b);
    }

    // payments, loads, transit and exhibition
    public final TradeState trade = new TradeState();
}
