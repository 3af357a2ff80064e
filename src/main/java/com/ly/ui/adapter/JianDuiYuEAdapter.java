/*
 * Shows a card's products in a RecyclerView as pairs of title and balance, each balance passed
 * through YHHelper.formatMoney. There are no click handlers, and the list is read by reference on
 * every bind and count.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.http.response.card.CardDetailResponse;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

import java.util.List;

public class JianDuiYuEAdapter extends RecyclerView.Adapter<JianDuiYuEAdapter.JianDuiYuE> {

    private Context context;
    /**
     * Held by reference, not copied; changes to it appear only after a notify call on the adapter.
     */
    private List<CardDetailResponse.CardDetail> list;

    public JianDuiYuEAdapter(List<CardDetailResponse.CardDetail> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public JianDuiYuE onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_jiandui_yue, parent, false);
        JianDuiYuE viewHolder = new JianDuiYuE(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(JianDuiYuE holder, int position) {
        CardDetailResponse.CardDetail card = list.get(position);
        holder.tv_yue_title.setText(card.getPrdtTitle());
        // Only the formatted amount is shown; unlike JiKaDetailAdspter, the settlement unit is not
        // appended.
        holder.tv_yue_money.setText(YHHelper.formatMoney(card.getBalance()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class JianDuiYuE extends RecyclerView.ViewHolder {

        TextView tv_yue_title, tv_yue_money;

        public JianDuiYuE(View itemView) {
            super(itemView);
            this.tv_yue_title = (TextView) itemView.findViewById(R.id.tv_yue_title);
            this.tv_yue_money = (TextView) itemView.findViewById(R.id.tv_yue_money);

        }
    }

}
