/*
 * Shows a static coming-soon page whose only behaviour is the back area, which closes the activity
 * through finishActivity.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

/**
 * 敬请期待
 */
public class JingqingqidaiActivity extends BaseActivity {

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jingqingqidai);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        // The whole ll_back layout is the touch target, not just an icon inside it.
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }
}
