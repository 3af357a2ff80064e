/*
 * Shows one of three fixed images with its title, picked by the "type" extra, and a return button
 * that finishes the activity.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;

public class LyPicActivity extends BaseActivity {

    private ImageView iv_ly_pic;
    private TextView tv_ly_title;
    /**
     * pics and titles are parallel: the same index selects an image and its title string.
     */
    private int[] pics = {R.drawable.img_all_kmcs
    , R.drawable.img_all_wgxz, R.drawable.img_all_qmmy};
    private int[] titles = {R.string.title_mer_cs, R.string.title_mer_xz, R.string.title_mer_my};


    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_ly_pic);

        initView();
    }

    private void initView(){
        // type defaults to 0 and must be 0 to 2; any other value makes the array reads below throw
        // ArrayIndexOutOfBoundsException. The extras must be non-null.
        int type = this.getIntent().getExtras().getInt("type",0);

        ImageView btn_ly_return = (ImageView) findViewById(R.id.btn_ly_return);
        iv_ly_pic = (ImageView) findViewById(R.id.iv_ly_pic);
        tv_ly_title = (TextView) findViewById(R.id.tv_ly_title);

        btn_ly_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        iv_ly_pic.setImageResource(pics[type]);
        tv_ly_title.setText(titles[type]);
    }
}
