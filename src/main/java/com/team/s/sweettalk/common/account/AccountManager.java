/*
 * Process-wide holder of the signed-in user's account and a device key. init asks the server for
 * the profile and caches the result, so getAccount and isMaster reflect only the latest successful
 * load, and setProfile updates that cached account in place. The device key is only kept in memory
 * through its setter.
 */
package com.team.s.sweettalk.common.account;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.auth.account.model.AccountUserVo;
import com.team.s.sweettalk.auth.account.model.MyAccountUserVo;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;
import com.team.s.sweettalk.common.model.ProfileVo;

import java.util.HashMap;
import java.util.Map;

public class AccountManager {
    public interface OnLoadListener {
        void onLoad(AccountUserVo account);

        void onError(String status, Object errorData, VolleyError error);
    }

    private static AccountManager instance;

    private Context mContext;

    private MyAccountUserVo mAccount;
    private String deviceKey;

    private AccountManager(Context context) {
        // Keeping the application context lets the shared instance outlive any activity passed in.
        mContext = context.getApplicationContext();
    }

    public static AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }

        return instance;
    }

    /**
     * Each call sends a new request with no parameters; a failure leaves any earlier cached
     * account unchanged.
     */
    public void init(final OnLoadListener onLoadListener) {
        Map<String, Object> param = new HashMap<>();
        GsonRequester<MyAccountUserVo> requester = new GsonRequester<>("users/readProfile", param, (MyAccountUserVo account) -> {
            mAccount = account;

            if (null != onLoadListener) {
                onLoadListener.onLoad(account);
            }
        }, (String status, Map errorData, VolleyError error) -> {
            if (null != onLoadListener) {
                onLoadListener.onError(status, errorData, error);
            }
        }, new TypeToken<HttpResultVo<MyAccountUserVo>>() {
        }.getType());
        MyVolley.getInstance(mContext).addToRequestQueue(requester);
    }

    public MyAccountUserVo getAccount() {
        return mAccount;
    }

    public boolean isMaster() {

        // Reports false until an account has loaded.
        return null == mAccount ? false : mAccount.getIsMaster();
    }

    /**
     * Requires a loaded account, since mAccount stays null until init succeeds.
     */
    public void setProfile(ProfileVo profile) {
        mAccount.setUser(profile);
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }
}
