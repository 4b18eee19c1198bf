/*
 * Pages a list forward: onScrolled calls onLoadMore once the last item is visible, and the loading
 * flag blocks further calls until the subclass clears it with setLoading(false) or reset.
 */
package com.team.s.sweettalk.common.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 마지막 항목이 보이도록 스크롤하면 onLoadMore 를 부른다. 다음 페이지를 받을 때까지(setLoading(false)) 다시 부르지 않는다.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager mLayoutManager;
    private boolean loading = false;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int itemCount = mLayoutManager.getItemCount();
        // dy > 0 limits this to downward scrolls. itemCount > 0 matters because an empty list
        // reports -1 as its last visible position, which would otherwise equal itemCount - 1. With
        // 20 items, the call needs position 19 to be visible.
        if (!loading && dy > 0 && itemCount > 0 && mLayoutManager.findLastVisibleItemPosition() == itemCount - 1) {
            loading = true;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void reset() {
        loading = false;
    }
}
