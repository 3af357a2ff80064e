// Part of the replacement server standing in for the app's back end: registers the trade endpoints and seeds their data.
package com.ly.stubserver;

import com.zcsmart.ccks.card.CardModel;

public class TradeEndpoints {

    public static void register(FakeServer f) {
        seed(f.store);
        PayEndpoints.register(f);
        RechargeEndpoints.register(f);
        HardCardEndpoints.register(f);
        OfflineWalletEndpoints.register(f);
        TransEndpoints.register(f);
        TransitEndpoints.register(f);
        BillEndpoints.register(f);
    }

    static void merchant(TradeState st, String merId, String merName, String brhId) {
        TradeState.Merchant m = new TradeState.Merchant();
        m.merId = merId;
        m.merName = merName;
        m.brhId = brhId;
        st.merchants.put(merId, m);
    }

    // a physical card; withFile19: it has a server account 8902 besides its chip wallet 8901
    public static Store.HardCard hardCard(Store s, String cardId, boolean withFile19, String pwd) {
        Store.HardCard h = new Store.HardCard();
        h.cardId = cardId;
        h.brandName = "城市一卡通";
        h.brandId = CardModel.BRAND_NUMBER;
        h.brhId = CardModel.BRH_ID;
        h.brhName = "一卡通公司";
        h.tel = "4000000003";
        h.prdtId = "8901";
        h.hardCardPwd = pwd == null ? "0" : "1";
        h.pwd = pwd == null ? "" : pwd;
        Store.Account a = Store.account("8901", "电子钱包", "元", "2", "1", 0);
        a.aid = TradeState.HARD_AID;
        h.accounts.add(a);
        if (withFile19) {
            a = Store.account("8902", "账户余额", "元", "2", "0", 10000);
            a.withdrawalsFlag = "0";
            h.accounts.add(a);
        }
        for (Store.Account x : h.accounts) {
            x.brandId = h.brandId;
            x.brhId = h.brhId;
        }
        s.hardCards.put(cardId, h);
        return h;
    }

    static void seed(Store s) {
        TradeState st = s.trade;
        merchant(st, "888000000000001", "乐园便利店", "1001");
        merchant(st, "888000000000002", "街角咖啡", "1002");
        merchant(st, "888000000000003", "城市超市", "");
        hardCard(s, "3104000000000001", true, "123456");
        hardCard(s, "3104000000000002", false, null);
        hardCard(s, "3104000000000003", true, null);
        st.aids.add(new String[]{TradeState.HARD_AID, "1", "01", "8901"});
        st.freeValues.add(new String[]{"1", "10000"});
        st.freeValues.add(new String[]{"2", "20000"});
        st.freeValues.add(new String[]{"3", "50000"});
        st.devices.put("ZH0001", "A区01号车位");
        st.devices.put("ZH0002", "A区02号车位");

        Store.Brand b = new Store.Brand();
        b.pid = "P1003";
        b.brandId = "B1003";
        b.brandName = "城市公交卡";
        b.brhId = "1003";
        b.brhName = "公交集团";
        b.tel = "4000000004";
        b.background = "#388E3C";
        b.cardImg = "card_bus.png";
        Store.Account a = Store.account("8821", "乘车余额", "元", "2", "0", 0);
        a.brandId = b.brandId;
        a.brhId = b.brhId;
        b.template.add(a);
        s.brands.put(b.pid, b);
        st.transitPids.add(b.pid);
    }
}
