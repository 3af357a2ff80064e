// Stand-in for the soft-card SDK's pay type enum (com.zcsmart.ccks.pos.PayTypeEnum).
package com.zcsmart.ccks.pos;

public enum PayTypeEnum {
    OFFLINE
}
