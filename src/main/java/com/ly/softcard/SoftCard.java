/*
 * Serializable holder for a soft card: a card ID and a package string, each read and written
 * through plain getters and setters with no checks.
 */
package com.ly.softcard;

import java.io.Serializable;

/**
 * 软卡信息实体类
 */
public class SoftCard implements Serializable {
    private static final long serialVersionUID = -1307168197655062299L;
    //软卡ID
    private String cardId;
    private String softCardPkg;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getSoftCardPkg() {
        return softCardPkg;
    }

    public void setSoftCardPkg(String softCardPkg) {
        this.softCardPkg = softCardPkg;
    }

}
