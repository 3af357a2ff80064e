/*
 * Lists the accounts under one card, each row with a product title, a balance with its settlement
 * unit, and recharge and withdrawal buttons. Clicks go to the listeners set through
 * setOnRechargeListener and setOnWithDrawalListener, and the withdrawal callback also receives the
 * card stored by setCard. Button visibility is worked out per row from the account's availability
 * and withdrawal flags. Listeners and card are read at click time, so they may be set after the
 * list is shown.
 */
package com.ly.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ly.http.response.card.CardListResponse;
import com.ly.http.response.suixingchong.HardCardDetailResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class SxcDetailAdspter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater layoutInflater;
	private List<HardCardDetailResponse.Account> data;// 泛型
	/**
	 * Card handed to every withdrawal callback; it stays null until setCard is called.
	 */
	private CardListResponse.Card card;
	public void setOnRechargeListener(rechargeListener rechargeListener) {
		this.rechargeListener = rechargeListener;

	}

	private rechargeListener rechargeListener;
	
	private withDrawalListener withDrawalListener;
	/**
	 * Callback for a row's recharge button; receives the account bound to that row.
	 */
	public interface rechargeListener{
		public void onRechargeListener(HardCardDetailResponse.Account accountBean );
	}
	
	public interface withDrawalListener{
		public void onWithDrawalListener(CardListResponse.Card card,HardCardDetailResponse.Account account_);
	}

	public void setOnWithDrawalListener(withDrawalListener withDrawalListener) {
		this.withDrawalListener = withDrawalListener;

	}
	
	public SxcDetailAdspter(Activity activity, List<HardCardDetailResponse.Account> data) {
		this.activity = activity;
		this.data = data;
		layoutInflater = LayoutInflater.from(activity);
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
		// Every row reports id 0 whatever its position.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {// 返回具体哪个item
		final Zujian zujian;
		if (convertView == null) {
			zujian = new Zujian();
			// 获取到item容器
			convertView = layoutInflater.inflate(R.layout.ji_ka_detail_list,
					null);
			zujian.prdtTitle = (TextView) convertView
					.findViewById(R.id.prdtTitle);
			zujian.blance = (TextView) convertView
					.findViewById(R.id.blance);
			zujian.btn_chongzhi = (Button) convertView
					.findViewById(R.id.btn_chongzhi);
			zujian.btn_tixian = (Button) convertView
					.findViewById(R.id.btn_tixian);
					
			convertView.setTag(zujian);

		} else {
			zujian = (Zujian) convertView.getTag();
		}
		final HardCardDetailResponse.Account cardDetail = data.get(position);
		zujian.prdtTitle.setText(cardDetail.getPrdtTitle());
		zujian.blance.setText(YHHelper.formatMoney(cardDetail.getBlance())
				+ " " + cardDetail.getSttlUnit());
		// Click listeners are replaced on each bind, so a recycled row's buttons act on the
		// account now at this position, not the one it showed before.
		zujian.btn_chongzhi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, the click does nothing.
				if (rechargeListener != null) {
					rechargeListener.onRechargeListener(cardDetail);
				}
			}

		});
		
		
		zujian.btn_tixian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (withDrawalListener != null) {
					withDrawalListener.onWithDrawalListener(card,cardDetail);
				}
			}

		});
		
		
		// isAvailable "0" hides recharge with INVISIBLE, which keeps its space in the row; any
		// other value shows it.
		if (cardDetail.getIsAvailable().equals("0")) {
			zujian.btn_chongzhi.setVisibility(View.INVISIBLE);
		} else {
			zujian.btn_chongzhi.setVisibility(View.VISIBLE);
		}
		
		
		// Withdrawal shows only when isWithdrawals is exactly "1"; null, empty or any other value
		// hides it, so both "0" and "" give INVISIBLE.
		if (!TextUtils.isEmpty(cardDetail.getIsWithdrawals())) {
			if(cardDetail.getIsWithdrawals().equals("1")){
				zujian.btn_tixian.setVisibility(View.VISIBLE);
			}else{
				zujian.btn_tixian.setVisibility(View.INVISIBLE);
				
			}
		} else {
			zujian.btn_tixian.setVisibility(View.INVISIBLE);
		}
		

		return convertView;
	}

	public final class Zujian {// 这个类是用来装item里的子控件
		public TextView prdtTitle;// TextView对应标题
		public TextView blance;
		public Button btn_chongzhi;
		public Button btn_tixian;
		
	}

	/**
	 * setData only swaps the list reference; rows refresh once notifyDataSetChanged is called.
	 */
	public List<HardCardDetailResponse.Account> getData() {
		return data;
	}

	public void setData(List<HardCardDetailResponse.Account> data) {
		this.data = data;
	}

	public LayoutInflater getLayoutInflater() {
		return layoutInflater;
	}

	public void setLayoutInflater(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	public Activity getContext() {
		return activity;
	}

	public void setContext(Activity context) {
		this.activity = context;
	}

	public CardListResponse.Card getCard() {
		return card;
	}

	public void setCard(CardListResponse.Card card) {
		this.card = card;
	}

}
