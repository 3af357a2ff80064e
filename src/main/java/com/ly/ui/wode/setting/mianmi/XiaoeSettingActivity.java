/*
 * Shows and edits the password-free small payment setting, which is an on/off switch plus an
 * amount. The starting state comes from the intent's small_switch, small_amount and freeList
 * extras. Each toggle writes the new switch state and amount to the server through
 * updateUserParams. Tapping the amount row opens MianMiJinEActivity to pick another amount. A new
 * amount delivered back to this activity by intent is displayed in onResume.
 */
package com.ly.ui.wode.setting.mianmi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UpdateUserParamsRequest;
import com.ly.http.response.trans.TransFreeListResponse;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class XiaoeSettingActivity extends BaseActivity {
    private ToggleButton switch1;
    private RelativeLayout edu_setting;
    private View line;
    private TextView message;
    /**
     * Holds the current switch state and decides whether updateUserParams sends "1" or "0".
     */
    private boolean mianmi_flag;
    private TextView lbl_amount;

    // 保存的免密金额
    private String amount;
    private String amount_old;
    private boolean mianmi_flag_old;

    /**
     * Holds the free-amount values passed in from the pay-password step. Its first entry becomes
     * the default amount when the switch is turned on.
     */
    private List<TransFreeListResponse.FreeValue> freeList;
    private List<String> mianmifazhi =new ArrayList<>();

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xiaoe_setting);
        this.line = (View) findViewById(R.id.split_line);
        this.message = (TextView) findViewById(R.id.message);
        this.lbl_amount = (TextView) findViewById(R.id.amount);

        // Only the exact string "1" counts as on. A null or any other value starts the switch off.
        if (StringUtils.equals(getString("small_switch"), "1")) {
            mianmi_flag = true;
            mianmi_flag_old = true;
        } else {
            mianmi_flag = false;
            mianmi_flag_old = false;
        }

        amount = getString("small_amount");
        // A missing amount becomes "0", the same value the off state writes.
        if (StringUtils.isEmpty(amount)) {
            amount = "0";
        }
        amount_old = amount;
        TransFreeListResponse.FreeValue[] fvs = (TransFreeListResponse.FreeValue[]) YHHelper.getObjectArray(getIntent().getExtras(), "freeList");
        // Arrays.asList wraps the passed array in a fixed-size list backed by that array.
        freeList = Arrays.asList(fvs);
        lbl_amount.setText(YHHelper.formatMoney(amount));

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        this.switch1 = (ToggleButton) findViewById(R.id.switch1);
        this.edu_setting = (RelativeLayout) findViewById(R.id.edu_setting);
        switch1.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    edu_setting.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    // Turning the switch on with no amount picks the first free-list value, or
                    // keeps "0" when the list is empty. For example, with amount "0" and a free
                    // list whose first value is "50", amount becomes "50" and is both shown and
                    // sent. A non-zero amount from the intent is kept.
                    if (StringUtils.isEmpty(amount) || StringUtils.equals(amount, "0")) {
                        if (freeList != null && freeList.size() > 0) {
                            TransFreeListResponse.FreeValue fv = freeList.get(0);
                            amount = fv.getValue();
                        } else {
                            amount = "0";
                        }
                    }
                    mianmi_flag = true;
                    lbl_amount.setText(YHHelper.formatMoney(amount));
                    // 更新状态跟数值到数据
                    message.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.msg_mianmi_jine), new String[]{YHHelper.formatMoney(amount)}));
                    updateUserParams();
                } else {
                    edu_setting.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                    // Switching off resets the amount to "0", so the next switch-on falls back to
                    // the free list's first value again.
                    amount = "0";
                    mianmi_flag = false;
                    message.setText(getResources().getString(R.string.msg_xiaoe_setting));
                    updateUserParams();
                }
            }
        });


        // The visibility of the row and divider is set here directly, so both match the starting
        // state read from the intent.
        if(mianmi_flag){
            switch1.setToggleOn();
            edu_setting.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }else {
            switch1.setToggleOff();
            edu_setting.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        edu_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The list extra is a String array, the form MianMiJinEActivity casts back from
                // getSerializable("list").
                bundle.putSerializable("list",mianmifazhi.toArray(new String[mianmifazhi.size()]));
                openActivity(MianMiJinEActivity.class, bundle);
            }
        });
    }

    private void updateUserParams() {
        String mianmi_str;
        if (mianmi_flag) {
            mianmi_str = "1";
        } else {
            mianmi_str = "0";
        }
        UpdateUserParamsRequest request = new UpdateUserParamsRequest();
        Map<String, Object> map = new HashMap<>();
        // The switch state and amount are always sent together in one update.
        map.put("small_amount", amount);
        map.put("small_switch", mianmi_str);

        request.setUserParams(map);
        showProgressDialog();
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).updateUserParams(request);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // Only the success path closes the dialog here; other outcomes are left to
                // HttpCommonCallback.
                closeProgressDialog();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Android calls this after onNewIntent, so the label shows the latest amount. The message
        // is rewritten only while the switch is on.
        lbl_amount.setText(YHHelper.formatMoney(amount));
        if (mianmi_flag) {
            message.setText(YHHelper.fillStringByArgs(getResources().getString(R.string.msg_mianmi_jine), new String[]{YHHelper.formatMoney(amount)}));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String newAmount = bundle.getString("amount");
                // An empty or missing amount keeps the current value. Only the stored field
                // changes here, and onResume then refreshes the display.
                if (!StringUtils.isEmpty(newAmount)) {
                    amount = newAmount;
                }
            }
        }
        super.onNewIntent(intent);
    }
}
