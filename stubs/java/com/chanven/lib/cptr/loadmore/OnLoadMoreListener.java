package com.chanven.lib.cptr.loadmore;

/**
 * Stand-in for the CommonPullToRefresh library's load-more listener: called by PtrFrameLayout
 * when the list is scrolled to its end while load-more is enabled.
 */
public interface OnLoadMoreListener {
    void loadMore();
}
