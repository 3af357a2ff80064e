/*
 * Lists merchant names from a GroundDetailResponse in a RecyclerView. A tap on a row's
 * LinearLayout is reported, with the row position, to an optional clickListener. The adapter keeps
 * the caller's list by reference and reads it on every bind and count.
 */
package com.ly.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.http.response.groundpromotion.GroundDetailResponse;
import com.ly.ui.R;

import java.util.List;

public class DiTuiMerAdapter extends RecyclerView.Adapter<DiTuiMerAdapter.DiTuiMerHolder> {

    private Context context;
    private List<GroundDetailResponse.PushMerInfoBean> list;
    /**
     * Set through setOnItemClickListener; while it is null, taps are ignored. It is read at click
     * time, so it can be set at any point.
     */
    private clickListener listener;

    public void setOnItemClickListener(clickListener listener) {
        this.listener = listener;
    }

    public interface clickListener {
        void onClickListener(View view, int position);
    }

    public DiTuiMerAdapter(List<GroundDetailResponse.PushMerInfoBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public DiTuiMerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ditui_mer, parent, false);
        DiTuiMerHolder viewHolder = new DiTuiMerHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DiTuiMerHolder holder, final int position) {
        GroundDetailResponse.PushMerInfoBean pushMerInfoBean = list.get(position);
        holder.tv_item_ditui.setText(pushMerInfoBean.getMerName());
        // The listener is set again on every bind, so a recycled holder reports the position of
        // the item it now shows, as captured at that bind.
        holder.ll_ditui_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickListener(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class DiTuiMerHolder extends RecyclerView.ViewHolder {

        TextView tv_item_ditui;
        LinearLayout ll_ditui_item;

        public DiTuiMerHolder(View itemView) {
            super(itemView);
            this.tv_item_ditui = (TextView) itemView.findViewById(R.id.tv_item_ditui);
            this.ll_ditui_item = (LinearLayout) itemView.findViewById(R.id.ll_ditui_item);

        }
    }

}
