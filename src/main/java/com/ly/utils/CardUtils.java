/*
 * Checks for a card's file on external storage: false when storage isn't mounted, otherwise
 * whether the id-based file exists in the card-files folder.
 */
package com.ly.utils;

import android.os.Environment;

import java.io.File;

public class CardUtils {

    public static boolean existCardFile(String jfCardId) {
        boolean existFlag = false;
        if (android.os.Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Same folder and name pattern as the path that SDKSecurity.initCardApplication hands
            // to the card library.
            String prefix = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/CardFiles/";
            String fileName = jfCardId + "_jf_soft_card.txt";
            File sdFile = new File(prefix, fileName);
            existFlag = sdFile.exists();
        }
        return existFlag;
    }

}
