/*
 * Shows a paged feed of posts in category CATEGORY, filtered by a scope ("all", "around", "near"
 * or "mytalk") that is picked on a segmented control. Every scope change goes through initTalk,
 * which cancels the pending request, empties the adapter and resets the endless scroll listener.
 * requestFeeds then fetches the first page, and scrolling near the end asks for the page after the
 * adapter's last feed serial number. With GPS on, the checked scope is saved in SharedPreferences
 * and restored; with GPS off only "all" can be clicked, and it is not saved. The host activity
 * must implement OnFeedEventListener and LocationProvider. Each new view also asks the server
 * whether an automatic feeling post is due, and any successful post or delete reloads the current
 * scope.
 */
package com.team.s.sweettalk.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.BaseFragment;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.location.LocationProvider;
import com.team.s.sweettalk.common.location.NoLocationException;
import com.team.s.sweettalk.common.message.StartMessageDialogFragment;
import com.team.s.sweettalk.common.model.ProfileVo;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;
import com.team.s.sweettalk.feed.listener.HidingScrollListener;
import com.team.s.sweettalk.feed.model.AutoFeedResVo;
import com.team.s.sweettalk.feed.model.FeedVo;
import com.team.s.sweettalk.feed.model.FeelingVo;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedFragment extends BaseFragment {

    /**
     * Matched in onActivityResult, where a RESULT_OK answer from WriteFeedActivity reloads the
     * list from its first page.
     */
    private static final int WRITE_FEED_ACTIVITY_REQ_CODE = 1;

    /**
     * Sent as the only category in feed reads, in random feeling posts and in the auto-feed check.
     */
    public static final int CATEGORY = 3;

    /**
     * Last value given to setGpsStatus, false until then. onCreateView applies it to each new
     * segment, so a status set before the view exists still takes effect.
     */
    private boolean mGpsOn;
    /**
     * Set in onAttach and cleared in onDetach. While it is null, requestFeeds sends nothing.
     */
    private LocationProvider mLocationProvider;
    private Context mContext;
    private SegmentedGroup mSegment;
    private TextView notifyError;
    private Handler mHandler;
    private Runnable mRunnable;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    // The page request in flight; a reload cancels it so its answer can't land in the new list.
    private GsonRequester<List<FeedVo>> mFeedRequest;
    private RecyclerView mFeedList;
    private LinearLayoutManager mLayoutManager;


    /**
     * Scope of the list now shown. Load-more, write results, random posts and deletes all reload
     * or extend this scope.
     */
    private String mScope;
    private FeedRecyclerViewAdapter mFeedAdapter;
    private OnFeedEventListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FeedFragment() {
    }

    @SuppressWarnings("unused")
    public static FeedFragment newInstance() {
        FeedFragment fragment = new FeedFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed, container, false);
        // Kept for SharedPreferences access and toasts in callbacks that run after this method
        // returns.
        mContext = view.getContext();
        notifyError = (TextView) view.findViewById(R.id.notify_error);

        // Set the adapter
        mFeedList = (RecyclerView) view.findViewById(R.id.feed_list);

            mLayoutManager = new LinearLayoutManager(mContext);
            mFeedList.setLayoutManager(mLayoutManager);
            mFeedList.addOnScrollListener(new HidingScrollListener() {
                @Override
                public void onHide() {
                    hideViews();
                }

                @Override
                public void onShow() {
                    showViews();
                }
            });

            // Asks for the next page in the same scope, starting after the serial number of the
            // last feed in the adapter.
            endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore() {
                    requestFeeds(mScope, mFeedAdapter.getLastFeedSn());
                }
            };

            mFeedList.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Starts empty. Pages are appended by the success callback in requestFeeds.
        mFeedAdapter = new FeedRecyclerViewAdapter(getActivity(), new ArrayList<FeedVo>());
        mFeedAdapter.setOnMessageListener(new FeedRecyclerViewAdapter.OnMessageListener() {
            @Override
            public void onStartMessage(ProfileVo profile) {
                StartMessageDialogFragment dialogFragment = StartMessageDialogFragment.newInstance(profile);
                dialogFragment.show(getActivity().getFragmentManager(), "startMessageDialog");
            }
        });
        mFeedAdapter.setOnFeedListener(new FeedRecyclerViewAdapter.OnFeedListener() {
            @Override
            public void onDeleteFeed(FeedVo feed) {
                deleteFeed(feed);
            }
        });
        mFeedList.setAdapter(mFeedAdapter);

        // 이전 세그먼트를 살린다.
        mSegment = (SegmentedGroup) view.findViewById(R.id.feed_segment);
        // mSegment is assigned just above. setSegmentChange does nothing while mSegment is null,
        // so a setGpsStatus call made before this point only stores mGpsOn, and the stored value
        // is applied here.
        setSegmentChange(mGpsOn);

        // Runs once for each created view, so recreating the view asks the server again.
        checkTimeAutoFeed();

        return view;
    }

    /**
     * The dialog carries out the delete itself. Only its success callback reaches back here, and
     * it reloads the current scope from the first page.
     */
    private void deleteFeed(FeedVo feed) {
        DeleteFeedDialogFragment dialogFragment = new DeleteFeedDialogFragment();
        dialogFragment.setFeed(feed);
        dialogFragment.setOnDeleteSuccessListener(new DeleteFeedDialogFragment.OnDeleteSuccessListener() {
            @Override
            public void onDeleteSuccess() {
                initTalk(mScope);
            }
        });
        dialogFragment.show(getActivity().getFragmentManager(), "deleteFeedDialog");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFeedEventListener) {
            mListener = (OnFeedEventListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFeedEventListener");
        }

        if (context instanceof LocationProvider) {
            mLocationProvider = (LocationProvider) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LocationProvider");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WRITE_FEED_ACTIVITY_REQ_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // 데이터 갱신
                    initTalk(mScope);
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, requestFeeds sends nothing because the provider is null.
        mListener = null;
        mLocationProvider = null;
    }

    @Override
    public void onClickFab(View view) {
        super.onClickFab(view);

        goWrite();
    }

    /**
     * Posts the chosen feeling text as content. The coords map holds latitude and longitude only
     * when a location is known; otherwise it is sent empty and the stack trace is printed. Success
     * reloads mScope, and failure shows a short error toast.
     */
    private void writeRandomFeed(FeelingVo feeling) {
        Map<String, Object> coords = new HashMap<>();
        try {
            Location location = mLocationProvider.getLocation();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            coords.put("latitude", latitude);
            coords.put("longitude", longitude);
        } catch (NoLocationException e) {
            e.printStackTrace();
        }

        Map<String, Object> param = new HashMap<>();
        param.put("content", feeling.getFeeling());

        List<Integer> categories = new ArrayList<>();
        categories.add(CATEGORY);

        param.put("category", categories);
        param.put("coords", coords);

        GsonRequester<Boolean> requester = new GsonRequester<>(
                "feed/write",
                param,
                res -> {
                    initTalk(mScope);
                },
                (status, errorData, error) -> {
                    Toast.makeText(mContext, mContext.getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                }, new TypeToken<HttpResultVo<Boolean>>() {
        }.getType());


        MyVolley.getInstance(getContext()).addToRequestQueue(requester);
    }

    /**
     * Adds latitude and longitude extras only when the provider has a location. Otherwise the
     * screen starts with no extras. The result comes back through onActivityResult.
     */
    private void goWrite() {
        Intent intent = new Intent(getActivity(), WriteFeedActivity.class);


        try {
            Location location = mLocationProvider.getLocation();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();

            intent.putExtra("latitude", latitude);
            intent.putExtra("longitude", longitude);
        } catch (NoLocationException e) {
        }

        startActivityForResult(intent, WRITE_FEED_ACTIVITY_REQ_CODE);
    }

    @Override
    public boolean isShowFab() {
        return true;
    }

    /**
     * May be called before or after the view exists. It applies to the segment at once only if
     * mSegment is set.
     */
    public void setGpsStatus(boolean isOn) {
        mGpsOn = isOn;
        setSegmentChange(isOn);
    }

    /**
     * With GPS on, loadSavedScope runs before the save listener is registered, so the saved scope
     * is loaded and its button is checked. With GPS off, the listener is removed first so later
     * checks are not saved, and "all" is checked and loaded without saving it. "all" stays
     * clickable in both cases.
     */
    private void setSegmentChange(boolean isOn) {
        if (mSegment != null) {
            if (isOn) {
                setSegmentClickable(true);
                loadSavedScope();
                registSaveScopeOnSegmentChanged();
                registScopeClickEvent();
            } else {
                // Removing the save listener keeps the check of "all" below out of the
                // preferences, so the saved scope survives until GPS comes back on.
                mSegment.setOnCheckedChangeListener(null);
                // Registered before the buttons are disabled, since setting a listener makes a
                // view clickable.
                registScopeClickEvent();
                setSegmentClickable(false);
                mSegment.check(R.id.btn_feed_all);
                initTalk("all");
            }
        }
    }

    /**
     * Reads the saved scope, with "all" as the default, and loads it before checking the matching
     * button. A value outside the four known scopes is still loaded, but no button is changed.
     */
    private void loadSavedScope() {
        SharedPreferences pref = mContext.getSharedPreferences("Check_Category", mContext.MODE_PRIVATE);
        String scope = pref.getString("category", "all");
        initTalk(scope);

        switch (scope) {
            case "mytalk" :
                mSegment.check(R.id.btn_feed_mytalk);
                break;
            case "all" :
                mSegment.check(R.id.btn_feed_all);
                break;
            case "around" :
                mSegment.check(R.id.btn_feed_around);
                break;
            case "near" :
                mSegment.check(R.id.btn_feed_near);
                break;
            default :
                break;
        }
    }

    private void registScopeClickEvent() {
        // The listeners react to clicks, not to check changes. Clicking the button that is already
        // checked still reloads its scope from the first page.
        View.OnClickListener feedClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_feed_all :
                        Log.i("HAMA", "FEED QUERY ALL");
                        initTalk("all");
                        break;
                    case R.id.btn_feed_around :
                        initTalk("around");
                        break;
                    case R.id.btn_feed_near :
                        initTalk("near");
                        break;
                    case R.id.btn_feed_mytalk :
                        initTalk("mytalk");
                        break;
                    default :
                        break;
                }
            }
        };

        mSegment.findViewById(R.id.btn_feed_all).setOnClickListener(feedClickListener);
        mSegment.findViewById(R.id.btn_feed_around).setOnClickListener(feedClickListener);
        mSegment.findViewById(R.id.btn_feed_near).setOnClickListener(feedClickListener);
        mSegment.findViewById(R.id.btn_feed_mytalk).setOnClickListener(feedClickListener);
    }

    private void registSaveScopeOnSegmentChanged() {
        // Saves the scope of each newly checked button under "category". An id other than the four
        // buttons stores null, which SharedPreferences treats as removing the key, so
        // loadSavedScope then falls back to "all".
        mSegment.setOnCheckedChangeListener((group, checkedId)->{
            SharedPreferences pref = mContext.getSharedPreferences("Check_Category", mContext.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            String category = null;

            switch (checkedId) {
                case R.id.btn_feed_all :
                    category = "all";
                    break;
                case R.id.btn_feed_around :
                    category = "around";
                    break;
                case R.id.btn_feed_near :
                    category = "near";
                    break;
                case R.id.btn_feed_mytalk :
                    category = "mytalk";
                    break;
                default :
                    break;
            }

            editor.putString("category", category);
            // commit writes synchronously on the calling thread before the listener returns.
            editor.commit();
        });
    }

    /**
     * "all" is left out on purpose, so it stays clickable even with GPS off.
     */
    private void setSegmentClickable(boolean isEnable) {
        mSegment.findViewById(R.id.btn_feed_around).setClickable(isEnable);
        mSegment.findViewById(R.id.btn_feed_near).setClickable(isEnable);
        mSegment.findViewById(R.id.btn_feed_mytalk).setClickable(isEnable);
    }

    private void hideViews() {
        // Reports to the host that its hideable views should hide (false) or show again (true),
        // following the scroll direction.
        mListener.onHidingScrolled(false);
    }

    private void showViews() {
        mListener.onHidingScrolled(true);
    }

    /**
     * Resets to the first page of a scope. mScope is stored first because onLoadMore reads it for
     * later pages, and the pending request is cancelled, the adapter cleared and the scroll
     * listener reset before the request so the first page is not appended to old items.
     */
    private void initTalk(String scope) {
        mScope = scope;
        // Without the cancel, a late page from the previous scope could be appended to the newly
        // cleared list.
        if (mFeedRequest != null) {
            mFeedRequest.cancel();
        }
        // Brings the list back to the top for the new first page.
        mFeedList.setScrollY(0);
        mFeedAdapter.clearItem();
        endlessRecyclerOnScrollListener.reset();
        requestFeeds(scope, null);
    }

    private void requestFeeds(String scope, Integer lastFeedSn) {

        // The loading flag is raised before any request so the endless scroll listener does not
        // fire a second page request while one is pending. Both callbacks lower it again, so a
        // failed page is asked for again on the next scroll; when the provider is null no further
        // page is asked for until initTalk resets the listener.
        endlessRecyclerOnScrollListener.setLoading(true);

        // When the provider is null, no request is sent and the loading flag set above stays
        // raised.
        if (mLocationProvider != null) {
            Map<String, Object> param = makeParam(scope, lastFeedSn);

            String uri = "feed/readList";

            // 내 이야기
            if ("mytalk".equals(scope)) {
                uri = "feed/readMyList";
            }

            // Clears an earlier error notice before the new request goes out.
            notifyError.setVisibility(View.GONE);

            GsonRequester<List<FeedVo>> requester = new GsonRequester<>(
                    uri,
                    param,
                    feedModels -> {
                        notifyError.setVisibility(View.GONE);
                        endlessRecyclerOnScrollListener.setLoading(false);
                        // Pages are appended, so a first page relies on initTalk having cleared
                        // the adapter.
                        mFeedAdapter.addFeedList(feedModels);
                    },
                    (status, errorData, error)->{
                        notifyError.setVisibility(View.VISIBLE);
                        endlessRecyclerOnScrollListener.setLoading(false);
                    },
                    new TypeToken<HttpResultVo<List<FeedVo>>>(){}.getType()
            );
            // Holds the latest request, including next-page requests, so initTalk cancels
            // whichever one is still pending.
            mFeedRequest = requester;

            MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requester);
        }

    }

    /**
     * Asks the server whether an automatic feed is due for CATEGORY. A dialog is shown only when
     * result is true and feelings is non-null. Picking a feeling posts it and then reloads the
     * current scope. Errors are ignored, and so is an answer that comes after the fragment left
     * its activity.
     */
    private void checkTimeAutoFeed() {
        Map<String, Object> param = new HashMap<>();

        param.put("categorySn", CATEGORY);

        String uri = "users/checkTimeToAutoFeed";

        GsonRequester<AutoFeedResVo> requester = new GsonRequester<>(
                uri,
                param,
                res -> {
                    List<FeelingVo> feelings = res.getFeelings();
                    // The activity check keeps a late answer from showing a dialog after the
                    // fragment has been detached.
                    if (res.isResult() && feelings != null && getActivity() != null) {
                        FeelingDialogFragment feelingDialog = new FeelingDialogFragment();
                        feelingDialog.setFeelings(res.getFeelings());
                        feelingDialog.setOnSelectItemListener(feeling -> {
                            writeRandomFeed(feeling);
                        });
                        feelingDialog.show(getActivity().getFragmentManager(), "feelingDialog");

                    }
                },
                (status, errorData, error)->{
                },
                new TypeToken<HttpResultVo<AutoFeedResVo>>(){}.getType()
        );

        // Called from onCreateView, so getActivity refers to the attached host here.
        MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requester);
    }

    @NonNull
    private Map<String, Object> makeParam(String scope, Integer lastFeedSn) {
        Map<String, Object> param = new HashMap<>();
        // Page size. Each request asks for up to 20 feeds.
        param.put("count", 20);

        if (lastFeedSn != null) {
            param.put("lastFeedSn", lastFeedSn);
        }

        Map<String, Object> criteria = new HashMap<>();
        criteria.put("scope", scope);

        List<Integer> categories = new ArrayList<>();
        categories.add(CATEGORY);

        criteria.put("category", categories);

        Map<String, Object> location = new HashMap<>();
        Double latitude = null;
        Double longitude = null;
        try {
            Location loc = mLocationProvider.getLocation();
            latitude = loc.getLatitude();
            longitude = loc.getLongitude();
        } catch (NoLocationException e) {
        } finally {
            location.put("latitude", latitude);
            location.put("longitude", longitude);
        }

        criteria.put("location", location);

        param.put("criteria", criteria);
        return param;
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFeedEventListener {
        void onListFragmentInteraction(FeedVo item);

        /**
         * Called with false when the list scroll hides the host's views and with true when they
         * should reappear.
         */
        void onHidingScrolled(boolean isVisible);
    }
}
