/*
 * Inflates its layout into the container without attaching it, sets the titleContent text to a
 * fixed heading, and returns the view; it has no other behaviour.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.base.BaseFragment;
import com.ly.ui.R;

public class SMRDFragment extends BaseFragment{

    @Override
    public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_jingqingqidai, container, false);
        TextView title = (TextView)view.findViewById(R.id.titleContent);
        title.setText("市民热点");
        return view;
    }
}
