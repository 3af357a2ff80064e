/*
 * Displays one bound bank card passed in as the Serializable extra "bank": its name, its logo
 * loaded with Glide, and its card id after a masked prefix. The pay-record button forwards the
 * card id to ZhangDanActivity, and the layout's list view is hidden.
 */
package com.ly.ui.wode.yinhangka;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.base.BaseActivity;
import com.ly.http.response.bank.BankListResponse;
import com.ly.ui.R;
import com.ly.ui.jikazhangdan.ZhangDanActivity;

public class BankCardDetailActivity extends BaseActivity {
	
	private Button btn_xiaofei_records;
	private ListView listView = null;
	private TextView cardNameEdit;
	private TextView kahaoEdit;
	private BankListResponse.Bank card;
	private ImageView ka_img;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ji_ka_detail);

		btn_xiaofei_records = (Button) findViewById(R.id.btn_pay_record);
		// The launching intent must carry extras with a "bank" entry; the card is read once here
		// and used later by the click handler and initData.
		card = (BankListResponse.Bank) getIntent().getExtras().getSerializable("bank");
		cardNameEdit = (TextView) findViewById(R.id.ka_name);
		kahaoEdit = (TextView) findViewById(R.id.kahao);
		ka_img = (ImageView) findViewById(R.id.ka_img);

		// The image path is a fixed upload prefix plus getBankImg(); the white credit-card
		// drawable shows until the load completes.
		Glide.with(this)
				.load("http://images.example:8088/app/upload/" + card.getBankImg())
				.centerCrop()
				.placeholder(R.drawable.ic_credit_card_white)
				.crossFade()
				.into(ka_img);

		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		btn_xiaofei_records.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("cardId", card.getCardId());
				openActivity(ZhangDanActivity.class, bundle);
			}
		});

		listView = (ListView) findViewById(R.id.jika_detail_list);
		listView.setVisibility(View.GONE);
	}

	/**
	 * The text fields are refreshed from the same card object on every resume, not only at
	 * creation.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		cardNameEdit.setText(card.getBankName());
		kahaoEdit.setText("**** **** **** " + card.getCardId());
	}

}
