/*
 * A CustomDialog subtype. Its builder reuses CustomDialog.Builder's setters and build step but
 * constructs a YueDialog, so create returns that type.
 */
package com.ly.ui.view;

import android.content.Context;

/**
 * 余额不足提示框
 */
public class YueDialog extends CustomDialog {

    public YueDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {
        public Builder(Context context) {
            super(context);
        }

        @Override
        public YueDialog create() {
            YueDialog dialog = new YueDialog(context);
            build(dialog);
            return dialog;
        }
    }
}
