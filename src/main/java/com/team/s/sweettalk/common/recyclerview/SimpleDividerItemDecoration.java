// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.common.recyclerview;
public class SimpleDividerItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
public SimpleDividerItemDecoration(android.content.Context c) {} }
