// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.feed.listener;
public abstract class HidingScrollListener extends android.support.v7.widget.RecyclerView.OnScrollListener {
public abstract void onHide(); public abstract void onShow(); }
