/*
 * Displays the real name and a masked card number that UserInfoActivity.getRealInfo put in the
 * bundle under "realName" and "cardNo".
 */
package com.ly.ui.wode.userinfo;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.ui.R;
import com.ly.utils.YHHelper;

public class YiRenZhengActivity extends BaseActivity {
    private TextView realName, phoneNum;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_yi_ren_zheng);
        realName = (TextView) findViewById(R.id.realName);
        phoneNum = (TextView) findViewById(R.id.phoneNum);
        // The card number goes through YHHelper.hideIdNum before display and is shown in the view
        // named phoneNum.
        phoneNum.setText(YHHelper.hideIdNum(getString("cardNo")));

        realName.setText(getString("realName"));
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

}
