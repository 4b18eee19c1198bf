// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.notice;
public class NoticeRecyclerViewAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
public void addAll(java.util.List<com.team.s.sweettalk.notice.model.NoticeVo> l) {}
public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) {}
public int getItemCount() { return 0; } }
