/*
 * A RecyclerView that asks its listener for more rows once a downward scroll brings the last item
 * into view. The isLoading flag is set just before loadMore is called and is cleared only by
 * loadFinish. Every load must therefore end with a loadFinish call, or no further loads will fire.
 */
package com.ly.ui.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑动到最后一项时自动加载更多的RecyclerView
 */
public class AutoLoadRecyclerView extends RecyclerView implements LoadFinishCallBack {
    private onLoadMoreListener loadMoreListener;
    private boolean isLoading;

    public interface onLoadMoreListener {
        void loadMore();
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) count. Without a LinearLayoutManager the last
                // visible position can't be read, so nothing happens.
                if (dy <= 0 || isLoading || loadMoreListener == null
                        || !(getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                // Example: with 20 items, loading starts once position 19 is visible.
                if (manager.findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    isLoading = true;
                    loadMoreListener.loadMore();
                }
            }
        });
    }

    @Override
    public void loadFinish() {
        isLoading = false;
    }

    public void setLoadMoreListener(onLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
