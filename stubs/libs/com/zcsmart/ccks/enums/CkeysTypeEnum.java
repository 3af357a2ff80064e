// Stand-in for the soft-card SDK's key type enum (com.zcsmart.ccks.enums.CkeysTypeEnum).
package com.zcsmart.ccks.enums;

public enum CkeysTypeEnum {
    CKEYS80
}
