/*
 * Shows the "about us" screen. Both version labels display the app version name from
 * BaseApplication, inserted into the version_no string resource. Three taps are wired: the back
 * area closes the screen, the link row opens AboutUsDetailActivity, and tapping the version text
 * runs YHHelper.checkVersion.
 */
package com.ly.ui.wode.aboutus;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    private RelativeLayout about_us_link;
    private TextView versionText;
    private TextView version_no;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
        about_us_link = (RelativeLayout) findViewById(R.id.about_us_link);
        versionText = (TextView) findViewById(R.id.version);
        version_no = (TextView) findViewById(R.id.version_no);
        // Both labels use the same version_no template filled with the same single argument, so
        // they always show identical text.
        versionText.setText(YHHelper.fillStringByArgs(getString(R.string.version_no), new String[]{BaseApplication.getInstance().getVerName()}));
        version_no.setText(YHHelper.fillStringByArgs(getString(R.string.version_no), new String[]{BaseApplication.getInstance().getVerName()}));

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        about_us_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AboutUsDetailActivity.class);
            }
        });

        // Only versionText gets this listener; the version_no label shows the same text but does
        // nothing when tapped.
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YHHelper.checkVersion(AboutUsActivity.this);
            }
        });
    }
}
