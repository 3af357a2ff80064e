// Stand-in for the soft-card SDK's security exception (com.zcsmart.ccks.exceptions.SecurityLibExecption).
package com.zcsmart.ccks.exceptions;

public class SecurityLibExecption extends Exception {

    public SecurityLibExecption(String msg) {
        super(msg);
    }
}
