/*
 * Keeps an in-memory list of NoticeVo and draws each one as a row inflated from view_notice,
 * filling in the title, formatted date and content. Callers can only append, through addAll, which
 * also asks the RecyclerView to redraw every row.
 */
package com.team.s.sweettalk.notice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.team.s.sweettalk.R;
import com.team.s.sweettalk.notice.model.NoticeVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows notices in the order they were added: title, date and content per row.
 */
public class NoticeRecyclerViewAdapter extends RecyclerView.Adapter<NoticeRecyclerViewAdapter.ViewHolder> {

    private final List<NoticeVo> mListNotice = new ArrayList<>();
    /**
     * The pattern gives a four-digit year, a two-digit month and a two-digit day joined by dots;
     * the tests format expected dates with the same pattern.
     */
    private final SimpleDateFormat mSdf = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_notice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NoticeVo notice = mListNotice.get(position);
        holder.title.setText(notice.getTitle());
        // A notice without a creation date shows an empty date instead of being passed to the
        // formatter.
        holder.date.setText(notice.getCreateDate() == null ? "" : mSdf.format(notice.getCreateDate()));
        holder.content.setText(notice.getContent());
    }

    @Override
    public int getItemCount() {
        return mListNotice.size();
    }

    /**
     * Appends without clearing, so a second call with the same notices shows them twice.
     */
    public void addAll(List<NoticeVo> list) {
        mListNotice.addAll(list);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;
        final TextView content;

        public ViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.notice_title);
            date = (TextView) view.findViewById(R.id.notice_date);
            content = (TextView) view.findViewById(R.id.notice_content);
        }
    }
}
