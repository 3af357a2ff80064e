/*
 * Plain holder for a card string, an info string and an int pic value; each setter returns the
 * same instance so several can be chained in one expression.
 */
package com.ly.bean;

public class CardFetures {
    private String card;
    private String info;
    private int pic;
    /**
     * The no-argument form leaves both strings null and pic at zero, to be filled later through
     * the setters.
     */
    public CardFetures(){

    }


    public CardFetures(String card, String info, int pic) {
        this.card = card;
        this.info = info;
        this.pic = pic;
    }

    public String getCard() {
        return card;
    }

    public CardFetures setCard(String card) {
        this.card = card;
        return this;
    }

    public String getInfo() {
        return info;
    }

    public CardFetures setInfo(String info) {
        this.info = info;
        return this;
    }

    public int getPic() {
        return pic;
    }

    public CardFetures setPic(int pic) {
        this.pic = pic;
        return this;
    }
}
