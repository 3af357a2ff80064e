/*
 * Hosts the transit ride screen in a FragmentTabHost built from three parallel arrays. The
 * tap-card tab is added only when NFC is enabled, while the QR tab is always added. The NfcAdapter
 * field is shared state that other code stores and reads through the accessor pair; this class
 * never sets it itself. The activity registers with AppManager and forces portrait on resume.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ly.base.AppManager;
import com.ly.base.BaseFragmentActivity;
import com.ly.ui.R;
import com.ly.utils.NFCUtil;

/**
 * 公交乘车页面容器: NFC乘车(仅NFC开启时)和扫码乘车两个选项卡
 */
public class TransitActivity extends BaseFragmentActivity {

    //fragmentArray, mImageViewArray, mTextviewArray 按下标一一对应
    private Class<?>[] fragmentArray = new Class<?>[]{TransitPengFragment.class, TransitFragment.class};
    /**
     * Index 0 is the NFC tab and index 1 the QR tab; the skip test in the loop relies on this
     * order.
     */
    private int[] mImageViewArray = new int[]{R.drawable.tab_pengpengfu_btn, R.drawable.tab_saomafu_btn};
    private String[] mTextviewArray = new String[]{"碰卡乘车", "扫码乘车"};

    private NfcAdapter nfcAdapter;

    @Override
    public void initViewOnCreate() {
        setContentView(R.layout.activity_home_main);
        AppManager.getInstance().addActivity(TransitActivity.this);
        // Read once at creation, so turning NFC on later adds no tab until the activity is created
        // again.
        boolean nfcEnabled = NFCUtil.isNFCEnabled(this);

        FragmentTabHost mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setBackgroundResource(R.color.bg_color);
        for (int i = 0; i < fragmentArray.length; i++) {
            //不存在nfc功能不显示碰卡乘车界面
            if (i == 0 && !nfcEnabled) {
                // Skipping by index keeps the arrays aligned. With NFC off only i = 1 runs, which
                // adds 扫码乘车 with TransitFragment as the sole tab.
                continue;
            }
            // The tab tag is the label text, so labels must stay unique to tell the tabs apart.
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume, and only when a different orientation is
        // set.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
    }

    @SuppressLint("InflateParams")
    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.tab_item_view_fk, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    /**
     * 未调用 setNfcAdapter 时返回 null，调用方需判断
     */
    public NfcAdapter getNfcAdapter() {
        return nfcAdapter;
    }

    public void setNfcAdapter(NfcAdapter nfcAdapter) {
        // Stores the reference only; getNfcAdapter returns whatever was last set here.
        this.nfcAdapter = nfcAdapter;
    }
}
