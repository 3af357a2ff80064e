/*
 * Hosts the NFC payment tab in a FragmentTabHost and, on each resume, checks whether the user's
 * soft card blocks that feature. initViewOnCreate registers the activity with AppManager, reads
 * the NFC state once into nfcEnabled, builds the tabs and prepares a PendingIntent that reopens
 * this activity. The single tab, PengPengFuFragment, is added only when NFC is enabled, and
 * checkSoftCard also runs only then. The screen is kept in portrait.
 */
package com.ly.ui.home.fukuan;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.nfc.NfcAdapter;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.base.AppManager;
import com.ly.base.BaseFragmentActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.card.SoftcardCheckResponse;
import com.ly.http.service.ICardService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.NFCUtil;

import retrofit2.Call;

/**
 * @类描述: 首页
 */
public class IndexPPFActivity extends BaseFragmentActivity {
    private FragmentTabHost mTabHost = null;

    //定义数组来存放Fragment界面
    private Class<?>[] fragmentArray = new Class<?>[]{PengPengFuFragment.class};
    //Tab显示图片
    private int[] mImageViewArray = new int[]{R.drawable.tab_pengpengfu_btn};
    //Tab选项卡的文字
    private String[] mTextviewArray = new String[]{"碰碰付"};
    //动态适应布局
    private LayoutInflater layoutInflater;
    //定义nfcadapter
    private NfcAdapter nfcAdapter;
    //设置延时意图
    private PendingIntent pendingIntent;
    //给定是否开启允许
    private boolean nfcEnabled;
    private int sysVersion;


    @Override
    public void initViewOnCreate() {
        setContentView(R.layout.activity_home_main);

        AppManager.getInstance().addActivity(IndexPPFActivity.this);
        // Read only here, so turning NFC on or off while this activity is alive changes neither
        // the tabs nor the resume check.
        nfcEnabled = NFCUtil.isNFCEnabled(this);
        // initView runs after nfcEnabled is set because it decides whether to add the NFC tab. The
        // PendingIntent built next uses FLAG_ACTIVITY_SINGLE_TOP, so if this activity is already
        // on top the intent reaches it through onNewIntent instead of creating a new instance.
        initView();
        //创建重新打开本界面的延时意图
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

        if (nfcEnabled){

        }
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume, and only when the current request differs.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        if (nfcEnabled){
            checkSoftCard();
        }
    }


    private void checkSoftCard() {
        Call<SoftcardCheckResponse> call = HttpUtil.getManageService(ICardService.class).softcardCheck();
        call.enqueue(new HttpCommonCallback<SoftcardCheckResponse>() {
            @Override
            protected void doSuccessResponse(Call<SoftcardCheckResponse> call, SoftcardCheckResponse respBody) {
                // The toast appears only when the head is successful and check equals "1"; other
                // replies are ignored.
                if ((respBody.getHead().isSuccessful())
                        && respBody.getMessage().getCheck().equals("1")) {
                    Toast.makeText(getApplicationContext(), "包含脱机账户的卡无法使用碰碰付", Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the tab host reference once the activity is destroyed.
        mTabHost = null;
    }



    /**
     * 初始化组件
     */
    private void initView() {
        layoutInflater = LayoutInflater.from(this);

        //实例化TabHost对象，得到TabHost
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.setBackgroundResource(R.color.bg_color);
        //得到fragment的个数
        int count = fragmentArray.length;
        // fragmentArray, mImageViewArray and mTextviewArray are parallel, with index i giving the
        // fragment, icon and label, so they must keep the same length and order. Index 0 is the
        // NFC tab, so without NFC the loop adds no tab at all.
        for (int i = 0; i < count; i++) {
            //不存在nfc功能不显示碰碰付界面
            if (i == 0 && !nfcEnabled) {
                continue;
            }
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);
        }
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    @SuppressLint("InflateParams")
    private View getTabItemView(int index) {
        // Each call inflates a fresh tab_item_view_fk holding the icon and label for that index.
        View view = layoutInflater.inflate(R.layout.tab_item_view_fk, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setImageResource(mImageViewArray[index]);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(mTextviewArray[index]);
        return view;
    }

    /**
     * Returns the reopen intent created in initViewOnCreate, unless it has been replaced through
     * the setter.
     */
    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

    public NfcAdapter getNfcAdapter() {
        return nfcAdapter;
    }

    public void setNfcAdapter(NfcAdapter nfcAdapter) {
        this.nfcAdapter = nfcAdapter;
    }

    public int getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(int sysVersion) {
        this.sysVersion = sysVersion;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

}
