/*
 * Lists the card types a user can apply for, reusing the ji_ka_list row layout of the card list.
 * Each row shows the type's brand name, a tinted rounded background and the type image, with the
 * card-number text left blank. Rows are recycled through the Zujian holder kept in the view tag,
 * and a null list is shown as empty.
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
import com.ly.http.response.card.CardTypesResponse;
import com.ly.ui.R;

import java.util.List;

/**
 * 可办理的卡种类列表
 */
public class JiKaTypeAdspter extends BaseAdapter {
    private List<CardTypesResponse.CardType> data;
    private LayoutInflater layoutInflater;
    private Context context;

    public JiKaTypeAdspter(Context context, List<CardTypesResponse.CardType> data) {
        this.context = context;
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before the card types
        // arrive; the ListView then never asks getItem or getView for a row.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Same holder shape as the recharge card list because both inflate ji_ka_list.
     */
    private final class Zujian {
        LinearLayout ji_ka_bg;
        TextView ka_name;
        TextView kahao;
        ImageView ka_img;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Zujian zujian;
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
        CardTypesResponse.CardType cardType = data.get(position);
        zujian.ka_name.setText(cardType.getBrandName());
        // Card types carry no number, so the number line is set to empty on every bind.
        zujian.kahao.setText("");
        // mutate keeps the colour change on this row; without it, every row sharing corner_border
        // would take the last colour set.
        GradientDrawable gd_rank = (GradientDrawable) context.getResources().getDrawable(R.drawable.corner_border).mutate();
        // The tint applies only for a non-empty background, which must be a colour string
        // Color.parseColor accepts, such as #3366CC, or it throws IllegalArgumentException.
        if (!TextUtils.isEmpty(cardType.getBackground())) {
            gd_rank.setColor(Color.parseColor(cardType.getBackground()));
        }
        zujian.ji_ka_bg.setBackgroundDrawable(gd_rank);
        // The image address is the fixed upload base plus getCardImg. It is centre-cropped, and
        // the card icon placeholder shows while it loads.
        Glide.with(context).load("http://manage.vendor.example:8088/ZCAppmanage/upload/" + cardType.getCardImg()).centerCrop().placeholder(R.drawable.ic_credit_card_white).crossFade().into(zujian.ka_img);
        return convertView;
    }
}
