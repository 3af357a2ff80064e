/*
 * Shows bank cards as selectable rows, each labelled with the bank name and card id and showing
 * the bank's logo. getView reuses a recycled row through the holder kept in its tag. Glide loads
 * the logo by appending the bank image name to a fixed upload base URL, with a card placeholder
 * shown meanwhile.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.http.response.bank.BankListResponse;
import com.ly.ui.R;

import java.util.List;

public class PayTypeAdapter extends BaseAdapter {
	private List<BankListResponse.Bank> list;
	private Context context;

	public PayTypeAdapter(Context context, List<BankListResponse.Bank> list) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayTypeViewHolder payType;
		// Only a freshly inflated row looks up its child views; a recycled row gets them back from
		// its tag, so setTag must come after the lookups.
		if (convertView == null) {
			payType = new PayTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_pay_type, null);
			payType.tv_pay_name = (TextView) convertView
					.findViewById(R.id.tv_pay_name);
			payType.iv_pay_typec_img = (ImageView) convertView
					.findViewById(R.id.iv_pay_typec_img);
			convertView.setTag(payType);
		} else {
			payType = (PayTypeViewHolder) convertView.getTag();
		}
		BankListResponse.Bank payMode = list.get(position);
		// For a bank named X with card id 1234 the label reads X(1234); the id is not masked or
		// shortened here.
		payType.tv_pay_name.setText(payMode.getBankName()+"("+payMode.getCardId()+")");

		Glide.with(context)
				.load("http://images.example:8088/appmanage/upload/"
						+ payMode.getBankImg()).centerCrop()
				.placeholder(R.drawable.ic_credit_card_blue_s).crossFade()
				.into(payType.iv_pay_typec_img);

		return convertView;
	}

	public class PayTypeViewHolder {
		TextView tv_pay_name;
		ImageView iv_pay_typec_img;
	}
}
