package com.chanven.lib.cptr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

/**
 * Stand-in for the CommonPullToRefresh library's frame. It holds the list: pulling it down from
 * its top, or autoRefresh, starts a refresh when the handler allows it, and refreshComplete ends
 * it. With load-more enabled, scrolling a RecyclerView content to its end calls the load-more
 * listener once, until loadMoreComplete or setLoadMoreEnable; the state shows in a footer row
 * when the list's adapter is a RecyclerAdapterWithHF.
 */
public class PtrFrameLayout extends FrameLayout {
    private View header;
    private View content;
    private PtrDefaultHandler ptrHandler;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing;
    private boolean loadMoreEnable;
    private boolean loadingMore;
    private final TextView footer;
    private final int touchSlop;
    private final int pullDistance;
    private float downY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int padding = pullDistance / 4;
        footer.setPadding(0, padding, 0, padding);
    }

    /** Adds the view shown at the top while a refresh runs. */
    protected void setHeaderView(View header, LayoutParams params) {
        this.header = header;
        header.setVisibility(GONE);
        addView(header, params);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == header || content != null) {
            return;
        }
        content = child;
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1) && loadMoreEnable && !loadingMore && loadMoreListener != null) {
                        loadingMore = true;
                        footer.setText("加载中...");
                        loadMoreListener.loadMore();
                    }
                }
            });
        }
    }

    public void setPtrHandler(PtrDefaultHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /** Starts a refresh as a pull would. */
    public void autoRefresh(boolean atOnce) {
        if (canRefresh()) {
            refreshing = true;
            if (header != null) {
                header.setVisibility(VISIBLE);
                header.bringToFront();
            }
            ptrHandler.onRefreshBegin(this);
        }
    }

    public void refreshComplete() {
        refreshing = false;
        if (header != null) {
            header.setVisibility(GONE);
        }
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        loadingMore = false;
        footer.setText("上拉加载更多");
        showFooter(enable);
    }

    /** Ends a load-more; without more to load, the footer says so and load-more stays off. */
    public void loadMoreComplete(boolean hasMore) {
        loadingMore = false;
        loadMoreEnable = hasMore;
        footer.setText(hasMore ? "上拉加载更多" : "没有更多了");
    }

    private boolean canRefresh() {
        return !refreshing && ptrHandler != null && ptrHandler.checkCanDoRefresh(this, content, header);
    }

    private void showFooter(boolean show) {
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() instanceof RecyclerAdapterWithHF) {
            ((RecyclerAdapterWithHF) ((RecyclerView) content).getAdapter()).setFooter(show ? footer : null);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getY() - downY > touchSlop && canRefresh();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getY() - downY > pullDistance) {
            autoRefresh(false);
        }
        return true;
    }
}
