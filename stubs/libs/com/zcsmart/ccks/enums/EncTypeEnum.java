// Stand-in for the soft-card SDK's cipher enum (com.zcsmart.ccks.enums.EncTypeEnum).
package com.zcsmart.ccks.enums;

public enum EncTypeEnum {
    AES_256_CBC
}
