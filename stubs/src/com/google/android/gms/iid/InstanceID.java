/*
 * Stand-in for Google Play services' InstanceID (push registration, not served here): hands the
 * app one push token per app install, kept in the app's preferences.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {
    private final SharedPreferences mPref;

    private InstanceID(Context context) {
        mPref = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        String key = authorizedEntity + "/" + scope;
        String token = mPref.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            mPref.edit().putString(key, token).commit();
        }
        return token;
    }
}
