/*
 * Builds a small dialog with an optional image, a message and an optional button. With no button
 * text, the button is hidden and the dialog cannot be cancelled, so it works as a wait box that
 * the caller must dismiss. With button text, it becomes a notice whose listener receives the
 * dialog and BUTTON_POSITIVE. The setters only store values, and all views are built in create.
 */
package com.ly.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.ui.R;

/**
 * 卡数据校验框: 无按钮时为等待框，有按钮时为错误提示(如重试)
 */
public class CardLoadingDialog extends Dialog {

    public CardLoadingDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String message;
        /**
         * Drawable resource id. The default of 0 hides the image view.
         */
        private int image;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CardLoadingDialog create() {
            final CardLoadingDialog dialog = new CardLoadingDialog(context);
            // Must come before setContentView at the end, because Android rejects window features
            // after content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_card_loading, null);
            ImageView iv_image = (ImageView) layout.findViewById(R.id.iv_card_loading);
            if (image != 0) {
                iv_image.setImageResource(image);
            } else {
                iv_image.setVisibility(View.GONE);
            }
            ((TextView) layout.findViewById(R.id.tv_card_loading)).setText(message);
            Button button = (Button) layout.findViewById(R.id.btn_card_loading);
            // A click only calls the listener and never dismisses the dialog, so the listener must
            // dismiss it if needed.
            if (positiveText != null) {
                button.setText(positiveText);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                button.setVisibility(View.GONE);
                // A dialog without a button can't be closed by back or by an outside tap, so the
                // code that shows it must dismiss it.
                dialog.setCancelable(false);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
