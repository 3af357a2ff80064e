/*
 * Shows the cards offered for a scan-to-pay, one item_pay_type row each, with the brand name
 * followed by the tail number in brackets. A null list is treated as empty, and rows are recycled
 * through a one-field holder.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.http.response.pay.SweepPayDetailResponse;
import com.ly.ui.R;

import java.util.List;

/**
 * 扫码付款时可选的付款卡列表
 */
public class PayModeAdspter extends BaseAdapter {
    private List<SweepPayDetailResponse.CardList> list;
    private Context context;

    public PayModeAdspter(Context context, List<SweepPayDetailResponse.CardList> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each new row gets its inflater from the stored context, since this adapter keeps no
            // inflater field.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_pay_type, null);
            holder.tv_pay_name = (TextView) convertView.findViewById(R.id.tv_pay_name);
            // The amount view is hidden once, at inflation. Recycled rows were created by this
            // same branch, so they keep it hidden and the bind step need not repeat it.
            convertView.findViewById(R.id.tv_pay_amount).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SweepPayDetailResponse.CardList card = list.get(position);
        // Example: brand name ABC with tail 1234 reads ABC(1234).
        holder.tv_pay_name.setText(card.getCardBrandName() + "(" + card.getTailNum() + ")");
        return convertView;
    }

    private class ViewHolder {
        TextView tv_pay_name;
    }
}
