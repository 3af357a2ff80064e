/*
 * Shared helpers used across the app's screens: password hashing and input checks, fen and yuan
 * money text, masking of phone, ID and card numbers, and private preference storage. Money values
 * move as fen strings; formatMoney turns them into yuan text, and getMoneyFen turns typed yuan
 * back into fen. Preference reads and writes go through getData and saveData, and the flash-pay
 * card id keeps to one fixed file and key. The soft card package is written to a fixed folder on
 * external storage. checkVersion sends the app's id, channel, OS type and version name to the
 * registry service, then offers the download in a dialog built from the reply.
 */
package com.ly.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.ly.base.AppManager;
import com.ly.base.BaseApplication;
import com.ly.base.LoginInfo;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.registerdevice.UpdateVersionRequest;
import com.ly.http.response.registerdevice.UpdateVersionResponse;
import com.ly.http.service.IRegistryService;
import com.ly.softcard.SoftCard;
import com.ly.ui.R;
import com.ly.ui.view.CustomDialog;

import org.apache.commons.lang.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import retrofit2.Call;

public class YHHelper {

    /**
     * Divisor and multiplier between fen and yuan.
     */
    private static final BigDecimal HUNDRED = new BigDecimal(100);

    /**
     * One-way form of a login or pay password: SHA-256, lower-case hex.
     */
    public static String encryptPwd(String pwd) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // The same password always gives the same 64-character hex string, so it can be
            // compared with a stored value.
            byte[] digest = md.digest(pwd.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0-255, so each byte becomes exactly
                // two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isMobileNO(String mobile) {
        // Eleven digits, starting with 1 and then 3 to 9.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    /**
     * Login password: 6 to 16 letters and digits.
     */
    public static boolean isPwd(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z0-9]{6,16}$");
    }

    /**
     * Replaces {0}, {1}... with the arguments.
     */
    public static String fillStringByArgs(String str, String[] args) {
        // A null template or null argument array leaves the template unchanged.
        if (str == null || args == null) {
            return str;
        }
        for (int i = 0; i < args.length; i++) {
            // Arguments are put in one after another, so a "{1}" inside args[0] is itself replaced
            // in the next round; a null argument becomes "".
            str = str.replace("{" + i + "}", args[i] == null ? "" : args[i]);
        }
        return str;
    }

