// Stand-in for the ZXing-backed QR scanner view (com.cn.bingoogolapple.qrcode.zxing.ZXingView).
package com.cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import com.cn.bingoogolapple.qrcode.core.QRCodeView;

/**
 * No ZXing decoding here, unlike the library's view.
 */
public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
