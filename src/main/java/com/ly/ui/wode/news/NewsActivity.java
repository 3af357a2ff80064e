/*
 * Shows the logged-in user's stored notifications, newest first, in a list read from the local
 * database ten rows per page. On create it stores "0" under "notification" in "SP_NEWS", counts
 * the user's rows to bound paging, and loads page one. Scrolling to the end appends the next page,
 * and pull-to-refresh clears the list and reloads page one. Each load queries synchronously and
 * appends to the shared list, then posts a message so the handler pushes the list into the adapter
 * and stops the refresh spinner.
 */
package com.ly.ui.wode.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ly.base.BaseActivity;
import com.ly.base.BaseApplication;
import com.ly.bean.NotifyBean;
import com.ly.ui.R;
import com.ly.ui.adapter.NewsAdapter;
import com.ly.ui.view.AutoLoadRecyclerView;
import com.ly.utils.YHHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知
 */
public class NewsActivity extends BaseActivity {
    private final static int NOTIFYMSG = 1;
    private final static int PAGESIZE = 10;

    private AutoLoadRecyclerView rv_news;
    private TextView tv_news_empty_info;
    private NewsAdapter newsAdapter;
    private List<NotifyBean> list;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Cleared in onDestroy so that a message still queued after the screen closes does not touch
     * the adapter or the refresh view.
     */
    private boolean isRun;
    /**
     * Highest page the load-more listener will request; calls for pages above it skip the query.
     */
    private long totalPage;
    private String user;
    /**
     * Current 1-based page; load-more advances it and refresh resets it to 1.
     */
    private int page;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NOTIFYMSG:
                    if (isRun) {
                        newsAdapter.setData(list);
                        newsAdapter.notifyDataSetChanged();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    public void initViewOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news);
        rv_news = (AutoLoadRecyclerView) findViewById(R.id.rv_news);
        tv_news_empty_info = (TextView) findViewById(R.id.tv_news_empty_info);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_news_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        isRun = true;

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        YHHelper.saveData(this, "SP_NEWS", "notification", "0");
        page = 1;
        user = BaseApplication.getInstance().getLoginInfo().getUserName();
        // Integer division plus one: 25 rows give 25/10+1 = 3 pages, and 20 rows also give 3,
        // whose query then returns no rows.
        totalPage = NotifyBean.count(NotifyBean.class, "user = ?", new String[]{user}) / PAGESIZE + 1;
        Log.e("flashpay", "totalPage:" + totalPage);
        initData();
        // LoadNews already ran synchronously inside initData, so the list holds page one here;
        // this visibility is set once and later loads do not change it.
        if (list.size() > 0) {
            tv_news_empty_info.setVisibility(View.GONE);
        } else {
            tv_news_empty_info.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        list = new ArrayList<NotifyBean>();
        newsAdapter = new NewsAdapter(list, this);
        LoadNews(page);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_news.setLayoutManager(layoutManager);
        rv_news.setAdapter(newsAdapter);
        rv_news.setHasFixedSize(true);
        rv_news.setItemAnimator(new DefaultItemAnimator());
        rv_news.loadFinish();
        rv_news.setLoadMoreListener(new AutoLoadRecyclerView.onLoadMoreListener() {
            @Override
            public void loadMore() {
                // The page advances on every call, even past totalPage, so later calls keep
                // skipping the load until refresh resets it.
                page++;
                if (page <= totalPage) {
                    LoadNews(page);
                }
                rv_news.loadFinish();
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                rv_news.loadFinish();
                // The list must be emptied before reloading because LoadNews only appends.
                list.clear();
                LoadNews(page);
            }
        });
    }

    /**
     * The offset is (page - 1) * PAGESIZE, so page 3 reads rows 20 to 29 of this user's
     * notifications ordered by descending id; near the end it returns a shorter or empty list.
     */
    private void LoadNews(int page) {
        Log.e("flashpay", "news load page:" + page);
        // SQLite "limit offset,count"
        List<NotifyBean> notifyList = NotifyBean.findWithQuery(NotifyBean.class,
                "select * from notify_Bean where user = ? order by id desc limit ?,?",
                user,
                "" + (page - 1) * PAGESIZE,
                "" + PAGESIZE);
        list.addAll(notifyList);
        mHandler.sendEmptyMessage(NOTIFYMSG);
    }

    @Override
    protected void onDestroy() {
        isRun = false;
        super.onDestroy();
    }
}
