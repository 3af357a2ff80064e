/*
 * Lets the user choose the default payment card or turn on automatic card selection. On start it
 * loads the card list and the auto-select status, fills the adapter, then asks for the current pay
 * card and marks its row. The toggle switches between automatic mode, which hides the list, and
 * manual selection. The next button passes cardId and autoSelectStatus to SettingPymtPwdActivity
 * for a result, and this page finishes on RESULT_OK. The two requests share cardList, list, cardId
 * and the progress dialog, so the second request must run only after the first has filled them.
 */
package com.ly.ui.home.fukuan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.response.trans.GetPayCardResponse;
import com.ly.http.response.trans.PayListResponse;
import com.ly.http.service.ITransService;
import com.ly.ui.R;
import com.ly.ui.adapter.PayMethodSoftCardAdspter;
import com.ly.utils.HttpUtil;
import com.ly.utils.ListViewUtils;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 点击设置默认支付银行卡
 *
 */
public class PayDefaultAccountSettingActivity extends BaseActivity {

    /**
     * Request code for the password-setting screen; onActivityResult closes this page only for
     * this code combined with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1003;

    private static final String TAG = PayDefaultAccountSettingActivity.class.getSimpleName();
    private ListView listView = null;

    private PayMethodSoftCardAdspter adapter;
    /**
     * Server card list in the same order as list, so a clicked row position indexes both of them.
     */
    private List<PayListResponse.Card> cardList;
    private int selectedIndex;

    /**
     * Id of the chosen card, set by a row click or by the server's current pay card; the next
     * button requires it in both modes.
     */
    private String cardId;

    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

    private ToggleButton switch1;
    private boolean isAutoSelect;

    private TextView msg_select_paymethod;

    private Button next_btn;

    /**
     * "1" for automatic selection and "0" for manual, as passed to SettingPymtPwdActivity.
     */
    private String autoSelectStatus;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_default_account_setting);

        listView = (ListView) findViewById(R.id.paymethod_list);
        msg_select_paymethod = (TextView) findViewById(R.id.msg_select_paymethod);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        next_btn = (Button) findViewById(R.id.next_step);
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Even with automatic selection on, a card id must be present before moving on.
                if (StringUtils.isEmpty(cardId)) {
                    displayToast(R.string.msg_select_one_card);
                    return;
                } else {
                    bundle.putString("cardId", cardId);
                    bundle.putString("autoSelectStatus", autoSelectStatus);
                    Intent intent = new Intent(PayDefaultAccountSettingActivity.this, SettingPymtPwdActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        list = new ArrayList<>();
        renderForCardSwitcher();

        // switch1 is looked up after the list request is enqueued; the response callback that sets
        // the toggle runs later.
        switch1 = (ToggleButton) findViewById(R.id.switch1);
        switch1.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Flipping the toggle changes only local state and the visible mode; nothing is
                // sent until the next step.
                isAutoSelect = on;
                if (!isAutoSelect) {
                    autoSelectStatus = "0";
                } else {
                    autoSelectStatus = "1";
                }
                updateUI();
            }
        });
    }

    private void updateUI() {
        if (isAutoSelect) {
            displayAuto();
        } else {
            displayPayList();
        }
    }

    private void displayPayList() {
        listView.setVisibility(View.VISIBLE);
        msg_select_paymethod.setText(getResources().getString(R.string.msg_self_select_paymethod));
    }

    private void displayAuto() {
        // In automatic mode the list is hidden, but the adapter and cardId are kept.
        listView.setVisibility(View.GONE);
        msg_select_paymethod.setText(getResources().getString(R.string.msg_system_auto_select));
    }

    private void renderForCardSwitcher() {
        Call<PayListResponse> call = HttpUtil.getManageService(ITransService.class)
                .payList();
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<PayListResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<PayListResponse> call, PayListResponse respBody) {
                PayListResponse.Message message = respBody.getMessage();
                // Any value other than "1", including null, is treated as manual selection.
                if ("1".equals(message.getAutoSelectStatus())) {
                    isAutoSelect = true;
                    autoSelectStatus = "1";
                } else {
                    isAutoSelect = false;
                    autoSelectStatus = "0";
                }

                initData(message.getCardList());

                adapter = new PayMethodSoftCardAdspter(getApplicationContext(), list);
                listView.setAdapter(adapter);

                // Sizes the list to its rows, so it must run after the adapter has been set.
                ListViewUtils.setListViewHeightBasedOnChildren(listView);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 标记选中项
                        adapter.setSelectedPosition(position);
                        cardId = cardList.get(position).getCardId();
                        adapter.notifyDataSetInvalidated();
                        selectedIndex = position;
                        Log.d(TAG, String.valueOf("item selected:" + selectedIndex));
                    }
                });

                // Must run after initData and the adapter exist, because its callback indexes
                // cardList and marks the adapter; it also closes the progress dialog shown above.
                retrieveSelect();

                if (isAutoSelect) {
                    switch1.setToggleOn();
                } else {
                    switch1.setToggleOff();
                }

                updateUI();
            }
        });
    }

    private void retrieveSelect() {
        Call<GetPayCardResponse> call = HttpUtil.getManageService(ITransService.class)
                .paycard();
        call.enqueue(new HttpCommonCallback<GetPayCardResponse>(this) {
            @Override
            protected void doSuccessResponse(Call<GetPayCardResponse> call, GetPayCardResponse resp) {
                // If the current card id matches no row, index stays 0 and the first row is marked
                // while cardId keeps the server value; if several rows match, the last one wins.
                int index = 0;
                GetPayCardResponse.Message message = resp.getMessage();
                if (message != null) {
                    cardId = message.getCardId();
                    for (int i = 0; i < cardList.size(); i++) {
                        PayListResponse.Card card = cardList.get(i);
                        String id = card.getCardId();
                        if (StringUtils.equals(cardId, id)) {
                            index = i;
                        }
                    }

                    adapter.setSelectedPosition(index);
                    adapter.notifyDataSetInvalidated();
                }

                closeProgressDialog();
            }
        });
    }

    private void initData(List<PayListResponse.Card> cards) {
        this.cardList = cards;
        // list backs the adapter and is cleared so that a reload does not append duplicates; each
        // map holds the "name" and "kahao" keys given to the adapter.
        list.clear();

        for (PayListResponse.Card item : cards) {
            Map<String, Object> data = new HashMap<>();
            data.put("name", item.getCardBrandName());
            data.put("kahao", item.getTailNum());
            list.add(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 设置成功后关闭本页
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finishActivity();
        }
    }
}
