/*
 * Sets the layout's toolbar as the action bar, titles it from a string resource and fills in the
 * version line.
 */
package com.team.s.sweettalk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

/**
 * The settings screen: shows the app's version name.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_setting);

        TextView version = (TextView) findViewById(R.id.settings_version);
        // version_name is a format string; BuildConfig.VERSION_NAME fills its placeholder, so the
        // text follows each build with no code change.
        version.setText(getString(R.string.version_name, BuildConfig.VERSION_NAME));
    }
}
