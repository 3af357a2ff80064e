/*
 * Shows the failure text passed under desc on a result screen, and closes the screen when the back
 * area is tapped.
 */
package com.ly.ui.jikazhangdan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

import org.apache.commons.lang.StringUtils;

public class TuiHuoFailActivity extends BaseActivity {

	private TextView fail_result;
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tuihuo_fail);
		fail_result = (TextView) findViewById(R.id.fail_result);
		String result = getString("desc");
		
		// A null or empty desc becomes an empty string, so the label is blank rather than set from
		// null.
		if(StringUtils.isEmpty(result)){
			result="";
		}
		fail_result.setText(result);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

	}

}
