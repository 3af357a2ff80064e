/*
 * Binds CardFetures items into a RecyclerView, each row showing a drawable, a card title and an
 * info line. onCreateViewHolder creates the rows and onBindViewHolder fills them. A tap on a row's
 * LinearLayout goes to the listener given through setOnItemClickListener, if there is one.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.bean.CardFetures;
import com.ly.ui.R;

import java.util.List;

public class CardFeturesAdapter extends RecyclerView.Adapter<CardFeturesAdapter.CardViewHolder> {

    private Context context;
    private List<CardFetures> list;
    /**
     * Optional; while it is null, row taps do nothing. The click handler reads it at tap time, so
     * it can be set before or after binding.
     */
    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(View view, int position);
    }

    public CardFeturesAdapter(List<CardFetures> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent with attachToRoot false, so it gets the parent's
        // layout params while RecyclerView does the attaching.
        View view = LayoutInflater.from(context).inflate(R.layout.item_card_fetures, parent, false);
        CardViewHolder viewHolder = new CardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        CardFetures cardFetures = list.get(position);
        // getPic is used as a drawable resource ID.
        holder.iv_item_card.setImageResource(cardFetures.getPic());
        holder.tv_item_card.setText(cardFetures.getCard());
        holder.tv_item_info.setText(cardFetures.getInfo());
        // A new click listener is set on every bind, and the position it reports is the one
        // captured at that bind.
        holder.ll_item_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_item_card;
        TextView tv_item_card, tv_item_info;
        LinearLayout ll_item_card;

        public CardViewHolder(View itemView) {
            super(itemView);
            this.iv_item_card = (ImageView) itemView.findViewById(R.id.iv_item_card);
            this.tv_item_card = (TextView) itemView.findViewById(R.id.tv_item_card);
            this.tv_item_info = (TextView) itemView.findViewById(R.id.tv_item_info);
            this.ll_item_card = (LinearLayout) itemView.findViewById(R.id.ll_item_card);

        }
    }

}
