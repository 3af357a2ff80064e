/*
 * Shows one bill, read-only, carried as a serialized MqttResponse under the key "bill". initView
 * binds every view first. initData then fills the texts, loads the trade image with Glide and
 * builds one row per product through ShowCommentList. initViewOnCreate then hides the return
 * button and shows the remark and fee sections only when they have values. All data comes from
 * bill.getContent(), so the extra must be present.
 */
package com.ly.ui.zhangdan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.base.BaseActivity;
import com.ly.http.response.pay.SoftCardPaymentResponse;
import com.ly.mqtt.MqttResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

/**
 * 账单详情
 *
 */
public class ZhangReturnActivity extends BaseActivity {
	private ImageView iv_detail_pic;
	private TextView iv_detail_tradeName;
	private TextView iv_detail_direction;
	private TextView iv_detail_amount;
	private TextView iv_detail_orderStatus;
	private TextView tv_detail_name1;
	private TextView tv_zd_name1;
	private TextView tv_zd_zhanghu;
	private TextView tv_detail_name2;
	private TextView tv_zd_name2;
	private TextView tv_detail_time;
	private TextView tv_detail_orderNo;
	private TextView tv_detail_type;
	private LinearLayout ll_detail_zhanghu;
	private LinearLayout ll_detail_item;
	private View zhanghu_line;
	private Button tuihuo_btn;
	/**
	 * Set once from the intent and read by every fill step.
	 */
	private MqttResponse bill;
	private LinearLayout ll_detail_fee;
	private TextView tv_zhangdan_remark;
	private TextView tv_detail_fee;
	
	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.zhangdan_detail);
		Bundle bundle = this.getIntent().getExtras();
		bill = (MqttResponse) bundle.getSerializable("bill");
		// initView must run before initData, because initData writes into the fields that initView
		// assigns.
		initView();
		initData();
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		// The button is hidden in every case on this screen.
		tuihuo_btn.setVisibility(View.GONE);
		
		String remark = bill.getContent().getRemark();
		// An empty or null remark hides the remark view; otherwise the view shows the remark text.
		if (TextUtils.isEmpty(remark)) {
			tv_zhangdan_remark.setVisibility(View.GONE);
		} else {
			tv_zhangdan_remark.setText(remark);
			tv_zhangdan_remark.setVisibility(View.VISIBLE);
		}

		// A missing fee hides its whole row; otherwise the fee is formatted with
		// YHHelper.formatMoney and shown with the 元 suffix.
		String txnFee = bill.getContent().getTxnFee();

		if (TextUtils.isEmpty(txnFee)) {
			ll_detail_fee.setVisibility(View.GONE);
		} else {
			ll_detail_fee.setVisibility(View.VISIBLE);
			tv_detail_fee.setText(YHHelper.formatMoney(txnFee) + "元");
		}

	}

	private void initData() {
		// tradeName is compared with equals below, so it must not be null.
		String tradeName = bill.getContent().getTradeName();
		iv_detail_tradeName.setText(tradeName);
		iv_detail_direction.setText(bill.getContent().getDirection());
		iv_detail_amount.setText(YHHelper.formatMoney(bill.getContent().getAmount()) + "元");
		iv_detail_orderStatus.setText(bill.getContent().getOrderStatus());
		tv_detail_time.setText(bill.getContent().getOrderTime());
		tv_detail_orderNo.setText(bill.getContent().getOrderNum());
		tv_detail_type.setText(bill.getContent().getPayType());
		// The image path is the trade image name appended to a fixed upload base, with a card
		// placeholder shown until the image loads.
		Glide.with(this)
				.load("http://files.example:8088/app/upload/" + bill.getContent().getTradeImg())
				.centerCrop()
				.placeholder(R.drawable.ic_credit_card_s)
				.crossFade()
				.into(iv_detail_pic);
		// For these four trade names the receiving side is listed first and the paying side
		// second; every other name reverses both the order and the row labels.
		if (tradeName.equals("收款") || tradeName.equals("退款") || tradeName.equals("充值") || tradeName.equals("提现")) {
			tv_zd_name1.setText("收款方");
			tv_zd_zhanghu.setText("收款账户");
			tv_zd_name2.setText("付款方");
			tv_detail_name1.setText(bill.getContent().getReceivablesName());
			tv_detail_name2.setText(bill.getContent().getPaymentName());
		}
		else {
			tv_zd_name1.setText("付款方");
			tv_zd_zhanghu.setText("付款账户");
			tv_zd_name2.setText("收款方");
			tv_detail_name1.setText(bill.getContent().getPaymentName());
			tv_detail_name2.setText(bill.getContent().getReceivablesName());
		}
		ShowCommentList();
	}
	
	private void ShowCommentList() {
		// An empty product list hides the account section and its divider; otherwise each product
		// becomes one row appended to ll_detail_item.
		List<SoftCardPaymentResponse.SoftCardProduce> componentList = bill.getContent().getPrdtList();
		if (componentList.size() == 0) {
			ll_detail_zhanghu.setVisibility(View.GONE);
			zhanghu_line.setVisibility(View.GONE);
		} else {
			ll_detail_zhanghu.setVisibility(View.VISIBLE);
			zhanghu_line.setVisibility(View.VISIBLE);
			for (int i = 0; i < componentList.size(); i++) {
				SoftCardPaymentResponse.SoftCardProduce softCardProduce = componentList.get(i);
				// Each row is horizontal: the title, an empty spacer, then the amount.
				LinearLayout linearLayout = new LinearLayout(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(lp);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView tv_title = new TextView(this);
				tv_title.setText(softCardProduce.getPrdtTitle());
				tv_title.setTextSize(16f);
				tv_title.setTextColor(getResources().getColor(R.color.detail_txt_color));
				
				TextView tv_money = new TextView(this);
				// transAmount is in hundredths and is shown unformatted; for example "350" becomes
				// 3.5, printed after the direction text and before the settlement unit.
				double fMoney = Double.valueOf(softCardProduce.getTransAmount()) / 100;
				tv_money.setText(bill.getContent().getDirection() + " " + fMoney + softCardProduce.getSttlUnit());
				tv_money.setTextSize(16f);
				tv_money.setTextColor(getResources().getColor(R.color.detail_txt_color));

				TextView tv_empty = new TextView(this);
				// The spacer's weight of 1 takes all leftover width, which pushes the amount to
				// the right edge of the row.
				tv_empty.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
				linearLayout.addView(tv_title);
				linearLayout.addView(tv_empty);
				linearLayout.addView(tv_money);
				ll_detail_item.addView(linearLayout);
			}
		}
	}

	private void initView() {
	
		iv_detail_pic = (ImageView) findViewById(R.id.iv_detail_pic);
		iv_detail_tradeName = (TextView) findViewById(R.id.iv_detail_tradeName);
		iv_detail_direction = (TextView) findViewById(R.id.iv_detail_direction);
		iv_detail_amount = (TextView) findViewById(R.id.iv_detail_amount);
		iv_detail_orderStatus = (TextView) findViewById(R.id.iv_detail_orderStatus);
		tv_detail_name1 = (TextView) findViewById(R.id.tv_detail_name1);
		tv_zd_name1 = (TextView) findViewById(R.id.tv_zd_name1);
		tv_zd_zhanghu = (TextView) findViewById(R.id.tv_zd_zhanghu);
		tv_detail_name2 = (TextView) findViewById(R.id.tv_detail_name2);
		tv_zd_name2 = (TextView) findViewById(R.id.tv_zd_name2);
		tv_detail_time = (TextView) findViewById(R.id.tv_detail_time);
		tv_detail_orderNo = (TextView) findViewById(R.id.tv_detail_orderNo);
		tv_detail_type = (TextView) findViewById(R.id.tv_detail_type);
		ll_detail_zhanghu = (LinearLayout) findViewById(R.id.ll_detail_zhanghu);
		ll_detail_item = (LinearLayout) findViewById(R.id.ll_detail_item);
		zhanghu_line = (View) findViewById(R.id.zhanghu_line);
		tuihuo_btn = (Button) findViewById(R.id.tuihuo_btn);
		ll_detail_fee = (LinearLayout) findViewById(R.id.ll_detail_fee);
		tv_zhangdan_remark = (TextView) findViewById(R.id.tv_zhangdan_remark);
		tv_detail_fee = (TextView) findViewById(R.id.tv_detail_fee);

	}
}
