/*
 * Shows the user's bills as a paged list and opens a detail screen for a tapped row. Each onResume
 * clears the list and loads the first page through loadBill, which sends the current filters and
 * appends the page the server returns. Scrolling to the bottom requests the next page, starting
 * from the current list size. The filter button starts ShaiXuanActivity with request code 1009,
 * and onActivityResult stores the returned filters for the following onResume to use when it
 * reloads. showBillDetail fetches one bill and opens ZhangDetailActivity or JiFenDetail depending
 * on whether it carries a giveNum.
 */
package com.ly.ui.zhangdan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ly.base.BaseFragment;
import com.ly.http.callback.HttpCommonCallback;
import com.ly.http.request.bill.QueryBillDetailRequest;
import com.ly.http.request.bill.QueryBillListRequest;
import com.ly.http.response.bill.QueryBillDetailResponse;
import com.ly.http.response.bill.QueryBillListResponse;
import com.ly.http.service.IBillService;
import com.ly.ui.R;
import com.ly.ui.adapter.BillAdspter;
import com.ly.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

/**
 * 账单列表Fragment
 */
public class ZhangDanFragment2 extends BaseFragment {
	private ImageView back_btn;
	private ListView listView = null;
	private BillAdspter adapter;
	private List<QueryBillListResponse.Bill> list = new ArrayList<>();
	private LayoutInflater inflater;
	private TextView btn_search;
	private TextView empty_record;
	/**
	 * Offset of the next page; whenever a request is built it equals the number of bills already
	 * in list.
	 */
	private int startNum = 0;
	private int pageSize = 15;
	private String orderTime;
	private String orderType;
	private String searchName;
	int lastItem;

	@Override
	@SuppressLint("InflateParams")
	public View initViewOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_zhangdan2, null);
		back_btn = (ImageView) view.findViewById(R.id.back_btn);
		listView = (ListView) view.findViewById(R.id.list_zhangdan);
		btn_search = (TextView) view.findViewById(R.id.btn_search);
		empty_record = (TextView) view.findViewById(R.id.empty_record);
		this.inflater = inflater;
		// The adapter receives this list now, but onResume swaps in a new list, and loadBill
		// re-attaches it with setData after each page.
		list = new ArrayList<>();
		adapter = new BillAdspter(inflater.getContext(), list);
		listView.setAdapter(adapter);
		orderTime = "";
		orderType = "";
		searchName = "";
		back_btn.setVisibility(View.INVISIBLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Ignores taps while no bills are loaded, because the tapped position indexes list
				// directly.
				if(list.size() != 0) {
					// 获取流水详情
					showBillDetail(list.get(arg2).getOrderId());
				}
			}
		});
		// listView的滚动事件
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling stops with the last row visible; for example, with 15
				// bills loaded the next request uses startNum 15 and pageSize 15.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					startNum = list.size();
					loadBill(); // 加载流水列表
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount - 1;  // 最后一个可见项的位置
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(view.getContext(),
						ShaiXuanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderTime", orderTime);
				bundle.putString("orderType", orderType);
				bundle.putString("searchName", searchName);
				intent.putExtras(bundle);
				// 1009 must match the request code checked in onActivityResult.
				startActivityForResult(intent, 1009);
			}
		});
        return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android delivers this result before onResume runs again, so the reload in onResume
		// already uses the new filters.
		if (requestCode == 1009 && resultCode == Activity.RESULT_OK) { // 保存筛选条件
			Bundle bundle = data.getExtras();
			orderTime = bundle.getString("orderTime");
			orderType = bundle.getString("orderType");
			searchName = bundle.getString("searchName");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to this screen starts over from the first page, so pages are not appended
		// twice.
		list = new ArrayList<>();
		startNum  = 0;
		loadBill();
	}

	/**
	 * 根据流水Id查询流水详情
	 *
	 * @param pid
	 */
	private void showBillDetail(String pid) {
		QueryBillDetailRequest request = new QueryBillDetailRequest();
		request.setPid(pid);
		Call<QueryBillDetailResponse> call = HttpUtil.getManageService(IBillService.class).queryBillDetail(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<QueryBillDetailResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<QueryBillDetailResponse> call, QueryBillDetailResponse response) {
				Bundle bundle = new Bundle();
				QueryBillDetailResponse.BillDetail bill = response.getMessage();
				// A bill without giveNum goes to ZhangDetailActivity as a whole serialized object;
				// otherwise only the three strings that JiFenDetail reads are passed.
				if (TextUtils.isEmpty(bill.getGiveNum())) {
					bundle.putSerializable("billDetail", bill);
					bundle.putString("orderId", pid);
					Intent intent = new Intent(inflater.getContext(), ZhangDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					bundle.putString("orderTime", bill.getOrderTime());
					bundle.putString("giveNum", bill.getGiveNum());
					bundle.putString("cardIdFrom", bill.getCardIdFrom());
					Intent intent = new Intent(inflater.getContext(), JiFenDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				closeProgressDialog();
			}
		});
	}

	/**
	 * 分页查询流水
	 */
	private void loadBill() {
		QueryBillListRequest request = new QueryBillListRequest();
		request.setStartNum(String.valueOf(startNum));
		request.setPageSize(String.valueOf(pageSize));
		// Empty filters are left unset on the request, so the first load after creation sends only
		// the paging values.
		if(!StringUtils.isEmpty(orderTime)){
			request.setOrderTime(orderTime);
		}
		if(!StringUtils.isEmpty(orderType)){
			request.setTradeType(orderType);
		}
		if(!StringUtils.isEmpty(searchName)){
			request.setSearchName(searchName);
		}
		Call<QueryBillListResponse> call = HttpUtil.getManageService(IBillService.class).queryBillList(request);
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<QueryBillListResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<QueryBillListResponse> call, QueryBillListResponse response) {
				List<QueryBillListResponse.Bill> l = response.getMessage();
				// Appends rather than replaces, because pages arrive in order and list holds every
				// page loaded so far.
				for(int i = 0; i< l.size(); i++){
					list.add(l.get(i));
				}
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				if (list != null && list.size() > 0) {
					empty_record.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					empty_record.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				closeProgressDialog();
				// An empty page means there is nothing further to load; the empty-record view
				// appears only when list itself is empty.
				if (l.size() == 0) {
					displayToast("已经达到最底限了");
				}
			}
		});
	}
}
