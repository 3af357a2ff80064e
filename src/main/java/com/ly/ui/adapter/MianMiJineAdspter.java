/*
 * Shows the selectable password-free payment amounts, one row per string, each passed through
 * YHHelper.formatMoney and suffixed with 元. Rows are recycled, but with no holder the text view is
 * looked up again on every bind.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

/**
 * 免密支付可选金额列表
 */
public class MianMiJineAdspter extends BaseAdapter {
    private List<String> data;
    private LayoutInflater layoutInflater;

    public MianMiJineAdspter(Context context, List<String> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // data must be non-null; the count is its size.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_mianmi_jine, null);
        }
        TextView tv_mianmi_jine = (TextView) convertView.findViewById(R.id.tv_mianmi_jine);
        // The raw list string goes to formatMoney. getItem returns that raw string, not the
        // formatted text with 元.
        tv_mianmi_jine.setText(YHHelper.formatMoney(data.get(position)) + "元");
        return convertView;
    }
}
