// Stand-in for the soft-card SDK's secure element (com.zcsmart.ccks.SE): signs with a key kept per pack file, encrypts with AES.
package com.zcsmart.ccks;

import com.zcsmart.ccks.enums.CkeysTypeEnum;
import com.zcsmart.ccks.enums.EncTypeEnum;
import com.zcsmart.ccks.exceptions.SecurityLibExecption;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SE {

    private final byte[] key;
    private final String domain;

    SE(byte[] key, String domain) {
        this.key = key;
        this.domain = domain;
    }

    public String getCurrentDomainName() {
        return domain;
    }

    public String getCurrentId() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            sb.append(String.format("%02x", key[i] & 0xff));
        }
        return sb.toString();
    }

    // HMAC-SHA256 with the pack key
    public byte[] signData(int keyIndex, byte[] data, int alg, int flag) throws SecurityLibExecption {
        if (data == null) {
            throw new SecurityLibExecption("no data");
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new SecurityLibExecption(e.getMessage());
        }
    }

    // AES-256-CBC/PKCS5, key = SHA-256(keyText), IV = 16 zero bytes (deterministic: the server re-encrypts to compare)
    public byte[] encData(int keyIndex, byte[] plain, String keyText, CkeysTypeEnum ckeys, EncTypeEnum enc)
            throws SecurityLibExecption {
        if (plain == null || keyText == null || enc != EncTypeEnum.AES_256_CBC) {
            throw new SecurityLibExecption("bad encryption arguments");
        }
        try {
            byte[] k = MessageDigest.getInstance("SHA-256").digest(keyText.getBytes("UTF-8"));
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(new byte[16]));
            return c.doFinal(plain);
        } catch (Exception e) {
            throw new SecurityLibExecption(e.getMessage());
        }
    }
}
