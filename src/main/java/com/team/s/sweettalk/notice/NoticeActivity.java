/*
 * Hosts a toolbar titled setting_notice and places a NoticeFragment in container_notice.
 */
package com.team.s.sweettalk.notice;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.team.s.sweettalk.R;

public class NoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.setting_notice);

        // Adding only on a fresh start avoids a second copy after recreation, because the fragment
        // manager restores the earlier fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_notice, NoticeFragment.newInstance()).commit();
        }
    }
}
