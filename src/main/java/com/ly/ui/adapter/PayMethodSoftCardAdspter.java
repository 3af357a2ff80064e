/*
 * Lists the user's cards as map rows and marks one of them with a check. The owner chooses the
 * marked row through setSelectedPosition and then refreshes the list, and getView compares each
 * position with that index.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ly.ui.R;

import java.util.List;
import java.util.Map;

/**
 * 默认付款卡设置列表: 行数据 "name"(卡品牌) 和 "kahao"(卡尾号)，选中行显示勾
 */
public class PayMethodSoftCardAdspter extends BaseAdapter {
    private List<Map<String, Object>> data;
    private LayoutInflater layoutInflater;
    /**
     * -1 matches no row, so no check shows until a position is set.
     */
    private int selectedPosition = -1;

    public PayMethodSoftCardAdspter(Context context, List<Map<String, Object>> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index. Call notifyDataSetChanged afterwards, since rows already on screen
     * keep their old check until they are bound again.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_pay_method_soft_card, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_soft_card_name);
            holder.kahao = (TextView) convertView.findViewById(R.id.tv_soft_card_kahao);
            holder.check = (TextView) convertView.findViewById(R.id.tv_soft_card_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = data.get(position);
        holder.name.setText(String.valueOf(item.get("name")));
        // The tail number is wrapped in brackets, so a kahao value of 1234 shows as (1234).
        holder.kahao.setText("(" + item.get("kahao") + ")");
        // Visibility is set on every bind because a recycled row may still show an old check.
        // INVISIBLE instead of GONE keeps the check's space, so all rows keep the same layout.
        holder.check.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        TextView kahao;
        TextView check;
    }
}
