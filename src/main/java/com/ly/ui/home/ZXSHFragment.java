/*
 * Fragment for the smart-life tab that inflates the shared activity_jingqingqidai layout and sets
 * its title text to the tab's label, holding no state.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.base.BaseFragment;
import com.ly.ui.R;

public class ZXSHFragment extends BaseFragment {

	@Override
	public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// ShangJiaFragment inflates this same layout, so only the title text tells the two pages
		// apart.
		View view = inflater.inflate(R.layout.activity_jingqingqidai, container, false);
		TextView tv_title = (TextView)view.findViewById(R.id.titleContent);
		tv_title.setText("智享生活");
		return view;
	}

}
