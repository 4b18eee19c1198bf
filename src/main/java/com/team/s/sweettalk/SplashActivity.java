/*
 * Runs first and settles the user's session before any other screen. onCreate makes sure a device
 * key is stored, hands it to AccountManager and GsonRequester, starts push registration and asks
 * for location permission; next() runs once that is answered, whatever the answer. next() either
 * sends the user to JoinActivity, whose returned token is saved and passed to login(), or calls
 * login() with the saved token. login() posts users/login, keeps any new token, waits for
 * AccountManager to load the account and only then opens MainActivity. An invalidToken reply
 * deletes the token and calls next() again, which turns the start into a sign-up.
 */
package com.team.s.sweettalk;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.auth.BlockUserDialogFragment;
import com.team.s.sweettalk.auth.JoinActivity;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.common.account.AccountManager;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.LoginResultVo;
import com.team.s.sweettalk.notification.gcm.RegistrationIntentService;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The app's start: keeps a device key, asks for the push token and the location permission, then
 * signs up (JoinActivity) or logs in with the saved token and opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Ties the result in onActivityResult to the JoinActivity launch in next().
     */
    private static final int JOIN_REQ_CODE = 1;

    private SharedPreferences mPref;
    private String mDeviceKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The key is made once and kept in the default preferences, so later starts send the same
        // value.
        mDeviceKey = mPref.getString("deviceKey", null);
        if (mDeviceKey == null) {
            mDeviceKey = UUID.randomUUID().toString();
            // commit() writes synchronously, so the key is stored before the flow goes on.
            mPref.edit().putString("deviceKey", mDeviceKey).commit();
        }
        // Both holders get the key before login() can build a request.
        AccountManager.getInstance(this).setDeviceKey(mDeviceKey);
        GsonRequester.setDeviceKey(mDeviceKey);

        // Nothing here waits for this service, so the "SendBirdGCMToken" value read in next() and
        // login() may still be null.
        startService(new Intent(this, RegistrationIntentService.class));

        // Only fine location is checked, but fine and coarse are both requested; when it is
        // already granted the flow goes straight on.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
        } else {
            next();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not consulted, so a refusal does not stop the start.
        next();
    }

    /**
     * Also re-entered after an invalidToken reply, by which time the token has been removed, so
     * that call always goes to sign-up.
     */
    private void next() {
        String token = mPref.getString("token", null);
        if (token == null) {
            Intent intent = new Intent(this, JoinActivity.class);
            intent.putExtra("pushToken", mPref.getString("SendBirdGCMToken", null));
            intent.putExtra("deviceKey", mDeviceKey);
            // Sent as an explicit null on every path, like the login parameter below.
            intent.putExtra("pushwooshHWID", (String) null);
            startActivityForResult(intent, JOIN_REQ_CODE);
        } else {
            login(token);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == JOIN_REQ_CODE) {
            // A cancelled join, or one with no result data, closes the splash with finish(); a
            // successful one stores the returned token before logging in with it.
            if (resultCode == RESULT_OK && data != null) {
                String token = data.getStringExtra("token");
                mPref.edit().putString("token", token).commit();
                login(token);
            } else {
                finish();
            }
        }
    }

    /**
     * The token is set on GsonRequester before the request below is built.
     */
    private void login(String token) {
        GsonRequester.setAccessToken(token);
        Map<String, Object> param = new HashMap<>();
        param.put("deviceKey", mDeviceKey);
        param.put("pushToken", mPref.getString("SendBirdGCMToken", null));
        param.put("pushwooshHWID", null);

        GsonRequester<LoginResultVo> requester = new GsonRequester<>("users/login", param, result -> {
            // Keeping a new token from the server means the next start logs in with it; with none
            // returned the saved token stays.
            if (result.getToken() != null) {
                mPref.edit().putString("token", result.getToken()).commit();
            }
            // MainActivity opens only after the account has loaded; a failed load shows a toast
            // and leaves the splash on screen.
            AccountManager.getInstance(this).init(new AccountManager.OnLoadListener() {
                @Override
                public void onLoad(AccountUserVo account) {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("userSn", result.getUserSn());
                    intent.putExtra("sbAccessToken", result.getSbAccessToken());
                    // Forwards the splash's own "channelUrl" extra unchanged, null when it was
                    // started without one.
                    intent.putExtra("channelUrl", getIntent().getStringExtra("channelUrl"));
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(String status, Object errorData, VolleyError error) {
                    Toast.makeText(SplashActivity.this, R.string.notify_error, Toast.LENGTH_LONG).show();
                }
            });
        }, (status, errorData, error) -> {
            // blockUser shows the block dialog with the server's error data; the splash stays
            // behind it.
            if ("blockUser".equals(status)) {
                BlockUserDialogFragment.newInstance(errorData).show(getFragmentManager(), "blockUserDialog");
            } else if ("invalidToken".equals(status)) {
                // Removing the stale token makes next() take the sign-up path instead of trying
                // the same login again.
                mPref.edit().remove("token").commit();
                next();
            } else {
                Toast.makeText(this, R.string.notify_error, Toast.LENGTH_LONG).show();
            }
        }, new TypeToken<HttpResultVo<LoginResultVo>>() {
        }.getType());
        MyVolley.getInstance(this).addToRequestQueue(requester);
    }
}
