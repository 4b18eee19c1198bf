/*
 * Turns vertical scrolling into hide and show calls: movement in the current direction adds up,
 * and passing 20 pixels either way fires onHide or onShow once and resets the total.
 */
package com.team.s.sweettalk.feed.listener;

import android.support.v7.widget.RecyclerView;

/**
 * 아래로 스크롤하면 onHide, 위로 스크롤하면 onShow 를 부른다.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {
    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only movement that would flip the state is counted. When visible, downward scrolls of 8,
        // 8 and 8 add up to 24, which is over 20, so onHide fires on the third.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
