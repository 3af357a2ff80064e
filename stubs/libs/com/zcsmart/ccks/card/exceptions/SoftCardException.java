// Stand-in for the soft-card SDK's card exception (com.zcsmart.ccks.card.exceptions.SoftCardException).
package com.zcsmart.ccks.card.exceptions;

public class SoftCardException extends Exception {

    public SoftCardException(String msg) {
        super(msg);
    }
}
