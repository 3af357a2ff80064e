/*
 * Feeds a ListView with bill rows, each showing the order time, the amount with its unit, the
 * direction, the goods name and a trade image from the upload server. getView inflates a row once,
 * caches its views in a Zujian holder stored as the view tag, and rebinds that holder on every
 * later reuse. The list is held by reference, so a caller that changes it or calls setData must
 * then call notifyDataSetChanged itself.
 */
package com.ly.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.http.response.bill.QueryBillListResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class BillAdspter extends BaseAdapter {
    private List<QueryBillListResponse.Bill> data;
    private LayoutInflater layoutInflater;
    private Context context;

    public BillAdspter(Context context, List<QueryBillListResponse.Bill> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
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

    /**
     * View holder kept in the row's tag, so findViewById runs only when a row is first inflated.
     */
    public final class Zujian {
        TextView title_label;
        TextView date_label;
        TextView money_label;
        TextView direction_label;
        ImageView im_zd_pic;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;
        if (convertView == null) {
            zujian = new Zujian();
            // The row is inflated with no parent, which is why the InflateParams lint check is
            // suppressed on this method.
            convertView = layoutInflater.inflate(R.layout.zhangdan_record, null);
            zujian.date_label = (TextView) convertView.findViewById(R.id.date_label);
            zujian.money_label = (TextView) convertView.findViewById(R.id.money_label);
            zujian.title_label = (TextView) convertView.findViewById(R.id.title_label);
            zujian.direction_label = (TextView) convertView.findViewById(R.id.direction_label);
            zujian.im_zd_pic = (ImageView) convertView.findViewById(R.id.im_zd_pic);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        QueryBillListResponse.Bill bill = data.get(position);
        zujian.date_label.setText(bill.getOrderTime());
        // The unit follows the formatted amount with no space, unlike the card detail list, which
        // inserts one.
        zujian.money_label.setText(YHHelper.formatMoney(bill.getAmount()) + bill.getUnit());
        zujian.direction_label.setText(bill.getDirection());
        zujian.title_label.setText(bill.getGoodsName());
        // The image path is the hard-coded upload base, the same as BuildConfig.URL_PIC, plus the
        // bill's trade image name. Each bind starts a new Glide load, which replaces any earlier
        // load into the recycled ImageView, and the placeholder shows until it finishes.
        Glide.with(context).load("http://manage.vendor.example:8088/ZCAppmanage/upload/" + bill.getTradeImg()).centerCrop().placeholder(R.drawable.ic_credit_card_s).crossFade().into(zujian.im_zd_pic);
        return convertView;
    }

    public List<QueryBillListResponse.Bill> getData() {
        return data;
    }

    public void setData(List<QueryBillListResponse.Bill> data) {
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

}
