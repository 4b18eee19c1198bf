/*
 * Hands the URL from the launching intent and the loader from AuthImageLoader.getInstance to the
 * layout's NetworkImageView, which then fetches and shows the image itself; nothing here reacts to
 * a failed load.
 */
package com.team.s.sweettalk;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.toolbox.NetworkImageView;
import com.team.s.sweettalk.common.http.image.AuthImageLoader;

/**
 * Shows the picture of the "imageUrl" extra full screen.
 */
public class PinchPhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinch_photo_view);
        NetworkImageView photo = (NetworkImageView) findViewById(R.id.photo_view);
        photo.setImageUrl(getIntent().getStringExtra("imageUrl"), AuthImageLoader.getInstance(this));
    }
}
