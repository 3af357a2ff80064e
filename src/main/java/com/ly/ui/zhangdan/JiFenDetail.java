/*
 * Shows one detail record from three intent extras, cardIdFrom, giveNum and orderTime, which
 * ZhangDanFragment2 supplies when a bill detail has a non-empty giveNum; the back row only
 * finishes the screen.
 */
package com.ly.ui.zhangdan;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

public class JiFenDetail extends BaseActivity
{
	private TextView tv_jifen_cardid;
	private TextView tv_jifen;
	private TextView tv_jifen_ordertime;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_jifen);
		
		Bundle bundle = getIntent().getExtras();
		tv_jifen_cardid = (TextView) findViewById(R.id.tv_jifen_cardid);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_jifen_ordertime = (TextView) findViewById(R.id.tv_jifen_ordertime);
		
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finishActivity();
			}
		});
		// Only the last four characters of cardIdFrom are shown, so the extra must be present and
		// at least four characters long.
		String cardIdTo = bundle.getString("cardIdFrom");
		tv_jifen_cardid.setText(YHHelper.fillStringByArgs(
				getResources().getString(R.string.jin_ju_nong_he_cardid), 
				new String[]{cardIdTo.substring(cardIdTo.length() - 4)}));
		
		// giveNum arrives as a string in hundredths; for example "1250" becomes 12.5 before
		// YHHelper.formatMoney formats it.
		double giveNum = Double.parseDouble(bundle.getString("giveNum")) / 100;
		tv_jifen.setText("获赠" + YHHelper.formatMoney(giveNum) + "积分");
		tv_jifen_ordertime.setText(bundle.getString("orderTime"));
	}
}
