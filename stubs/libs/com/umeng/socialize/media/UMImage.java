// Stand-in for the share SDK's image (com.umeng.socialize.media.UMImage).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final int resId;

    /**
     * Keeps only the id and ignores context, which the SDK's UMImage uses to load the image.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
