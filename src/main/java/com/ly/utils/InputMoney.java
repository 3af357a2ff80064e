/*
 * Input filter for money amounts that allows at most two digits after the decimal point and turns
 * a leading "." into "0.".
 */
package com.ly.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class InputMoney implements InputFilter {
    private EditText ed;

    public InputMoney(EditText ed) {
        this.ed = ed;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        /*
        source输入的内容,start、end为输入内容的起止索引
        dest原内容,dstart、dend为原内容中被替换区间的起止位置*/

        if (source.toString().equals(".")&&dstart==0&&dend==0){
            //第一位直接输入小数点的情况

            ed.setText("0"+source+dest);
            // Puts the cursor right after the inserted "0.". For example, "." typed at the start
            // of "5" gives "0.5" with the cursor before the 5.
            ed.setSelection(2);
        }
        // Trace with "12.34": length 5 minus dot index 2 is 3, so two decimals already exist.
        // Typing at dstart 3 or 5 (5 - dstart below 3) is rejected, while typing at dstart 2,
        // before the dot, is allowed. Returning "" drops the input and null accepts it.
        if (dest.toString().indexOf(".")!=-1){
            //小数点存在
            if ((dest.length()-dest.toString().indexOf("."))>2&&(dest.length()-dstart)<3){
                //小数点后已有两位且在小数点后输入
                return "";
            }
        }
        return null;
    }
}
