package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Small working replacement of SmartRefreshLayout, built on SwipeRefreshLayout. The pull gesture
 * and autoRefresh() call onRefresh. Load-more has no footer: onLoadMore is called once when the
 * RecyclerView inside is scrolled down to its end, or when autoLoadMore() is called, as long as
 * load-more is enabled and no refresh or load-more is running. finishLoadMore() ends it.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    OnRefreshLoadMoreListener listener;
    boolean enableLoadMore = true;
    boolean loading;
    RecyclerView recyclerView;

    final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            // Only a downward scroll counts, so layout passes (dy == 0) never start a load.
            if (dy > 0 && !view.canScrollVertically(1)) {
                autoLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The pull gesture ends up here; SwipeRefreshLayout has already set refreshing.
        super.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (listener != null) {
                    listener.onRefresh(SmartRefreshLayout.this);
                }
            }
        });
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the refresh indicator and calls onRefresh right away. Returns false, doing nothing,
     * while a refresh is already showing.
     */
    @Override
    public boolean autoRefresh() {
        if (isRefreshing()) {
            return false;
        }
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh(this);
        }
        return true;
    }

    /**
     * The load-more trigger, also used by the scroll listener. Calls onLoadMore once and returns
     * true, unless load-more is disabled, already running, or a refresh is showing.
     */
    @Override
    public boolean autoLoadMore() {
        if (!enableLoadMore || loading || isRefreshing()) {
            return false;
        }
        loading = true;
        if (listener != null) {
            listener.onLoadMore(this);
        }
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        loading = false;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Also called from the super constructor for the spinner, before the fields are set.
        if (child instanceof RecyclerView && scrollListener != null) {
            watch((RecyclerView) child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list may sit deeper than the direct child.
        RecyclerView found = findRecyclerView(this);
        if (found != null) {
            watch(found);
        }
    }

    void watch(RecyclerView view) {
        if (view == recyclerView) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        view.addOnScrollListener(scrollListener);
    }

    static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
