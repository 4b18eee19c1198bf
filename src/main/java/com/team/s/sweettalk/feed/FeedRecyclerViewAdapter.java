// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.feed;
import com.team.s.sweettalk.feed.model.FeedVo;
public class FeedRecyclerViewAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
public FeedRecyclerViewAdapter(android.content.Context c, java.util.List<FeedVo> l) {}
public interface OnMessageListener { void onStartMessage(com.team.s.sweettalk.common.model.ProfileVo p); }
public interface OnFeedListener { void onDeleteFeed(FeedVo f); }
public void setOnMessageListener(OnMessageListener l) {} public void setOnFeedListener(OnFeedListener l) {}
public void addFeedList(java.util.List<FeedVo> l) {} public void clearItem() {} public Integer getLastFeedSn() { return null; }
public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup p, int t) { return null; }
public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder h, int p) {}
public int getItemCount() { return 0; } }
