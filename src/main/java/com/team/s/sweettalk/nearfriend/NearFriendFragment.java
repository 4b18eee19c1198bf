/*
 * Shows a paged list of users filtered by a scope ("around", "all" or "near") and a sex ("M" or
 * "F"), using the host activity's current location. On view creation it restores the saved filters
 * from shared preferences, checks the matching segment buttons and loads the first page. Button
 * clicks restart paging through `initNearFriend`, while checked-state changes only persist the
 * choice. Scrolling to the end requests the next page with the adapter's last user login time as
 * the cursor. Each request sends 30 as the count, and results are appended to the adapter.
 */
package com.team.s.sweettalk.nearfriend;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
import com.team.s.sweettalk.common.recyclerview.SimpleDividerItemDecoration;
import com.team.s.sweettalk.common.scroll.EndlessRecyclerOnScrollListener;
import com.team.s.sweettalk.nearfriend.model.NearFriendVo;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NearFriendFragment extends BaseFragment {


    /**
     * Set only in `initNearFriend`; `onLoadMore` reads both fields so later pages keep the filters
     * of the first page.
     */
    private String mScope;
    private String mSex;
    private Context mContext;
    /**
     * The host activity, set in `onAttach` and nulled in `onDetach`; every request reads the
     * location from it.
     */
    private LocationProvider mLocationProvider;

    @Bind(R.id.near_friend_list)    RecyclerView mNearFriendList;
    private NearFriendRecyclerViewAdapter mNearFriendAdapter;
    @Bind(R.id.scope_segment)       SegmentedGroup scopeSegment;
    @Bind(R.id.sex_segment)         SegmentedGroup sexSegment;
    @Bind(R.id.notify_error)        TextView notifyError;

    private LinearLayoutManager mLayoutManager;
    /**
     * Shared by `initNearFriend` and `requestNearFriend`, which toggle its loading flag around
     * each request.
     */
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    // The page request in flight; new filters cancel it so its answer can't land in the new list.
    private GsonRequester mNearFriendRequest;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment NearFriendFragment.
     */
    public static NearFriendFragment newInstance() {
        // The arguments bundle is empty and `onCreate` reads nothing from it.
        NearFriendFragment fragment = new NearFriendFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NearFriendFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_friend, container, false);
        // Must run before any `@Bind` field is used below.
        ButterKnife.bind(this, view);

        this.mContext = view.getContext();

        mNearFriendAdapter = new NearFriendRecyclerViewAdapter(mContext);
        mNearFriendList.setAdapter(mNearFriendAdapter);
        mLayoutManager = new LinearLayoutManager(mContext);
        mNearFriendList.setLayoutManager(mLayoutManager);
        mNearFriendList.addItemDecoration(new SimpleDividerItemDecoration(mContext));

        // The change listeners are registered before `loadSaved`, so its `check` calls write the
        // restored values back to preferences. `check` does not invoke the click listeners, so the
        // first load happens only once.
        registScopeClickListener();
        registSexClickListener();
        registScopeChangeListener();
        registSexChangeListener();

        // Must exist before `loadSaved`, because `initNearFriend` resets it and
        // `requestNearFriend` sets its loading flag.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // Uses the filters from the last `initNearFriend` call and the adapter's last
                // login time as the cursor.
                requestNearFriend(mScope, mSex, mNearFriendAdapter.getLastUserLoginTime());
            }
        };
        mNearFriendList.addOnScrollListener(endlessRecyclerOnScrollListener);

        mNearFriendAdapter.setOnSendMessageListener(new NearFriendRecyclerViewAdapter.OnSendMessageListener() {
            @Override
            public void onSendMessage(ProfileVo profile) {
                // The dialog is shown on the activity's fragment manager with the tapped profile.
                StartMessageDialogFragment dialogFragment = StartMessageDialogFragment.newInstance(profile);
                dialogFragment.show(getActivity().getFragmentManager(), "startMessageDialog");
            }
        });

        this.loadSaved();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws if the host is not a `LocationProvider`, because each request needs a location
        // from it.
        if (context instanceof LocationProvider) {
            this.mLocationProvider = (LocationProvider) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement LocationProvider");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mLocationProvider = null;
    }

    private void registScopeClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a button, even one already selected, restarts from the first page; the
                // current sex is kept. An id not listed here does nothing.
                switch (v.getId()) {
                    case R.id.btn_near_friend_around:
                        Log.i("HAMA", "FEED QUERY ALL");
                        initNearFriend("around", mSex);
                        break;
                    case R.id.btn_near_friend_all:
                        Log.i("HAMA", "FEED QUERY ALL");
                        initNearFriend("all", mSex);
                        break;
                    case R.id.btn_near_friend_near:
                        initNearFriend("near", mSex);
                        break;
                }
            }
        };
        scopeSegment.findViewById(R.id.btn_near_friend_all).setOnClickListener(clickListener);
        scopeSegment.findViewById(R.id.btn_near_friend_around).setOnClickListener(clickListener);
        scopeSegment.findViewById(R.id.btn_near_friend_near).setOnClickListener(clickListener);
    }

    private void registSexClickListener() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_near_friend_male:
                        Log.i("HAMA", "FEED QUERY ALL");
                        // The current scope is kept while only the sex changes.
                        initNearFriend(mScope, "M");
                        break;
                    case R.id.btn_near_friend_female:
                        initNearFriend(mScope, "F");
                        break;
                }
            }
        };
        sexSegment.findViewById(R.id.btn_near_friend_male).setOnClickListener(clickListener);
        sexSegment.findViewById(R.id.btn_near_friend_female).setOnClickListener(clickListener);
    }

    private void registScopeChangeListener() {
        scopeSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // If `checkedId` matches no case, for example -1 when the group is cleared, null
                // is stored as the scope.
                String scope = null;

                switch (checkedId) {
                    case R.id.btn_near_friend_around:
                        scope = "around";
                        break;
                    case R.id.btn_near_friend_all:
                        scope = "all";
                        break;
                    case R.id.btn_near_friend_near:
                        scope = "near";
                        break;
                }

                // Each filter has its own preferences file, "NearFriend_Scope" with key "scope"
                // here; `loadSaved` reads the same names.
                SharedPreferences pref = mContext.getSharedPreferences("NearFriend_Scope", mContext.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("scope", scope);
                // `commit` writes synchronously, so the value is on disk before the next read.
                editor.commit();
            }
        });
    }

    private void registSexChangeListener() {
        sexSegment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                String sex = null;

                switch (checkedId) {
                    case R.id.btn_near_friend_male:
                        sex = "M";
                        break;
                    case R.id.btn_near_friend_female:
                        sex = "F";
                        break;
                }

                // Stored as "sex" in "NearFriend_Sex"; an unmatched id stores null.
                SharedPreferences pref = mContext.getSharedPreferences("NearFriend_Sex", mContext.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("sex", sex);
                editor.commit();
            }
        });
    }

    private void loadSaved() {
        SharedPreferences scopePref = this.mContext.getSharedPreferences("NearFriend_Scope", this.mContext.MODE_PRIVATE);
        SharedPreferences sexPref = this.mContext.getSharedPreferences("NearFriend_Sex", this.mContext.MODE_PRIVATE);

        // "around" is the default scope, and "N" marks that no sex was ever saved.
        String scope = scopePref.getString("scope", "around");
        String sex = sexPref.getString("sex", "N");
        // With nothing saved, the sex comes from whichever button the layout checks. If none is
        // checked, "N" stays and is sent to the server as is. For example, a fresh install with
        // the female button checked in the layout yields "F".
        if(sex.equals("N")) {
            //최초에만 여기서 값을 채운다 이후는 항상 null이 아니므로, register함수에서 셋팅
            int checkedId = sexSegment.getCheckedRadioButtonId();
            switch (checkedId) {
                case R.id.btn_near_friend_male:
                    sex = "M";
                    break;
                case R.id.btn_near_friend_female:
                    sex = "F";
                    break;
            }
        }


        // A saved scope outside these three cases checks no button, but it is still passed on to
        // `initNearFriend`.
        switch (scope) {
            case "around":
                this.scopeSegment.check(R.id.btn_near_friend_around);
                break;
            case "all":
                this.scopeSegment.check(R.id.btn_near_friend_all);
                break;
            case "near":
                this.scopeSegment.check(R.id.btn_near_friend_near);
                break;
        }
        // For "N", no sex button is checked.
        switch (sex) {
            case "M":
                this.sexSegment.check(R.id.btn_near_friend_male);
                break;
            case "F":
                this.sexSegment.check(R.id.btn_near_friend_female);
                break;
        }

        // The only initial load; it runs with the restored values even if no button matched them.
        this.initNearFriend(scope, sex);
    }

    /**
     * Starts paging over: stores the filters, cancels the pending request, clears items, resets
     * the scroll listener and requests the first page with no cursor.
     */
    private void initNearFriend(String scope, String sex) {
        this.mScope = scope;
        this.mSex = sex;
        if (this.mNearFriendRequest != null) {
            this.mNearFriendRequest.cancel();
        }
        // Order matters here: the pending request is cancelled before the items are cleared, so no
        // late page lands in the emptied list.
        this.mNearFriendList.setScrollY(0);
        this.mNearFriendAdapter.clearItem();
        this.endlessRecyclerOnScrollListener.reset();
        // A null cursor marks the first page, and `requestNearFriend` then leaves
        // `lastUserLoginTime` out.
        this.requestNearFriend(scope, sex, null);
    }

    private void requestNearFriend(String scope, String sex, Date lastUserLoginTime) {
        // Set before anything else. A response, a failure or a missing location clears it.
        endlessRecyclerOnScrollListener.setLoading(true);
        Map<String, Object> param = new HashMap<String, Object>();
        Map<String, Object> criteria = new HashMap<String, Object>();
        Map<String, Object> location = new HashMap<String, Object>();
        Location myLocation;
        try {
            // Without a location, a toast is shown, the loading flag is released and no request is
            // sent. After `initNearFriend`, the list stays empty.
            myLocation = mLocationProvider.getLocation();
        } catch (NoLocationException e) {
            Toast.makeText(getActivity(),
                    getResources().getString(R.string.notify_location_err), Toast.LENGTH_LONG).show();
            endlessRecyclerOnScrollListener.setLoading(false);
            return;
        }

        // The body takes the shape {count: 30, criteria: {location: {latitude, longitude}, scope,
        // sex}} and adds lastUserLoginTime only for later pages.
        location.put("latitude", myLocation.getLatitude());
        location.put("longitude", myLocation.getLongitude());
        criteria.put("location", location);
        criteria.put("scope", scope);
        criteria.put("sex", sex);
        param.put("count", 30);
        param.put("criteria", criteria);
        if(lastUserLoginTime!=null) {
            param.put("lastUserLoginTime", lastUserLoginTime);
        }

        // Hides any earlier error notice before each attempt.
        notifyError.setVisibility(View.GONE);
        // Posts to "users/readList". The TypeToken names the full `HttpResultVo` wrapper around
        // the list, while the success listener is typed for the list alone.
        GsonRequester requester = new GsonRequester<List<NearFriendVo>>("users/readList", param,
                    new Response.Listener<List<NearFriendVo>>() {
                        @Override
                        public void onResponse(List<NearFriendVo> nearFriendModels) {
                            notifyError.setVisibility(View.GONE);
                            endlessRecyclerOnScrollListener.setLoading(false);
                            // Items are appended to those already shown, so each page extends the
                            // list; an empty page still releases the loading flag.
                            mNearFriendAdapter.addAll(nearFriendModels);
                        }
                    }, new GsonRequester.ErrorHandler() {
                        @Override
                        public void handler(String status, Map extra, VolleyError error) {
                            // Shows the error notice, and items already loaded stay in the list;
                            // the next scroll asks for the page again.
                            notifyError.setVisibility(View.VISIBLE);
                            endlessRecyclerOnScrollListener.setLoading(false);
                        }
                    }, new TypeToken<HttpResultVo<List<NearFriendVo>>>() {}.getType());
            // Kept so `initNearFriend` can cancel it; each new request overwrites it, so only the
            // latest one can be cancelled.
            mNearFriendRequest = requester;
            // The queue is obtained with the application context rather than the activity.
            MyVolley.getInstance(getActivity().getApplicationContext()).addToRequestQueue(requester);

    }

}
