/*
 * Shows a payment success receipt built from the launching intent's extras: trade name, direction,
 * formatted amount, payee and payer names, target account with the real amount, and a trade image
 * loaded with Glide. The confirm button, the back bar and the hardware back key all go through
 * finishThis. That method posts a JDChongZhiSuccessEvent on the default EventBus before finishing,
 * so subscribers hear of the success whichever way the user leaves.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.base.BaseActivity;
import com.ly.event.JDChongZhiSuccessEvent;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessActivity extends BaseActivity{

	private TextView iv_detail_tradeName;//交易名称
	private TextView iv_detail_direction;//交易方向
	private TextView iv_detail_amount;//交易金额
	private TextView tv_detail_name1;//项目名称
	private TextView tv_detail_name2;//业务名称
	private TextView tv_detail_item;//交易内容
	private ImageView iv_detail_pic;//行业图片
	private Button btn_pay_comfirm;
	private Bundle bundle;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_pay_success);
		// initData must run first because initView dereferences bundle for every field it fills.
		initData();
		initView();
	}
	
	private void initData() {
		bundle = this.getIntent().getExtras();
	}
	
	private void initView() {
		iv_detail_pic = (ImageView) findViewById(R.id.iv_detail_pic);
		iv_detail_tradeName = (TextView) findViewById(R.id.iv_detail_tradeName);
		iv_detail_direction = (TextView) findViewById(R.id.iv_detail_direction);
		iv_detail_amount = (TextView) findViewById(R.id.iv_detail_amount);
		tv_detail_name1 = (TextView) findViewById(R.id.tv_detail_name1);
		tv_detail_name2 = (TextView) findViewById(R.id.tv_detail_name2);
		tv_detail_item = (TextView) findViewById(R.id.tv_detail_item);
		btn_pay_comfirm = (Button) findViewById(R.id.btn_pay_comfirm);
		
		iv_detail_tradeName.setText(bundle.getString("tradeName"));
		iv_detail_direction.setText(bundle.getString("direction"));
		// The raw "rechargeAmt" string goes through YHHelper.formatMoney, and the yuan unit is
		// appended to the result.
		iv_detail_amount.setText(YHHelper.formatMoney(bundle.getString("rechargeAmt"))+"元");
		tv_detail_name1.setText(bundle.getString("receivablesName"));
		tv_detail_name2.setText(bundle.getString("paymentName"));
		// Joins the target account name, a space, and the formatted "realAmount" with the yuan
		// unit appended.
		tv_detail_item.setText(bundle.getString("toAccountName")+" "+YHHelper.formatMoney(bundle.getString("realAmount"))+"元");
		// The "tradeImg" extra is appended to a fixed upload path to form the image URL; the card
		// icon shows while loading, then the image is center-cropped and cross-faded in.
		Glide.with(this)
		.load("http://manage.example:8088/appmanage/upload/"+bundle.getString("tradeImg"))
		.centerCrop()
		.placeholder(R.drawable.ic_credit_card_s)
		.crossFade()
		.into(iv_detail_pic);
		
		btn_pay_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
		
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishThis();
			}
		});
		
	}
	/**
	 * The single exit path: the event carries an empty message and is posted before
	 * finishActivity, so subscribers receive it while this screen is still finishing.
	 */
	public void finishThis() {
		EventBus.getDefault().post(new JDChongZhiSuccessEvent(""));
		finishActivity();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is routed to finishThis and super.onKeyDown is skipped, so the success
		// event is posted on this exit too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishThis();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
