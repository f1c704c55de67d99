package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a pull-to-refresh container built on
 * the support SwipeRefreshLayout; pulling down calls the OnRefreshListener. Written for this
 * project; not the library's code.
 */
public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    /** Load-more is never turned on by the app, so there is nothing to switch. */
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** Ends the spinner; harmless when no refresh is running. */
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    /**
     * This does nothing here, while SmartRefreshLayout ends its load-more footer animation.
     */
    public RefreshLayout finishLoadMore() {
        return this;
    }
}
