/*
 * Renders notifications as payment receipts in a RecyclerView. Each row shows the creation time in
 * two TimeUtils forms, the order time, the amount, the order number, the merchant and the payment
 * type. setData swaps only the list reference, so a notify call on the adapter must follow for the
 * change to appear.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.bean.NotifyBean;
import com.ly.ui.R;
import com.ly.utils.TimeUtils;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private Context context;
    private List<NotifyBean> list;

    public NewsAdapter(List<NotifyBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        NewsViewHolder viewHolder = new NewsViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        NotifyBean notifyBean = list.get(position);
        // The same createTime goes to two different TimeUtils methods, which fill two separate
        // time views.
        holder.tv_news_time1.setText(TimeUtils.getTime(notifyBean.getCreateTime()));
        holder.tv_news_time2.setText(TimeUtils.timedate(notifyBean.getCreateTime()));
        holder.tv_news_time3.setText("交易时间：" + notifyBean.getOrderTime());
        // The title is the same fixed payment-success text for every notification, and nothing in
        // the item changes it.
        holder.tv_news_title.setText("支付成功");
        // The amount is shown with a yuan sign and a minus in front of the raw value, so an amount
        // of 12.50 appears as "¥ -12.50"; no formatting is applied.
        holder.tv_news_amount.setText("¥ -" + notifyBean.getAmount());
        holder.tv_news_num.setText("订单编号：" + notifyBean.getOrderNum());
        holder.tv_news_mer.setText("交易商户：" + notifyBean.getMerchant());
        holder.tv_news_type.setText("支付方式：" + notifyBean.getPayType());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder {

        /**
         * Each view is looked up once, in the holder's constructor, and reused on every bind.
         */
        TextView tv_news_time1, tv_news_time2, tv_news_time3, tv_news_title, tv_news_amount, tv_news_num, tv_news_type, tv_news_mer;

        public NewsViewHolder(View itemView) {
            super(itemView);
            this.tv_news_time1 = (TextView) itemView.findViewById(R.id.tv_news_time1);
            this.tv_news_time2 = (TextView) itemView.findViewById(R.id.tv_news_time2);
            this.tv_news_time3 = (TextView) itemView.findViewById(R.id.tv_news_time3);
            this.tv_news_title = (TextView) itemView.findViewById(R.id.tv_news_title);
            this.tv_news_amount = (TextView) itemView.findViewById(R.id.tv_news_amount);
            this.tv_news_num = (TextView) itemView.findViewById(R.id.tv_news_num);
            this.tv_news_type = (TextView) itemView.findViewById(R.id.tv_news_type);
            this.tv_news_mer = (TextView) itemView.findViewById(R.id.tv_news_mer);
        }
    }

    public void setData(List<NotifyBean> list) {
        this.list = list;
    }
}
