/*
 * Collects the text typed into write_feed_content and posts it to feed/write through GsonRequester
 * on MyVolley's queue, with the fixed feed category and any coordinates from the starting intent.
 * A successful reply sets RESULT_OK and closes the screen, while a failure keeps the screen open
 * and shows a toast.
 */
package com.team.s.sweettalk.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.team.s.sweettalk.R;
import com.team.s.sweettalk.common.http.GsonRequester;
import com.team.s.sweettalk.common.http.HttpResultVo;
import com.team.s.sweettalk.common.http.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 피드 쓰기. 위치는 latitude/longitude extra 로 받는다. 성공하면 RESULT_OK 로 끝난다.
 */
public class WriteFeedActivity extends AppCompatActivity {
    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_feed);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.write_feed);
        setSupportActionBar(toolbar);

        mContent = (EditText) findViewById(R.id.write_feed_content);
        findViewById(R.id.btn_write_feed_send).setOnClickListener(v -> writeFeed());
    }

    private void writeFeed() {
        Intent intent = getIntent();
        Map<String, Object> coords = new HashMap<>();
        // Both extras must be present. Otherwise coords is sent as an empty map rather than zeros,
        // and the 0 defaults are never used.
        if (intent.hasExtra("latitude") && intent.hasExtra("longitude")) {
            coords.put("latitude", intent.getDoubleExtra("latitude", 0));
            coords.put("longitude", intent.getDoubleExtra("longitude", 0));
        }

        List<Integer> categories = new ArrayList<>();
        // category is sent as a list, which here holds only FeedFragment.CATEGORY.
        categories.add(FeedFragment.CATEGORY);

        Map<String, Object> param = new HashMap<>();
        // The text is sent as typed, even when it is empty.
        param.put("content", mContent.getText().toString());
        param.put("category", categories);
        param.put("coords", coords);

        GsonRequester<Boolean> requester = new GsonRequester<>("feed/write", param, res -> {
            setResult(RESULT_OK);
            finish();
        }, (status, errorData, error) -> {
            // A forbidden-word status shows the word that errorData holds under forbiddenWord, and
            // any other status gets the generic error text.
            if ("contentsContainsForbiddenWord".equals(status)) {
                Toast.makeText(this, "사용할 수 없는 단어가 포함되어있습니다. " + errorData.get("forbiddenWord"), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.notify_error), Toast.LENGTH_LONG).show();
            }
        }, new TypeToken<HttpResultVo<Boolean>>() {
        }.getType());

        MyVolley.getInstance(this).addToRequestQueue(requester);
    }
}
