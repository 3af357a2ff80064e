/*
 * Lists the products held on one card, each with its title, its balance plus settlement unit, and
 * recharge and withdrawal buttons shown or hidden by per-product flags. The card itself comes in
 * separately through setCard. Both button callbacks pass that card, together with the row's
 * CardDetail, to the listener set through setOnPayListener or setOnWithDrawalListener. Rows are
 * inflated once, cached in a Zujian holder kept as the view tag, and rebound on reuse.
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

import com.ly.http.response.card.CardDetailResponse;
import com.ly.http.response.card.CardListResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class JiKaDetailAdspter extends BaseAdapter {
    private List<CardDetailResponse.CardDetail> data;
    private LayoutInflater layoutInflater;
    private Activity activity;
    /**
     * Shared by every row and null until setCard is called. The click handlers read it at tap
     * time, so a later setCard also reaches rows already on screen.
     */
    private CardListResponse.Card card;

    public JiKaDetailAdspter(Activity activity, List<CardDetailResponse.CardDetail> data) {
        this.activity = activity;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public final class Zujian {
        public TextView prdtTitle;
        public TextView blance;
        public Button btn_chongzhi;
        public Button btn_tixian;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.ji_ka_detail_list, null);
            zujian.prdtTitle = (TextView) convertView.findViewById(R.id.prdtTitle);
            zujian.blance = (TextView) convertView.findViewById(R.id.blance);
            zujian.btn_chongzhi = (Button) convertView.findViewById(R.id.btn_chongzhi);
            zujian.btn_tixian = (Button) convertView.findViewById(R.id.btn_tixian);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        final CardDetailResponse.CardDetail cardDetail = data.get(position);
        zujian.prdtTitle.setText(cardDetail.getPrdtTitle());
        // A space separates amount and unit: if formatMoney gives "10.00" and the unit is "元", the
        // row shows "10.00 元".
        zujian.blance.setText(YHHelper.formatMoney(cardDetail.getBalance()) + " " + cardDetail.getSttlUnit());

        // Recharge shows only when the flag is exactly "0". This check calls equals on the flag
        // directly, so getIsAvailable must not return null.
        if (cardDetail.getIsAvailable().equals("0")) {
            zujian.btn_chongzhi.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            zujian.btn_chongzhi.setVisibility(View.INVISIBLE);
        }
        // Withdrawal shows only when the flag is non-empty and equal to "0"; a null or empty flag
        // hides the button.
        if (!TextUtils.isEmpty(cardDetail.getIsWithdrawals()) && cardDetail.getIsWithdrawals().equals("0")) {
            zujian.btn_tixian.setVisibility(View.VISIBLE);
        } else {
            zujian.btn_tixian.setVisibility(View.INVISIBLE);
        }
        // The listeners are replaced on every bind, so a recycled row's buttons report the
        // CardDetail of the item it now shows. If no listener is set, taps do nothing.
        zujian.btn_chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payListener != null) {
                    payListener.onPayListener(card, cardDetail);
                }
            }
        });
        zujian.btn_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (withDrawalListener != null) {
                    withDrawalListener.onWithDrawalListener(card, cardDetail);
                }
            }
        });
        return convertView;
    }

    public List<CardDetailResponse.CardDetail> getData() {
        return data;
    }

    public void setData(List<CardDetailResponse.CardDetail> data) {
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

    private payListener payListener;

    /**
     * Receives the shared card and the tapped row's product when the recharge button is pressed.
     */
    public interface payListener {
        public void onPayListener(CardListResponse.Card card, CardDetailResponse.CardDetail cardDetail);
    }

    public void setOnPayListener(payListener payListener) {
        this.payListener = payListener;
    }

    private withDrawalListener withDrawalListener;

    public interface withDrawalListener {
        public void onWithDrawalListener(CardListResponse.Card card, CardDetailResponse.CardDetail cardDetail);
    }

    public void setOnWithDrawalListener(withDrawalListener withDrawalListener) {
        this.withDrawalListener = withDrawalListener;
    }

}
