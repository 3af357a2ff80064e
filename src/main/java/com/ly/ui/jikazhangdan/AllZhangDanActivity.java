/*
 * Shows the bill list in two tabs, completed and unfinished, loading pages of 15 from one of two
 * IBillService queries chosen by unFinish and appending them to a shared list. Filters (order
 * time, type, search name, card id) are read at creation, sent with every page request and
 * forwarded to ShaiXuanActivity for editing. onNewIntent picks up new filter values before
 * onResume reloads from offset 0. Scrolling to the last row requests the next page at offset
 * list.size(). Tapping a row fetches its detail and opens one of two detail screens depending on
 * giveNum, and a badge on the unfinished tab reflects a stored count.
 */
package com.ly.ui.jikazhangdan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bill.QueryBillDetailRequest;
import com.ly.http.request.bill.QueryBillListRequest;
import com.ly.http.response.bill.QueryBillDetailResponse;
import com.ly.http.response.bill.QueryBillListResponse;
import com.ly.http.service.IBillService;
import com.ly.ui.R;
import com.ly.ui.adapter.BillAdspter;
import com.ly.ui.zhangdan.JiFenDetail;
import com.ly.ui.zhangdan.ZhangDetailActivity;
import com.ly.utils.HttpUtil;
import com.ly.utils.YHHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

public class AllZhangDanActivity extends BaseActivity {
    private ImageView back_btn;

    private ListView listView = null;

    /**
     * Rows for the adapter. loadBill appends each page here and re-hands the list with setData, so
     * onResume can swap in a new list and the adapter gets it once the next page arrives.
     */
    private List<QueryBillListResponse.Bill> list = new ArrayList<>();

    /**
     * Offset of the next page: 0 after a tab switch or resume, otherwise the number of rows
     * already loaded.
     */
    private int startNum = 0;

    private TextView tv_tab_has_trans, tv_tab_no_trans, empty_record;

    private int pageSize = 15;

    private BillAdspter adapter;

    /**
     * Selects queryUnFinishBillList when true and queryBillList when false; it also decides
     * whether an empty page clears the badge.
     */
    private boolean unFinish;

    private String orderTime, orderType;

    private String searchName, cardId;

    private TextView btn_search;

    int lastItem;

    private QBadgeView qBadgeView;

