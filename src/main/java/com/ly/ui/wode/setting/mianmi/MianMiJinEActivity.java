/*
 * Lists the selectable password-free payment amounts and saves the one the user taps. It first
 * fills the list from the String array passed under "list". initData then replaces that list with
 * the free list fetched through ITransService and sets a new adapter. A tap sends the chosen
 * amount with the switch set to "1" via updateUserParams. On success it closes this screen and
 * opens XiaoeSettingActivity with the chosen amount.
 */
package com.ly.ui.wode.setting.mianmi;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseHttpResponse;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.user.UpdateUserParamsRequest;
import com.ly.http.response.trans.TransFreeListResponse;
import com.ly.http.service.ITransService;
import com.ly.http.service.IUserService;
import com.ly.ui.R;
import com.ly.ui.adapter.MianMiJineAdspter;
import com.ly.utils.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

import retrofit2.Call;

public class MianMiJinEActivity extends BaseActivity {
    private ListView listView = null;
    /**
     * Shared by the click listener and initData. initData clears and refills it and sets a new
     * adapter in the same callback, so tapped positions keep matching the rows shown.
     */
    private List<String> list = new ArrayList<>();
    private MianMiJineAdspter adapter;
    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mian_mi_jin_e);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        listView =(ListView) findViewById(R.id.mianmiList);
        String[] fvs = (String[]) getIntent().getExtras().getSerializable("list");
        list = new ArrayList<>();
        // ArrayUtils.isEmpty also covers a null array, which leaves the list empty.
        if (!ArrayUtils.isEmpty(fvs)) {
            for (int i = 0; i < fvs.length; i++) {
                list.add(fvs[i]);
            }
        }
        // initData is asynchronous, so the adapter below is built first from the intent's values
        // and replaced when the response arrives.
        initData();
        adapter = new MianMiJineAdspter(getApplicationContext(),list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String amount = list.get(position);
                updateUserParams(amount);
            }
        });
    }

    private void updateUserParams(final String amount) {
        UpdateUserParamsRequest request = new UpdateUserParamsRequest();
        Map<String, Object> map = new HashMap<>();
        // Picking an amount also turns the feature on, because the switch is sent as "1" together
        // with the amount.
        map.put("small_amount", amount);
        map.put("small_switch", "1");
        request.setUserParams(map);

        showProgressDialog();
        Call<BaseHttpResponse> call = HttpUtil.getCommonService(IUserService.class).updateUserParams(request);
        call.enqueue(new HttpCommonCallback<BaseHttpResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<BaseHttpResponse> call, BaseHttpResponse resp) {
                // finishActivity comes before openActivity, so this screen leaves the back stack
                // and the settings screen gets the amount under the key "amount".
                closeProgressDialog();
                finishActivity();
                Bundle bundle = new Bundle();
                bundle.putString("amount", amount);
                openActivity(XiaoeSettingActivity.class, bundle);
            }
        });
    }


    private void initData() {
        Call<TransFreeListResponse> call = HttpUtil.getManageService(ITransService.class).freeList();
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<TransFreeListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<TransFreeListResponse> call, TransFreeListResponse resp) {
                // Server values replace the intent's values. A null free list leaves the list
                // empty instead of failing.
                List<TransFreeListResponse.FreeValue> freeValues = resp.getMessage().getFreelist();
                list.clear();
                if (freeValues != null) {
                    for (int i = 0; i < freeValues.size(); i++) {
                        list.add(freeValues.get(i).getValue());
                    }
                }
                MianMiJineAdspter adapter = new MianMiJineAdspter(getApplicationContext(),list);
                listView.setAdapter(adapter);
                closeProgressDialog();
            }
        });
    }
}
