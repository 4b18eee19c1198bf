/*
 * Shows a profile screen, choosing what to show from the launching intent: a search query looks a
 * user up by id, an "update" flag opens an editing fragment, and a positive "userSn" extra fetches
 * that user's profile. Both lookups queue a GsonRequester on the shared MyVolley instance and,
 * when it succeeds, add a ReadProfileActivityFragment built from the returned AccountUserVo to
 * container_profile. A failure shows a toast instead. Every path adds to the same container, so
 * setContentView must run before any fragment is added.
 */
package com.team.s.sweettalk.common.profile;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.http.exception.StatusResultException;

import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // A recreated activity keeps the fragment it had restored; another is added only to an
        // empty container.
        if (getSupportFragmentManager().findFragmentById(R.id.container_profile) != null) {
            return;
        }

        Intent intent = getIntent();
        // A search intent takes precedence, and its update and userSn extras are never read.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {

            String searchId = intent.getStringExtra(SearchManager.QUERY);
            readProfile(searchId);
        }
        else {
            // Missing extras default to false and 0, so a plain launch with neither one adds no
            // fragment and leaves the container empty.
            boolean update = intent.getBooleanExtra("update", false);
            int targetUserSn = intent.getIntExtra("userSn", 0);

            // The update flag is checked first, so an intent with update=true and userSn=5 opens
            // the editor, not user 5's profile.
            if (update) {
                updateProfile();
            }
            else if (targetUserSn > 0) {
                readProfile(targetUserSn);
            }
        }
    }

    /**
     * Sends userSn as the only parameter to users/readProfile. The type token describes the body
     * as an HttpResultVo wrapping an AccountUserVo.
     */
    private void readProfile(int userSn) {

        Map<String, Object> param = new HashMap<>();
        param.put("userSn", userSn);
        GsonRequester<AccountUserVo> requester = new GsonRequester<AccountUserVo>(
                "users/readProfile", param,
                response -> {
                    // A null result is treated as a failure and shows the generic error, so no
                    // fragment is ever built from null.
                    if (response == null) {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        ReadProfileActivityFragment fragment = ReadProfileActivityFragment.newInstance(response);
                        // The callback can arrive after the activity has saved its state. There a
                        // plain commit would throw, while commitAllowingStateLoss lets the add go
                        // through at the risk of losing it on restore.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_profile, fragment)
                                .commitAllowingStateLoss();
                    }
                },
                (status, obj, error) -> {
                    // Only a StatusResultException whose status is exactly "No User" gets the
                    // no-user message. Any other status or error type gets the generic one.
                    if (error instanceof StatusResultException && "No User".equals(status)) {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.notify_no_user), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                },
                new TypeToken<HttpResultVo<AccountUserVo>>(){}.getType());

        // The request completes later, after onCreate has returned, which is why the fragment is
        // added inside the callbacks.
        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(requester);
    }

    /**
     * Follows the same flow as the userSn lookup, but posts the search text under "id" to
     * users/findById.
     */
    private void readProfile(String searchId) {

        Map<String, Object> param = new HashMap<>();
        param.put("id", searchId);
        GsonRequester<AccountUserVo> requester = new GsonRequester<AccountUserVo>(
                "users/findById", param,
                response -> {
                    if (response == null) {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        ReadProfileActivityFragment fragment = ReadProfileActivityFragment.newInstance(response);
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.container_profile, fragment)
                                .commitAllowingStateLoss();
                    }
                },
                (status, obj, error) -> {
                    if (error instanceof StatusResultException && "No User".equals(status)) {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.notify_no_user), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(ProfileActivity.this, getResources().getString(R.string.notify_error), Toast.LENGTH_SHORT).show();
                    }
                },
                new TypeToken<HttpResultVo<AccountUserVo>>(){}.getType());

        MyVolley.getInstance(getApplicationContext()).addToRequestQueue(requester);
    }

    /**
     * Adds the editing fragment right away, with no network request, so it needs none of the error
     * handling of the lookups.
     */
    private void updateProfile() {
        UpdateProfileActivityFragment fragment = new UpdateProfileActivityFragment();
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container_profile, fragment)
                .commitAllowingStateLoss();
    }

}
