/*
 * Result screens build their whole layout in showResult, not in onCreate. Subclasses call it with
 * their texts and may override onConfirm to change what the button does.
 */
package com.ly.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ly.ui.R;

/**
 * A result page (activity_trade_result): title, result, details and one button; back closes it.
 */
public abstract class BaseResultActivity extends BaseActivity {

    protected void showResult(String title, String result, String info, String button) {
        // Replaces the content view on each call, so calling it again rebuilds the page and its
        // listeners.
        setContentView(R.layout.activity_trade_result);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_result_title)).setText(result);
        ((TextView) findViewById(R.id.tv_result_info)).setText(info);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through finishActivity, which runs finish() on the main thread.
                finishActivity();
            }
        });
        Button confirm_btn = (Button) findViewById(R.id.confirm_btn);
        confirm_btn.setText(button);
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passed to the overridable hook instead of finishing directly.
                onConfirm();
            }
        });
    }

    /** The button: closes the page unless a screen says otherwise. */
    protected void onConfirm() {
        finishActivity();
    }
}
