/*
 * Wraps a security-element SDK as static helpers around one shared handle. SavePackFile copies the
 * prose.pack container from the app's assets to external storage. initSDK then loads that
 * container into devSe. The signing, encryption, card and POS methods all call through devSe, so
 * they need initSDK to have succeeded first; otherwise they hit a null reference. Failures are
 * printed and swallowed, so callers only see fallback results: false, -1, or the encoding of an
 * empty array.
 */
package com.ly.utils;

import android.content.Context;
import android.os.Environment;

import com.zcsmart.ccks.SE;
import com.zcsmart.ccks.SEFactory;
import com.zcsmart.ccks.card.CardSDKUtil;
import com.zcsmart.ccks.card.exceptions.SoftCardException;
import com.zcsmart.ccks.codec.Base64;
import com.zcsmart.ccks.enums.CkeysTypeEnum;
import com.zcsmart.ccks.enums.EncTypeEnum;
import com.zcsmart.ccks.exceptions.SecurityLibExecption;
import com.zcsmart.ccks.pos.PayTypeEnum;
import com.zcsmart.ccks.pos.PosTLSDKUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class SDKSecurity {

    private static SE devSe;


    public static String libPath;

    /**
     * Caches the id from the first getCpkID call. Nothing resets it, so a later initSDK does not
     * refresh it.
     */
    private static String cpkID = null;



    /**
     * SE_PATH, LOG_PATH and the card files all sit under the external storage root, so moving this
     * folder moves all of them.
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Zcsmart/PECCKS"
            + "/Container";

    public static final String SE_PATH = BASE_PATH + File.separator + "prose.pack";

    public static final String LOG_PATH = BASE_PATH + "/logs/";


    /**
     * 将se的安全包从assets复制到存储
     */
    public static void SavePackFile(Context context){

        try {
            String packName = "prose.pack";

            File logFile = new File(SDKSecurity.LOG_PATH);
            // mkdirs on the logs folder also creates BASE_PATH, which the FileOutputStream below
            // needs as an existing parent folder.
            if(!logFile.exists()){
                logFile.mkdirs();
            }

            // The copy runs only when the pack is absent, so an existing file is kept as it is,
            // whatever its content.
            File seFile = new File(SDKSecurity.SE_PATH);
            //容器文件存储的路径
            if(!seFile.exists()) {      //prose.pack文件是否存在
                FileOutputStream fos = new FileOutputStream(BASE_PATH + File.separator + packName);
                //输入流读取assets文件夹下面的文件
                InputStream is = context.getResources().getAssets().open(packName);
                int count;
                byte[] buffer = new byte[1024 * 100];
                // read returns -1 at end of stream, which ends the loop; a count of 0 just writes
                // nothing and reads again.
                while ((count = is.read(buffer)) >= 0) {
                    //计数读取
                    fos.write(buffer, 0, count);
                    //写入保存
                }
                fos.close();
                is.close();
            }

        } catch (Exception e){
            // Deleting the partly written pack after a failure means the next call copies it again
            // rather than keeping a truncated file.
            new File(SDKSecurity.SE_PATH).delete();
            e.printStackTrace();
        }
    }


    public static boolean initSDK() {
        boolean isInitSeSuccess;
        try {
            // The returned SE is stored in the static devSe that every other method uses.
            devSe= SEFactory.init(SDKSecurity.SE_PATH,null, SDKSecurity.LOG_PATH);
            isInitSeSuccess = true;
        } catch (SecurityLibExecption securityLibExecption) {
            isInitSeSuccess = false;
            securityLibExecption.printStackTrace();
        }
        return isInitSeSuccess;
    }

    /**
    * 获取当前CPK标识
     */
    public static String getCpkID(){
        if(cpkID == null){
            cpkID = devSe.getCurrentId();
        }
        return cpkID;
    }
    /**
     * 数字签名接口
     */
    public static synchronized String signData(String plainStr) {
        // Starting from an empty array means a failed signature returns the URL-safe Base64 of
        // zero bytes, which is an empty string.
        byte[] result = new byte[0];
        try {
            result = devSe.signData(0,plainStr.getBytes(),4,0);
        } catch (SecurityLibExecption securityLibExecption) {
            securityLibExecption.printStackTrace();
        }
        return Base64.encodeBase64URLSafeString(result);
    }

    public static String baseSign(String signData) {
        byte[] signDataBytes = signData.getBytes();
        // Encodes and decodes with the platform default charset, giving back the same text for any
        // characters that charset can represent.
        return new String(signDataBytes);
    }

    /**
     * 加密接口
     */
    public static synchronized String encryptDataFps(String plainStr,String FpsKey){
        byte[] encDataByte = new byte[0];
        try {
            // FpsKey arrives Base64 encoded and is decoded into a String before it is passed to
            // encData. The plain text bytes use the default charset.
            encDataByte = devSe.encData(0, plainStr.getBytes(), new String(android.util.Base64.decode(FpsKey, android.util.Base64.NO_WRAP)),
                    CkeysTypeEnum.CKEYS80, EncTypeEnum.AES_256_CBC);
        } catch (SecurityLibExecption securityLibExecption) {
            securityLibExecption.printStackTrace();
        }
        return Base64.encodeBase64URLSafeString(encDataByte);
    }

    /**
     * 初始化卡应用
     */
    public static synchronized void initCardApplication(String cardId){
        String prefix = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/Zcsmart/PECCKS/CardFiles/";
        // Each card gets its own file; for example, cardId "123" gives
        // CardFiles/123_jf_soft_card.txt.
        String fileName = cardId+"_jf_soft_card.txt";
        String cardfile = prefix + fileName;
        try {
            CardSDKUtil.initFileSystem(devSe,
                    devSe, getCpkID(), cardfile, "", SDKSecurity.LOG_PATH);
        } catch (SoftCardException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化pos，参数应通过说明文档提供的详细参数给定
     */
    public static synchronized int initPos(String stdType){
        String cityCode = "1362";//代金城市
        String termCode = "136201001315";//终端编码
        String cardCode = "4C59";//代金卡Code
        List<String> cityBlankList = new LinkedList<String>();
        cityBlankList.add("1009");
        cityBlankList.add("1362");
        //转型为byte
        int initR = -1;
        try {
            // stdType must parse as a signed byte from -128 to 127. Anything else throws
            // NumberFormatException, which is caught, and -1 is returned.
            byte stdTypeByte = Byte.parseByte(stdType);
            initR = PosTLSDKUtil.init(devSe, stdTypeByte,
                    PayTypeEnum.OFFLINE, cityCode, termCode,
                    cardCode, cityBlankList, SDKSecurity.LOG_PATH, devSe.getCurrentDomainName(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initR;
    }

    /**
     * Returns null until initSDK has succeeded.
     */
    public static SE getDevSe() {
        return devSe;
    }

}
