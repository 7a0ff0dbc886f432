package com.chanven.lib.cptr;

import android.view.View;

/**
 * Stand-in for the CommonPullToRefresh library's default refresh handler. A refresh may start
 * when the content is scrolled to its top; the caller starts the refresh in onRefreshBegin and
 * ends it with PtrFrameLayout.refreshComplete.
 */
public abstract class PtrDefaultHandler {

    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    public abstract void onRefreshBegin(PtrFrameLayout frame);
}
