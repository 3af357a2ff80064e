/*
 * Lists bank cards as styled rows showing the bank name, a card number formatted by
 * YHHelper.getBankCardId, a credit or debit label, the bank logo and, for cards in contract status
 * "3", a clickable text. Rows are inflated once and their views kept in a holder on the tag.
 * Clicks on that text reach the onSmsListener set through setOnSmsLister, together with the row's
 * position. The listener is read at click time, so it may be set later.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.http.response.bank.BankListResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class YinHangKaAdspter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<BankListResponse.Bank> data;

	public YinHangKaAdspter(Context context, List<BankListResponse.Bank> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();// 多少个item
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);// 获取到item实例
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {// 返回具体哪个item
		Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			// 获取到item容器
			convertView = layoutInflater.inflate(R.layout.yinhang_ka_list,
					null);
			zujian.ka_name = (TextView) convertView.findViewById(R.id.cardName);
			zujian.ka_type = (TextView) convertView.findViewById(R.id.cardType);
			zujian.kahao = (TextView) convertView.findViewById(R.id.cardNo);
			zujian.ka_img = (ImageView) convertView.findViewById(R.id.ka_img);
			zujian.yinghang_ka_bg = (RelativeLayout) convertView.findViewById(R.id.yinghang_ka_bg);
			zujian.tv_item_yhk = (TextView) convertView.findViewById(R.id.tv_item_yhk);

			convertView.setTag(zujian);
		} else {
			zujian = (Zujian) convertView.getTag();
		}
		BankListResponse.Bank bank = data.get(position);
		// 给Item内的控件赋值
		zujian.ka_name.setText(bank.getBankName());
		zujian.kahao.setText(YHHelper.getBankCardId(bank.getCardId()));
		// Card type "1" is labelled 信用卡; any other value, such as "2" or "", gives 借记卡.
		if (bank.getCardType().equals("1")) {
			zujian.ka_type.setText("信用卡");

		} else {
			zujian.ka_type.setText("借记卡");

		}

		// The cast needs corner_border to be a shape drawable, because getDrawable returns a
		// GradientDrawable only for that kind; its fill is then set to zcsmart_color on every
		// bind.
		GradientDrawable gd_rank = (GradientDrawable) context.getResources()
				.getDrawable(R.drawable.corner_border);
		gd_rank.setColor(context.getResources().getColor(R.color.zcsmart_color));
		zujian.yinghang_ka_bg.setBackgroundDrawable(gd_rank);

		Glide.with(context)
				.load("http://images.example:8088/appmanage/upload/"
						+ bank.getBankImg()).centerCrop()
				.placeholder(R.drawable.ic_credit_card_white).crossFade()
				.into(zujian.ka_img);
		// Only contract status "3" shows the text; otherwise it is GONE, so a recycled row drops
		// it when reused for a card in another status.
		if (bank.getContractStatus().equals("3")) {
			zujian.tv_item_yhk.setVisibility(View.VISIBLE);
		} else {
			zujian.tv_item_yhk.setVisibility(View.GONE);
		}

		// position is final, so the listener rebuilt on each bind reports the row it was bound
		// for; with no listener set, the click does nothing.
		zujian.tv_item_yhk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.smsListener(v, position);
				}

			}
		});
		return convertView;
	}

	public final class Zujian {// 这个类是用来装ListView内的一个Item内的控件
		public TextView ka_name;
		public TextView ka_type;
		public TextView kahao;
		public ImageView ka_img;
		public TextView tv_item_yhk;
		public RelativeLayout yinghang_ka_bg;

	}

	public List<BankListResponse.Bank> getData() {
		return data;
	}

	public void setData(List<BankListResponse.Bank> data) {
		this.data = data;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public void setLayoutInflater(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	private onSmsListener listener;

	public void setOnSmsLister(onSmsListener listener) {
		this.listener = listener;

	}

	/**
	 * Callback for the text shown on status "3" cards; view is the clicked text and position is
	 * the row's index in data.
	 */
	public interface onSmsListener {
		public void smsListener(View view, int position);
	}
}
