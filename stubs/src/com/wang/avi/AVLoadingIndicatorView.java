/*
 * Stand-in for the AVLoadingIndicatorView library widget (not served by any registry here):
 * a plain view that marks "loading" while visible.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
