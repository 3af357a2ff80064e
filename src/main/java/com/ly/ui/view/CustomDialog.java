/*
 * Builds a dialog with an optional title, either a text message or a caller-supplied view, and up
 * to two buttons. The Builder setters only store values. create makes the dialog, and build
 * inflates the layout and wires it up, so a subclass builder can reuse build with its own dialog
 * type. A button appears only when its text is set. A click calls the listener with the dialog and
 * the button's which code, without dismissing the dialog.
 */
package com.ly.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.ui.R;

/**
 * 自定义提示框: 标题、内容(文字或自定义视图)、确定/取消按钮
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /**
         * Protected so subclass builders can pass it to their own dialog constructors.
         */
        protected Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, so back and outside taps close the dialog unless the caller turns that
         * off.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            build(dialog);
            return dialog;
        }

        protected void build(final Dialog dialog) {
            // Requested before setContentView at the end, because window features can't be added
            // afterwards.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            TextView tv_title = (TextView) layout.findViewById(R.id.tv_dialog_title);
            TextView tv_message = (TextView) layout.findViewById(R.id.tv_dialog_message);
            LinearLayout ll_content = (LinearLayout) layout.findViewById(R.id.ll_dialog_content);
            if (title != null) {
                tv_title.setText(title);
            } else {
                tv_title.setVisibility(View.GONE);
            }
            // removeAllViews clears ll_content before the custom view is added, and in this branch
            // message is never applied.
            if (contentView != null) {
                ll_content.removeAllViews();
                ll_content.addView(contentView);
            } else {
                // A null message leaves the text view empty.
                tv_message.setText(message);
            }
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_positive), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.btn_dialog_negative), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setCancelable(cancelable);
            dialog.setContentView(layout);
        }

        private void bindButton(final Dialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // Only null text hides the button; an empty string still shows it.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button stays visible, but a click does nothing, not
                    // even dismiss the dialog.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
        }
    }
}
