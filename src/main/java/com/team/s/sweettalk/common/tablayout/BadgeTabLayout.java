/*
 * Adds a badge to each tab: with(position) wraps that tab in a Builder, the setters record whether
 * to show a count and its value, and build applies both to a TextView inside the tab's custom
 * view.
 */
package com.team.s.sweettalk.common.tablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.team.s.sweettalk.R;

/**
 * A TabLayout whose tabs can show a count beside their title:
 * {@code with(position).badge(true).badgeCount(n).build()}.
 */
public class BadgeTabLayout extends TabLayout {
    public BadgeTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Builder with(int position) {
        // position must name an existing tab; otherwise getTabAt gives null and build throws.
        return new Builder(getTabAt(position));
    }

    public static class Builder {
        private final Tab mTab;
        private boolean mBadge;
        private int mCount;

        private Builder(Tab tab) {
            mTab = tab;
        }

        public Builder badge(boolean badge) {
            mBadge = badge;
            return this;
        }

        public Builder badgeCount(int count) {
            mCount = count;
            return this;
        }

        public void build() {
            if (mTab.getCustomView() == null) {
                // The custom view is inflated only once per tab, so later builds reuse it and
                // update the same badge view.
                mTab.setCustomView(R.layout.view_badge_tab);
            }
            TextView badge = (TextView) mTab.getCustomView().findViewById(R.id.tab_badge);
            badge.setText(String.valueOf(mCount));
            badge.setVisibility(mBadge ? View.VISIBLE : View.GONE);
        }
    }
}
