/*
 * Lists payment modes as rows with a name, an icon and, for modes of type "1", a balance line.
 * getView inflates a row once, keeps its three child views in a holder on the row's tag, then
 * fills them for each position. The icon comes from Glide, using the mode's image name appended to
 * a fixed upload base URL.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.http.response.pay.PaymentModeResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class PayTypesAdapter extends BaseAdapter {
	private List<PaymentModeResponse.PayMode> list;
	private Context context;

	public PayTypesAdapter(Context context, List<PaymentModeResponse.PayMode> list) {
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
					R.layout.item_pay_type, null);
			payType.tv_pay_name = (TextView) convertView
					.findViewById(R.id.tv_pay_name);
			payType.tv_pay_amount = (TextView) convertView
					.findViewById(R.id.tv_pay_amount);
			payType.iv_pay_typec_img = (ImageView) convertView
					.findViewById(R.id.iv_pay_typec_img);
			convertView.setTag(payType);
		} else {
			payType = (PayTypeViewHolder) convertView.getTag();
		}
		PaymentModeResponse.PayMode payMode = list.get(position);
		payType.tv_pay_name.setText(payMode.getOutPrdtName());
		// Type "1" rows show the amount formatted by YHHelper.formatMoney, followed by the mode's
		// unit; the unit falls back to 元 when it is null or empty, so unit "" gives 余额 + formatted
		// amount + 元.
		if(payMode.getType().equals("1")){
			String unit = payMode.getUnit();
			if(TextUtils.isEmpty(unit)){
				unit = "元";
			}
			payType.tv_pay_amount.setText("余额"+YHHelper.formatMoney(payMode.getAmount())+unit);
			payType.tv_pay_amount.setVisibility(View.VISIBLE);
		}else{
			// GONE is set explicitly because a recycled row may still show the balance of a type
			// "1" mode it displayed before.
			payType.tv_pay_amount.setVisibility(View.GONE);
		}
		Glide.with(context)
				.load("http://images.example:8088/appmanage/upload/"
						+ payMode.getImg()).centerCrop()
				.placeholder(R.drawable.ic_credit_card_blue_s).crossFade()
				.into(payType.iv_pay_typec_img);

		return convertView;
	}

	public class PayTypeViewHolder {
		TextView tv_pay_name;
		TextView tv_pay_amount;
		ImageView iv_pay_typec_img;
	}
}
