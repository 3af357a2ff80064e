/*
 * Shows a paged list of bills filtered by time, type, serial text and card, and opens a detail
 * screen for a tapped bill. Filter values arrive as extras, go to the filter screen through the
 * search button and come back through onNewIntent. onResume clears the list and loads from offset
 * zero. Scrolling to the last row while idle loads the next page, starting at the current list
 * size. Each page is appended to the list the adapter shows, so list positions and adapter rows
 * match.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;

public class ZhangDanActivity extends BaseActivity {

	private ImageView back_btn;

	private ListView listView = null;
	private TextView btn_search;
	/**
	 * This list is shared with the adapter and is replaced in onResume. The adapter is given the
	 * new list through setData.
	 */
	private List<QueryBillListResponse.Bill> list = new ArrayList<QueryBillListResponse.Bill>();

	private BillAdspter adapter;
	
	private int startNum = 0;
	/**
	 * Number of bills asked for per request; changing it through setPageSize affects the next
	 * load.
	 */
	private int pageSize = 15;
	private TextView empty_record;
	
	/**
	 * Index of the last visible row, updated on every scroll; paging relies on the list view's own
	 * positions instead.
	 */
	int lastItem;  
	
	//交易时间、流水、交易类型
	private String orderTime;
	private String searchName;
	private String orderType;
	private String cardId;

	@Override
	public void initViewOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_zhangdan2);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		listView = (ListView) findViewById(R.id.list_zhangdan);
		btn_search = (TextView) findViewById(R.id.btn_search);
		empty_record = (TextView) findViewById(R.id.empty_record);

		list = new ArrayList<QueryBillListResponse.Bill>();
		adapter = new BillAdspter(ZhangDanActivity.this, list);
		listView.setAdapter(adapter);
        
		//获取原有的信息
		orderTime = this.getString("orderTime");
        orderType = this.getString("orderType");
        searchName = this.getString("searchName");
        cardId =  this.getString("cardId");
        
        // A value of "1" hides the search button, so the filters cannot be changed from this
        // screen.
        String jiandui = this.getString("jiandui");
        if(!TextUtils.isEmpty(jiandui) && jiandui.equals("1")) {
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
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row position indexes list directly, which holds because the adapter is given
				// the same list.
				showBillDetail(list.get(arg2).getOrderId());
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				  // A load starts only when scrolling stops with the last row visible, and the
				  // offset is the number of rows already loaded; for example, after two pages of
				  // 15 the next request starts at 30.
				  if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) { 
					  startNum = list.size();
					  loadBill();
			    } 
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				 lastItem = firstVisibleItem + visibleItemCount - 1;  
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current filters go to ShaiXuanActivity under the keys it reads back.
				Intent intent = new Intent(v.getContext(), ShaiXuanActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderTime", orderTime);
				bundle.putString("orderType", orderType);
				bundle.putString("searchName", searchName);
				bundle.putString("cardId", cardId);
				intent.putExtras(bundle);
				
				startActivity(intent);
			}
		});
		
	}

	

	@Override
	public void onResume() {
		super.onResume();
		// This runs after onCreate and after onNewIntent, so the first display and every return
		// here reload from the first page with the current filters. A fresh list is handed to the
		// adapter so the old rows disappear before the response arrives.
		list = new ArrayList<QueryBillListResponse.Bill>();
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		startNum = 0;
		loadBill();
	}
	
	
	@Override  
	protected void onNewIntent(Intent intent) {  
	super.onNewIntent(intent);  
	if (intent != null) {   
		    Bundle bundle = intent.getExtras();  
		    if (bundle != null) {  
		       // Takes the filters from the new extras; the reload happens in the onResume that
		       // follows.
		       orderTime=bundle.getString("orderTime");
		       searchName = bundle.getString("searchName");
		       orderType = bundle.getString("orderType");
		       cardId = this.getString("cardId");
		    }  
	    }  
	}  


	/**
	 * Fetches one bill's detail by order id and opens a screen chosen by the response.
	 */
	private void showBillDetail(final String pid) {
		
		QueryBillDetailRequest request = new QueryBillDetailRequest();
		request.setPid(pid);
		Call<QueryBillDetailResponse> call = HttpUtil.getManageService(IBillService.class).queryBillDetail(request);
		
		showProgressDialog();
		call.enqueue(new HttpCommonCallback<QueryBillDetailResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<QueryBillDetailResponse> call, QueryBillDetailResponse resp) {
				Bundle bundle = new Bundle();
				QueryBillDetailResponse.BillDetail bill = resp.getMessage();
				// An empty giveNum opens ZhangDetailActivity with the whole serialized detail and
				// the order id; otherwise JiFenDetail gets only the order time, giveNum and source
				// card.
				if (TextUtils.isEmpty(bill.getGiveNum())) {
					
					bundle.putSerializable("billDetail", bill);
					bundle.putString("orderId", pid);
					Intent intent = new Intent(ZhangDanActivity.this, ZhangDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else{
					bundle.putString("orderTime", bill.getOrderTime());
					bundle.putString("giveNum", bill.getGiveNum());
					bundle.putString("cardIdFrom", bill.getCardIdFrom());
					
					Intent intent = new Intent(ZhangDanActivity.this, JiFenDetail.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				closeProgressDialog();
			}
		});
	}
	
	private void loadBill() {
		QueryBillListRequest request = new QueryBillListRequest();
		// Offset and page size are sent as decimal strings, for example "30" and "15".
		request.setStartNum(String.valueOf(startNum));
		request.setPageSize(String.valueOf(pageSize));
		
		// Each filter is set only when it is non-empty, so a missing filter stays unset on the
		// request.
		if(!StringUtils.isEmpty(orderTime)){
			request.setOrderTime(orderTime);
		}
		if(!StringUtils.isEmpty(orderType)){
			request.setTradeType(orderType);
		}
		if(!StringUtils.isEmpty(searchName)){
			request.setSearchName(searchName);
		}
		if(!StringUtils.isEmpty(cardId)){
			request.setCardId(cardId);
		}

		Call<QueryBillListResponse> call = HttpUtil.getManageService(IBillService.class).queryBillList(request);

		showProgressDialog();
		call.enqueue(new HttpCommonCallback<QueryBillListResponse>(this) {
			@Override
			protected void doSuccessResponse(Call<QueryBillListResponse> call, QueryBillListResponse response) {
				List<QueryBillListResponse.Bill> l = response.getMessage();
				
				
				// Rows are appended rather than replaced, so earlier pages stay and an offset
				// taken from the list size matches the rows already fetched.
				for(int i = 0; i < l.size(); i++) {
					list.add(l.get(i));
				}
				adapter.setData(list);
				
				adapter.notifyDataSetChanged();
				// The empty view shows only when nothing at all has been loaded; an empty later
				// page keeps the existing rows.
				if (list != null && list.size() > 0) {
					empty_record.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					empty_record.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				closeProgressDialog();
				// An empty page shows a toast telling the user the end has been reached.
				if(l.size() == 0)
				    displayToast("已经达到最底限了");
			}
		});
	}

	/**
	 * Accessors for the filter fields; a setter only changes the value used by the next loadBill
	 * and does not reload by itself.
	 */
	public String getOrderTime() {     
		return orderTime;
	}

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



	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
}
