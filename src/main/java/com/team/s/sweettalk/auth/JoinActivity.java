/*
 * Hosts the sign-up screen. It takes the push token, device key and pushwooshHWID from the
 * launching intent and passes them as arguments to a JoinFragment placed in layout_join.
 */
package com.team.s.sweettalk.auth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.team.s.sweettalk.R;

public class JoinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The launching intent must carry extras, and any of the three keys it leaves out simply
        // yields null.
        Bundle bundle = getIntent().getExtras();
        String pushToken = bundle.getString("pushToken");
        String deviceKey = bundle.getString("deviceKey");
        String pushwooshHWID = bundle.getString("pushwooshHWID");

        // A recreated activity keeps the form it had restored.
        if (savedInstanceState == null) {
            initFragment(pushToken, deviceKey, pushwooshHWID);
        }
    }

    private void initFragment(String pushToken, String deviceKey, String pushwooshHWID) {
        JoinFragment fragment = new JoinFragment();
        Bundle param = new Bundle();
        param.putString("pushToken", pushToken);
        param.putString("deviceKey", deviceKey);
        param.putString("pushwooshHWID", pushwooshHWID);
        fragment.setArguments(param);

        // commit only schedules the add. This uses the platform fragment manager rather than the
        // support one, so JoinFragment must be a platform fragment.
        getFragmentManager().beginTransaction().add(R.id.layout_join, fragment).commit();
    }
}
