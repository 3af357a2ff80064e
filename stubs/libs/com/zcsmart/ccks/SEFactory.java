// Stand-in for the soft-card SDK's SE factory (com.zcsmart.ccks.SEFactory): one SE per pack file.
package com.zcsmart.ccks;

import com.zcsmart.ccks.exceptions.SecurityLibExecption;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class SEFactory {

    // key = SHA-256 of the pack file (of its path while the file is absent)
    public static SE init(String packPath, String pin, String logPath) throws SecurityLibExecption {
        if (packPath == null) {
            throw new SecurityLibExecption("no pack file");
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            File f = new File(packPath);
            if (f.isFile()) {
                InputStream in = new FileInputStream(f);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
                in.close();
            } else {
                md.update(packPath.getBytes("UTF-8"));
            }
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            return new SE(md.digest(), dot > 0 ? name.substring(0, dot) : name);
        } catch (Exception e) {
            throw new SecurityLibExecption(e.getMessage());
        }
    }
}
