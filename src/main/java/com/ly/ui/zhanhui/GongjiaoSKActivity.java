/*
 * Hosts the two exhibition bus payment tabs, tap-to-pay and scan-to-pay, in a FragmentTabHost. On
 * creation it registers with AppManager, reads whether NFC is on and builds the tabs, adding the
 * tap-to-pay tab only when NFC is enabled. It also prepares a single-top PendingIntent aimed at
 * itself. The fragments read the NFC adapter and pending intent through the getters here. Resuming
 * locks the screen to portrait.
 */
package com.ly.ui.zhanhui;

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

import com.ly.base.AppManager;
import com.ly.base.BaseFragmentActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.card.SoftcardCheckResponse;
import com.ly.http.service.ICardService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.NFCUtil;

import retrofit2.Call;

public class GongjiaoSKActivity extends BaseFragmentActivity {
	// FragmentTabHost
	private FragmentTabHost mTabHost = null;
	// Tab选项卡的Layout布局
	private LayoutInflater layoutInflater;

	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { GJPengPengFuFragment.class, GJSaoMaFuFragment.class };

	// 选项卡图片数组
	private int mImageViewArray[] = { R.drawable.tab_pengpengfu_btn, R.drawable.tab_saomafu_btn };

	// 选项卡文字数组
	private String mTextviewArray[] = { "碰碰付", "扫码付" };

	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	
	private int sysVersion;
	
	private boolean nfcEnabled;
	
	@Override
	public void initViewOnCreate() {
		this.setContentView(R.layout.activity_home_main);
		
		AppManager.getInstance().addActivity(this);
		
		// Read once before initView, which uses it to decide whether tab 0 is added.
		nfcEnabled = NFCUtil.isNFCEnabled(this);

		initView();

		// FLAG_ACTIVITY_SINGLE_TOP makes a fired intent reach the running instance through
		// onNewIntent instead of starting a new one.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		
		if (nfcEnabled) {
		}
	}

	@Override
	protected void onResume() {
 		// Forces portrait before super.onResume, and only when another orientation was requested,
 		// so the request is not repeated.
 		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		}
		super.onResume();
		
		if (nfcEnabled) {
		}
	}
	
	private void checkSoftCard() {
		Call<SoftcardCheckResponse> call = HttpUtil.getManageService(ICardService.class).softcardCheck();

		call.enqueue(new HttpCommonCallback<SoftcardCheckResponse>() {
			@Override
			protected void doSuccessResponse(Call<SoftcardCheckResponse> call, SoftcardCheckResponse respBody) {
				if (respBody.getHead().isSuccessful()) {
					// A check value of "1" disables the second tab widget child and switches to
					// tab 0; any other value enables it again.
					if (respBody.getMessage().getCheck().equals("1")) {
						mTabHost.getTabWidget().getChildAt(1).setEnabled(false);
						mTabHost.setCurrentTab(0);
					} else {
						mTabHost.getTabWidget().getChildAt(1).setEnabled(true);
					}
				}
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTabHost = null;
	}

	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);
		
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTabHost.getTabWidget().setDividerDrawable(null);

		mTabHost.setBackgroundResource(R.color.bg_color);
		// The tab count follows fragmentArray, so the image and text arrays must be at least as
		// long.
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// Index 0 is skipped when NFC is off, so scan-to-pay becomes the only tab, at widget
			// position 0; each tab's tag is its text.
			if (i != 0 || nfcEnabled) {
				// 为每一个Tab按钮设置图标、文字和内容
				TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i));
				// 将Tab按钮添加进Tab选项卡中
				mTabHost.addTab(tabSpec, fragmentArray[i], null);
			}
		}
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	@SuppressLint("InflateParams")
	private View getTabItemView(int index) {
		// Builds one tab button from the shared arrays at the given index: icon from
		// mImageViewArray, label from mTextviewArray.
		View view = layoutInflater.inflate(R.layout.tab_item_view_fk, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);
		return view;
	}

	public PendingIntent getPendingIntent() {
		return pendingIntent;
	}

	public void setPendingIntent(PendingIntent pendingIntent) {
		this.pendingIntent = pendingIntent;
	}

	public NfcAdapter getNfcAdapter() {
		// Returns what setNfcAdapter last stored, or null before that; GJPengPengFuFragment checks
		// for null before using it.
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
