/*
 * Fetches a GCM registration token for the app's sender id on the IntentService worker thread and
 * saves it in the default shared preferences under a fixed key for other code to read; any failure
 * is only logged and leaves the stored value as it was.
 */
package com.team.s.sweettalk.notification.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.team.s.sweettalk.R;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "HAMA";

    public RegistrationIntentService() {
        // The name passed here labels the worker thread that runs onHandleIntent.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String token = instanceID.getToken(getString(R.string.gcm_sender_id),
                    "GCM", null);

            SharedPreferences.Editor e = sharedPreferences.edit();
            e.putString("SendBirdGCMToken", token);
            // commit writes synchronously, which is acceptable because onHandleIntent already runs
            // off the main thread.
            e.commit();
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
