// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.common.scroll;
public abstract class EndlessRecyclerOnScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
public EndlessRecyclerOnScrollListener(android.support.v7.widget.LinearLayoutManager m) {}
public abstract void onLoadMore(); public void reset() {} public void setLoading(boolean b) {} }
