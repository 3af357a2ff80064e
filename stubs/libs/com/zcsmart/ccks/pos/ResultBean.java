// Stand-in for the soft-card SDK's result of a card call (com.zcsmart.ccks.pos.ResultBean) and the beans it returns.
package com.zcsmart.ccks.pos;

public class ResultBean {

    boolean successful;
    String cmd = "";
    int balance;
    String cardNumber = "";
    int currentStep;
    CardFile15 cardFile15 = new CardFile15();
    CardFile19 cardFile19 = new CardFile19();
    CardFile16 cardFile16 = new CardFile16();
    TradeLogVo tradeLogVo = new TradeLogVo();

    public boolean isSuccessful() {
        return successful;
    }

    public String getCmd() {
        return cmd;
    }

    public int getBalance() {
        return balance;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public CardFile15 getCardFile15() {
        return cardFile15;
    }

    public CardFile19 getCardFile19() {
        return cardFile19;
    }

    public CardFile16 getCardFile16() {
        return cardFile16;
    }

    public TradeLogVo getTradeLogVo() {
        return tradeLogVo;
    }

    public static class CardFile15 {
        String appSN = "";
        String cityCode = "";

        public String getAppSN() {
            return appSN;
        }

        public String getCityCode() {
            return cityCode;
        }
    }

    public static class CardFile19 {
        String cardNumber = "";
        String cityCode = "";
        String brhId = "";
        String brandNumber = "";

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCityCode() {
            return cityCode;
        }

        public String getBrhId() {
            return brhId;
        }

        public String getBrandNumber() {
            return brandNumber;
        }
    }

    public static class CardFile16 {
        String cardNo = "";

        public String getCardNo() {
            return cardNo;
        }
    }

    public static class TradeLogVo {
        String tac = "";

        public String getTac() {
            return tac;
        }
    }
}
