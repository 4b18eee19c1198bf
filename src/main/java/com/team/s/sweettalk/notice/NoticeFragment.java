/*
 * Shows the notice list. The view is inflated, its RecyclerView is wired to a new
 * NoticeRecyclerViewAdapter, and a first page is requested right away. load sends a request for up
 * to 30 notices through the shared Volley queue, adding lastNoticeSn when one is given, and
 * appends the parsed result to the adapter.
 */
package com.team.s.sweettalk.notice;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.notice.model.NoticeVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 공지사항 화면
 */
public class NoticeFragment extends Fragment {

    private Context mContext;

    @Bind(R.id.notice_list)
    RecyclerView mListNotice;

    NoticeRecyclerViewAdapter mAdapter;

    /**
     * The platform recreates fragments through a public no-argument constructor; newInstance
     * attaches an empty argument bundle.
     */
    public NoticeFragment() {
    }

    public static NoticeFragment newInstance() {
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            //if need
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notice, container, false);
        // Binding must come before mListNotice is used below, since the field is only filled here.
        ButterKnife.bind(this, view);
        mContext = view.getContext();

        mAdapter = new NoticeRecyclerViewAdapter();
        mListNotice.setAdapter(mAdapter);

        // Passing null leaves lastNoticeSn out of the parameters, so only count is sent.
        load(null);
        return view;
    }

    private void load(final Integer lastNoticeSn) {
        Map<String, Object> param = new HashMap<>();
        param.put("count", 30);
        if (lastNoticeSn != null) {
            param.put("lastNoticeSn", lastNoticeSn);
        }

        // The TypeToken gives Gson the full generic result type, HttpResultVo wrapping a list of
        // NoticeVo, which type erasure would otherwise lose.
        GsonRequester<List<NoticeVo>> requestNoticeVoList = new GsonRequester<>(
                "notice/readList",
                param,
                new Response.Listener<List<NoticeVo>>() {
                    @Override
                    public void onResponse(List<NoticeVo> listNotice) {
                        // Appended, not replaced, so each call to load adds its page after the
                        // rows already shown.
                        mAdapter.addAll(listNotice);
                    }
                },
                new GsonRequester.ErrorHandler() {
                    // A failure shows the error, and the list keeps whatever it already shows.
                    @Override
                    public void handler(String status, Map errorData, VolleyError error) {
                        Toast.makeText(mContext, mContext.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                },
                new TypeToken<HttpResultVo<List<NoticeVo>>>() {
                }.getType());
        // The request runs asynchronously, and both callbacks use mAdapter and mContext as they
        // stand when the response arrives.
        MyVolley.getInstance(mContext).addToRequestQueue(requestNoticeVoList);
    }
}