    /**
     * Fen to yuan text "0.00".
     */
    public static String formatMoney(String fen) {
        if (StringUtils.isBlank(fen)) {
            return "0.00";
        }
        try {
            // Dividing by 100 always ends in a finite decimal, so divide needs no rounding mode:
            // "1250" gives "12.50", and "1.5" gives 0.015, rounded half-up to "0.02".
            return new BigDecimal(fen.trim()).divide(HUNDRED).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * A yuan value to "0.00".
     */
    public static String formatMoney(double yuan) {
        // valueOf goes through the double's shortest decimal text, so 2.675 rounds to "2.68" and
        // does not pick up binary error.
        return BigDecimal.valueOf(yuan).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Yuan text to an integer fen string.
     */
    public static String getMoneyFen(String yuan) {
        if (StringUtils.isBlank(yuan)) {
            return "0";
        }
        // "12.345" gives 1234.5 and then "1235"; text that is not a number is not caught here and
        // throws NumberFormatException.
        return new BigDecimal(yuan.trim()).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getData(Context context, String file, String key) {
        // A key that was never saved reads as "".
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveData(Context context, String file, String key, String value) {
        // commit writes to disk before returning, so a read made right after sees the value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static String getShanDuiCardId() {
        // Uses the same file and key as saveShanDuiCardId; it reads "" until one has been saved.
        return getData(BaseApplication.getInstance(), "flashpay_sp", "shanDuiCardId");
    }

    public static void saveShanDuiCardId(String cardId) {
        saveData(BaseApplication.getInstance(), "flashpay_sp", "shanDuiCardId", cardId);
    }

    /**
     * Writes the soft card package where CardUtils and SDKSecurity look for it.
     */
    public static void saveDataToSD(Context context, SoftCard card) {
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/CardFiles/");
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder still does not exist, the stream
            // below throws and the error is only logged.
            dir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            // One file per card id; opening the stream replaces any earlier content for the same
            // card.
            fos = new FileOutputStream(new File(dir, card.getCardId() + "_jf_soft_card.txt"));
            fos.write(card.getSoftCardPkg().getBytes("UTF-8"));
        } catch (IOException e) {
            // Failures are logged and never reach the caller.
            Log.e("flashpay", "save soft card failed", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e("flashpay", "close failed", e);
                }
            }
        }
    }

    public static void sendObjectArray(Bundle bundle, String key, Object[] array) {
        // An Object[] is always Serializable, so the cast cannot fail; the elements themselves
        // must be serializable once the bundle is written to a parcel.
        bundle.putSerializable(key, (Serializable) array);
    }

    public static Object[] getObjectArray(Bundle bundle, String key) {
        if (bundle == null) {
            // A missing bundle or missing key both give null.
            return null;
        }
        return (Object[]) bundle.getSerializable(key);
    }

    public static LoginInfo getLoginInfo() {
        return BaseApplication.getInstance().getLoginInfo();
    }

    /**
     * 13812345678 -> 138****5678.
     */
    public static String hidePhone(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        // The result is always 11 characters: the first 3 and last 4 characters around four stars,
        // whatever the input length.
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * ID number with all but the first and last four characters masked.
     */
    public static String hideIdNum(String idNum) {
        if (idNum == null || idNum.length() <= 8) {
            return idNum;
        }
        // An 18-character ID keeps its first and last 4 characters with 10 stars between them; 8
        // or fewer characters come back unmasked.
        return idNum.substring(0, 4) + StringUtils.repeat("*", idNum.length() - 8) + idNum.substring(idNum.length() - 4);
    }

    /**
     * Last four characters of a card id.
     */
    public static String subCardId(String cardId) {
        if (cardId == null || cardId.length() <= 4) {
            return cardId;
        }
        return cardId.substring(cardId.length() - 4);
    }

    /**
     * Bank card number masked down to its last four digits.
     */
    public static String getBankCardId(String cardId) {
        // A number of exactly 4 digits is shown in full after the mask.
        if (cardId == null || cardId.length() < 4) {
            return cardId;
        }
        return "**** **** **** " + cardId.substring(cardId.length() - 4);
    }

    /**
     * Allows at most two decimals in the field.
     */
    public static void setPricePoint(EditText editText) {
        InputFilter[] old = editText.getFilters();
        // Any filters already on the field, such as a length limit, are kept, and the money filter
        // runs last.
        InputFilter[] filters = new InputFilter[old.length + 1];
        System.arraycopy(old, 0, filters, 0, old.length);
        filters[old.length] = new InputMoney(editText);
        editText.setFilters(filters);
    }

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the server for a newer version and offers it; a forced update cannot be refused.
     */
    public static void checkVersion(final Activity context) {
        // The request carries the installed app's identity and version name, so the server decides
        // whether a newer one exists.
        BaseApplication app = BaseApplication.getInstance();
        UpdateVersionRequest request = new UpdateVersionRequest();
        request.setAppId(app.getAppId());
        request.setChannelId(app.getChannelId());
        request.setOsType(app.getOsType());
        request.setVersion(app.getVerName());
        Call<UpdateVersionResponse> call = HttpUtil.getCommonService(IRegistryService.class).updateVersion(request);
        // The call runs asynchronously, and only a successful reply is handled here.
        call.enqueue(new HttpCommonCallback<UpdateVersionResponse>() {
            @Override
            protected void doSuccessResponse(Call<UpdateVersionResponse> call, UpdateVersionResponse resp) {
                if (!resp.getMessage().isHasNewVersion()) {
                    showShortToast(context, "当前已是最新版本");
                    return;
                }
                final boolean forceUpdate = resp.getMessage().isForceUpdate();
                final String url = resp.getMessage().getDownloadUrl();
                String msg = resp.getMessage().getContent();
                if (StringUtils.isEmpty(msg)) {
                    // An empty release note is replaced by the app's own confirmation text.
                    msg = context.getString(R.string.msg_confirm_update_new_version);
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(context);
                // For a forced update the dialog cannot be dismissed by back or outside touch, so
                // one of its buttons must be pressed.
                builder.setCancelable(!forceUpdate);
                builder.setMessage(msg);
                builder.setTitle(context.getString(R.string.title_update_version));
                builder.setPositiveButton(context.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a download address, confirming only closes the dialog.
                        if (!StringUtils.isEmpty(url)) {
                            Utils.downLoadApk(url, context);
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(context.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (forceUpdate) {
                            // Refusing a forced update closes every activity the AppManager
                            // tracks, leaving nothing of the app to use on the old version.
                            AppManager.getInstance().finishAllActivity();
                        }
                    }
                });
                builder.create().show();
            }
        });
    }
}