    @Override
    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_all_zhangdan);

        back_btn = (ImageView) findViewById(R.id.back_btn);
        listView = (ListView) findViewById(R.id.list_zhangdan);
        btn_search = (TextView) findViewById(R.id.btn_search);
        empty_record = (TextView) findViewById(R.id.empty_record);
        tv_tab_has_trans = (TextView) findViewById(R.id.tv_tab_has_trans);
        tv_tab_no_trans = (TextView) findViewById(R.id.tv_tab_no_trans);

        list = new ArrayList<>();
        adapter = new BillAdspter(this, list);
        listView.setAdapter(adapter);

        unFinish = false;
        orderTime = getString("orderTime");
        orderType = getString("orderType");
        searchName = getString("searchName");
        cardId = getString("cardId");

        String jiandui = getString("jiandui");
        // Only the exact value "1" hides the filter button; null, empty or any other value leaves
        // it visible.
        if(!TextUtils.isEmpty(jiandui) && jiandui.equals("1")){
            btn_search.setVisibility(View.GONE);
        }

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes list directly, so list must hold the same rows, in the same
                // order, as the adapter.
                QueryBillListResponse.Bill bill = list.get(position);
                showBillDetail(bill.getOrderId());
            }
        });

        // 设置滚动事件监听
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // SCROLL_STATE_IDLE 表示滚动已停止
                // getLastVisiblePosition是当前可看到的最后一项是总数的最后一项
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Fires each time scrolling stops on the last row, including when all rows fit
                    // on screen; after two full pages, for example, the request starts at 30. Once
                    // the end is reached, every such stop repeats an empty request and its toast.
                    startNum = list.size();
                    loadBill();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShaiXuanActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("orderTime", orderTime);
                bundle.putString("orderType", orderType);
                bundle.putString("searchName", searchName);
                bundle.putString("cardId", cardId);
                intent.putExtras(bundle);
                // The filter screen receives the current values; onNewIntent reads back the same
                // keys.
                startActivity(intent);
            }
        });

        // The completed tab starts selected: the disabled tab is the active one, and clicking the
        // other tab flips both.
        tv_tab_has_trans.setEnabled(false);
        tv_tab_no_trans.setEnabled(true);
        qBadgeView = new QBadgeView(this);
        qBadgeView.bindTarget(tv_tab_no_trans);
        qBadgeView.setGravityOffset(5, 10, true);

        tv_tab_has_trans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing and notifying before the request empties the screen at once, and the
                // reset offset makes loadBill fetch the first page of the newly selected query.
                tv_tab_has_trans.setEnabled(false);
                tv_tab_no_trans.setEnabled(true);
                unFinish = false;
                list.clear();
                adapter.notifyDataSetChanged();
                startNum = 0;
                loadBill();
            }
        });

        tv_tab_no_trans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_tab_has_trans.setEnabled(true);
                tv_tab_no_trans.setEnabled(false);
                unFinish = true;
                list.clear();
                adapter.notifyDataSetChanged();
                startNum = 0;
                loadBill();
            }
        });

        initUnfinishedCount();
    }

    /**
     * A stored unSignedCount other than empty or "0" sets the badge to -1; otherwise it is set to
     * 0. loadBill also sets it to 0 when the unfinished tab returns an empty page.
     */
    private void initUnfinishedCount(){
        String count = YHHelper.getData(BaseApplication.getInstance(), "check_bill","unSignedCount");
        if(!TextUtils.isEmpty(count) && !count.equals("0")){
            qBadgeView.setBadgeNumber(-1);
        }else{
            qBadgeView.setBadgeNumber(0);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs after initViewOnCreate and on every return to the screen, so it provides the first
        // load and each later reload from offset 0. The adapter is only handed the new list in
        // loadBill's callback, through setData.
        list = new ArrayList<QueryBillListResponse.Bill>();
        startNum = 0;
        loadBill();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Only applied when the new intent carries extras. Android calls onNewIntent
                // before onResume, so the reload there uses these values.
                orderTime = bundle.getString("orderTime");
                searchName = bundle.getString("searchName");
                orderType = bundle.getString("orderType");
                cardId = getString("cardId");
            }
        }
    }

    private void showBillDetail(String pid) {
        QueryBillDetailRequest request = new QueryBillDetailRequest();
        request.setPid(pid);

        IBillService service = HttpUtil.getManageService(IBillService.class);
        Call<QueryBillDetailResponse> call = service.queryBillDetail(request);
        showProgressDialog();
        call.enqueue(new HttpCommonCallback<QueryBillDetailResponse>(this) {

            @Override
            protected void doSuccessResponse(
                    Call<QueryBillDetailResponse> call, QueryBillDetailResponse resp) {
                Bundle bundle = new Bundle();
                QueryBillDetailResponse.BillDetail bill = resp.getMessage();
                // An empty or null giveNum routes to ZhangDetailActivity with the whole detail and
                // the order id; any other value routes to JiFenDetail with three of its fields as
                // strings.
                if (TextUtils.isEmpty(bill.getGiveNum())) {
                    bundle.putSerializable("billDetail", bill);
                    bundle.putString("orderId", pid);
                    Intent intent = new Intent(AllZhangDanActivity.this, ZhangDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    bundle.putString("orderTime", bill.getOrderTime());
                    bundle.putString("giveNum", bill.getGiveNum());
                    bundle.putString("cardIdFrom", bill.getCardIdFrom());

                    Intent intent = new Intent(AllZhangDanActivity.this, JiFenDetail.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                closeProgressDialog();
            }
        });
    }

    private void loadBill() {
        showProgressDialog();

        QueryBillListRequest request = new QueryBillListRequest();
        request.setStartNum(String.valueOf(startNum));
        request.setPageSize(String.valueOf(pageSize));

        // Empty or null filters are not set on the request at all.
        if (!StringUtils.isEmpty(orderTime)) {
            request.setOrderTime(orderTime);
        }
        if (!StringUtils.isEmpty(orderType)) {
            request.setTradeType(orderType);
        }
        if (!StringUtils.isEmpty(searchName)) {
            request.setSearchName(searchName);
        }
        if (!StringUtils.isEmpty(cardId)) {
            request.setCardId(cardId);
        }

        Call<QueryBillListResponse> call;
        if (unFinish) {
            call = HttpUtil.getManageService(IBillService.class).queryUnFinishBillList(request);
        } else {
            call = HttpUtil.getManageService(IBillService.class).queryBillList(request);
        }
        call.enqueue(new HttpCommonCallback<QueryBillListResponse>(this) {

            @Override
            protected void doSuccessResponse(Call<QueryBillListResponse> call,
                                             QueryBillListResponse response) {
                closeProgressDialog();

                List<QueryBillListResponse.Bill> bills = response.getMessage();
                // Pages are appended and never replace earlier rows, so each reset path must first
                // clear or replace list.
                for (int i = 0; i < bills.size(); i++) {
                    list.add(bills.get(i));
                }

                adapter.setData(list);

                // Visibility follows the total number of loaded rows, not this page, so an empty
                // later page keeps the list visible.
                adapter.notifyDataSetChanged();

                // 显示 隐藏 暂无记录 控件
                if (list != null && list.size() > 0) {
                    empty_record.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    empty_record.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }

                // An empty page is taken as the end of the data; on the unfinished tab it also
                // clears the badge.
                if (bills.size() == 0) {
                    displayToast("已经达到最底限了");
                    if(unFinish){
                        qBadgeView.setBadgeNumber(0);
                    }
                }
            }
        });
    }

    public String getOrderTime() {
        return orderTime;
    }

    /**
     * Filter setters take effect on the next loadBill; the current rows are not reloaded.
     */
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Page size is sent with each request, while offsets come from list.size() and not from this
     * value.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
