/*
 * Lists transit cards as rows showing the brand name with a card id in brackets, and a marker icon
 * on the right for flagged cards. Each row is inflated once, with its views cached in a holder on
 * the tag. No image is loaded into the left icon here, so it shows whatever the layout defines.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.http.response.transit.TransitCardListResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class TransitAdapter extends BaseAdapter {
	private List<TransitCardListResponse.TransitList> list;
	private Context context;

	public TransitAdapter(Context context, List<TransitCardListResponse.TransitList> list) {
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
		if (convertView == null) {
			payType = new PayTypeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_transit_type, null);
			payType.tv_pay_name = (TextView) convertView
					.findViewById(R.id.tv_pay_name);
			payType.iv_pay_typec_img = (ImageView) convertView
					.findViewById(R.id.iv_pay_typec_img);
			payType.iv_pay_typec_right = (ImageView) convertView
					.findViewById(R.id.iv_pay_typec_right);
			convertView.setTag(payType);
		} else {
			payType = (PayTypeViewHolder) convertView.getTag();
		}
		TransitCardListResponse.TransitList transit = list.get(position);
		// The card id goes through YHHelper.subCardId before being put in brackets, so the label
		// is the brand name followed by that result in parentheses.
		payType.tv_pay_name.setText(transit.getBrandName()+"("+YHHelper.subCardId(transit.getCardId())+")");
		// Flag "1" shows the right-hand icon; any other value sets GONE, which a recycled row
		// needs in order to drop an icon shown for an earlier card.
		if(transit.getFlag().equals("1")){
			payType.iv_pay_typec_right.setVisibility(View.VISIBLE);
		}else{
			payType.iv_pay_typec_right.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class PayTypeViewHolder {
		TextView tv_pay_name;
		ImageView iv_pay_typec_img;
		ImageView iv_pay_typec_right;
	}
}
