/*
 * Entry screen that prepares SDK storage on every launch and, using a stored first-launch flag,
 * either shows a swipeable intro or goes straight to login. initViewOnCreate reads the flag and
 * runs initSDK. It then builds one page view per image resource and hands the list to the pager,
 * which the circle indicator follows. The intro's last page carries the button that clickButton
 * routes to LoginActivity.
 */
package com.ly.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.ui.adapter.WelcomeAdapter;
import com.ly.ui.view.CirclePagerIndicator;
import com.ly.utils.SDKSecurity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

	private ViewPager vp_welcome;
	private CirclePagerIndicator cpi_welcome;
	private SharedPreferences preferences;
	/**
	 * Defaults to true when the key has never been written, so only a fresh install takes the
	 * intro branch.
	 */
	private boolean isFirst = false;// 判断是否为初次登陆
	private int[] imgIds = null;
	private String[] arrWelName = null;
	private List<View> list = null;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
		vp_welcome = (ViewPager) findViewById(R.id.vp_welcome);
		cpi_welcome = (CirclePagerIndicator) findViewById(R.id.cpi_welcome);
		preferences = getSharedPreferences("flashpay_sp", MODE_PRIVATE);
		isFirst = preferences.getBoolean("isFirst", true);
		initSDK();
		if (isFirst) {
			SharedPreferences.Editor editor = preferences.edit();
			// The flag is cleared right away with commit, which writes synchronously, so later
			// launches take the login branch.
			editor.putBoolean("isFirst", false);
			editor.commit();
			
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finishActivity();
		}
		TypedArray images = getResources().obtainTypedArray(R.array.arrImgIds);
		arrWelName = getResources().getStringArray(R.array.arrWelName);
		imgIds = new int[images.length()];
		list = new ArrayList<View>();
		// Each index pairs image i with caption arrWelName[i], so the caption array must hold at
		// least as many entries as the image array or this loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < images.length(); i++) {
			imgIds[i] = images.getResourceId(i, 0);
			View view = LayoutInflater.from(this).inflate(R.layout.layout_welcome_last, null);
			ImageView iv_welcome_last = (ImageView) view.findViewById(R.id.iv_welcome_last);
			TextView tv_welcome_last = (TextView) view.findViewById(R.id.tv_welcome_last);
			Button btn_welcome_last = (Button) view.findViewById(R.id.btn_welcome_last);
			iv_welcome_last.setImageResource(imgIds[i]);
			tv_welcome_last.setText(arrWelName[i]);
			// Only the final page makes its button visible; with three images, only i == 2 does.
			if (i == images.length() - 1) {
				btn_welcome_last.setVisibility(View.VISIBLE);
			}
			list.add(view);
		}
		vp_welcome.setAdapter(new WelcomeAdapter(list));
		cpi_welcome.setViewPager(vp_welcome);
	}
	
	/**
	 * 初始化SDK
	 */
	private void initSDK() {
		initFileDirs();
		SDKSecurity.SavePackFile(getApplicationContext());
		SDKSecurity.initSDK();
	}

	/**
	 * 创建文件夹
	 */
	private void initFileDirs() {
		/* 创建容器文件夹 */
		String packPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/Container/";
		File pFile = new File(packPath);
		// mkdirs also creates any missing parent folders; its boolean result is ignored, so a
		// failed create goes unnoticed here.
		if (!pFile.exists()) {
			pFile.mkdirs();// 如果对应的文件夹不存在，则创建新的文件夹
		}
		/* 创建卡文件文件夹 */
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Zcsmart/PECCKS/CardFiles/";
		File fFile = new File(filePath);
		if (!fFile.exists()) {
			fFile.mkdirs();
		}
	}

	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.btn_welcome_last:
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finishActivity();
			break;
		}
	}
}
