/*
 * Lists card types fetched from the server and opens the contract screen for the tapped type. An
 * empty adapter is attached at creation. When the response arrives, initData replaces both the
 * list and the adapter and switches between the list and an empty-state text.
 */
package com.ly.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.card.CardTypesResponse;
import com.ly.http.service.ICardService;
import com.ly.ui.R;
import com.ly.ui.adapter.JiKaTypeAdspter;
import com.ly.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class JiKaTypeActivity extends BaseActivity {
    private ListView listView = null;
    private JiKaTypeAdspter adapter;
    private TextView empty_record;
    /**
     * Backing data for clicks; replaced wholesale by each response, and the adapter is rebuilt
     * from the same field, so clicks index the list the current adapter shows.
     */
    private List<CardTypesResponse.CardType> list = new ArrayList<CardTypesResponse.CardType>();

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ji_ka_type);

        empty_record = (TextView) findViewById(R.id.empty_record);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        listView = (ListView) findViewById(R.id.jika_type_list);
        list = new ArrayList<CardTypesResponse.CardType>();
        adapter = new JiKaTypeAdspter(getApplicationContext(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Bundle bundle = new Bundle();
                // Passes only the tapped type's pid; the position arg2 comes from the adapter
                // built from this same field.
                bundle.putString("pid", list.get(arg2).getPid());
                openActivity(JiKaHeTongActivity.class, bundle);
            }
        });
        initData();
    }

    /**
     * 从后台获取卡类型信息
     */
    private void initData() {
        Call<CardTypesResponse> call = HttpUtil.getManageService(ICardService.class).cardTypes();
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<CardTypesResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<CardTypesResponse> call, CardTypesResponse resp) {
                // The message may be null here; the adapter is still built from it and the null
                // case is handled just below.
                list = resp.getMessage();

                adapter = new JiKaTypeAdspter(getApplicationContext(), list);
                // A null or empty message shows empty_record and hides the list, so no item can be
                // tapped.
                if (list != null && list.size() > 0) {
                    empty_record.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    empty_record.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // The progress dialog shown before enqueue is closed at the end of the success
                // callback, after the views are switched.
                closeProgressDialog();
            }
        });
    }
}
