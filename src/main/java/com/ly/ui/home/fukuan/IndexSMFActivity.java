/*
 * Hosts the scan-to-pay screen as a FragmentTabHost with a single tab that loads SaoMaFuFragment.
 * It uses the activity_home_main layout and tab_item_view_fk tab layout that the transit screen
 * also uses. It registers itself with AppManager on creation and keeps itself in portrait.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.AppManager;
import com.ly.base.BaseFragmentActivity;
import com.ly.ui.R;

/**
 * 扫码付页面容器，只有一个"扫码付"选项卡
 */
public class IndexSMFActivity extends BaseFragmentActivity {

    @Override
    public void initViewOnCreate() {
        setContentView(R.layout.activity_home_main);
        AppManager.getInstance().addActivity(IndexSMFActivity.this);

        FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab. It ties the tab host to the support fragment manager and
        // to realtabcontent, where the tab's fragment is placed.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setBackgroundResource(R.color.bg_color);
        // The tag and label are both 扫码付, and the null bundle means the fragment is created
        // without arguments.
        mTabHost.addTab(mTabHost.newTabSpec("扫码付").setIndicator(getTabItemView()), SaoMaFuFragment.class, null);
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume, and only when another orientation is set,
        // so an activity already in portrait makes no extra request.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @SuppressLint("InflateParams")
    private View getTabItemView() {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view_fk, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(R.drawable.tab_saomafu_btn);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText("扫码付");
        return view;
    }
}
