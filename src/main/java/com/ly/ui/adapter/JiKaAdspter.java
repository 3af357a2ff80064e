/*
 * Feeds a ListView of cards, each row showing the brand name, the card ID, a card image from the
 * upload server and a rounded background tinted with the card's own colour. getView inflates a row
 * once, caches its views in a Zujian holder kept as the view tag, and rebinds it on reuse. The
 * data list is held by reference, and setData only swaps that reference.
 */
package com.ly.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.http.response.card.CardListResponse;
import com.ly.ui.R;

import java.util.List;

public class JiKaAdspter extends BaseAdapter {
    private List<CardListResponse.Card> data;
    private LayoutInflater layoutInflater;
    private Context context;

    public JiKaAdspter(Context context, List<CardListResponse.Card> data) {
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
     * Holder for one row's views; it is created with the row and read back from the row's tag when
     * the row is recycled.
     */
    public final class Zujian {
        public LinearLayout ji_ka_bg;
        public TextView ka_name;
        public TextView kahao;
        public ImageView ka_img;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian = null;
        if (convertView == null) {
            zujian = new Zujian();
            convertView = layoutInflater.inflate(R.layout.ji_ka_list, null);
            zujian.ka_name = (TextView) convertView.findViewById(R.id.name);
            zujian.ka_img = (ImageView) convertView.findViewById(R.id.qrCode);
            zujian.kahao = (TextView) convertView.findViewById(R.id.kanumber);
            zujian.ji_ka_bg = (LinearLayout) convertView.findViewById(R.id.ji_ka_bg);
            convertView.setTag(zujian);
        } else {
            zujian = (Zujian) convertView.getTag();
        }
        CardListResponse.Card card = data.get(position);
        zujian.ka_name.setText(card.getBrandName());
        zujian.kahao.setText(card.getCardId());
        // mutate() gives this row its own copy of the drawable's state, so setting a colour here
        // does not tint every other view that loads corner_border. A fresh copy is taken on each
        // bind.
        GradientDrawable gd_rank = (GradientDrawable) context.getResources().getDrawable(R.drawable.corner_border).mutate();
        // An empty or null background leaves the drawable's own colour, so a recycled row drops
        // the previous card's tint. Any other value must be a colour string that Color.parseColor
        // accepts, such as "#FF6600", or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(card.getBackground())) {
            gd_rank.setColor(Color.parseColor(card.getBackground()));
        }
        zujian.ji_ka_bg.setBackgroundDrawable(gd_rank);
        Glide.with(context).load("http://manage.vendor.example:8088/ZCAppmanage/upload/" + card.getCardImg()).centerCrop().placeholder(R.drawable.ic_credit_card_white).crossFade().into(zujian.ka_img);
        return convertView;
    }

    public List<CardListResponse.Card> getData() {
        return data;
    }

    public void setData(List<CardListResponse.Card> data) {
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
