package com.team.s.sweettalk.common.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * A NetworkImageView that can also show a picture read from a local file. NetworkImageView clears
 * its picture on layout when it has no URL, so the local one is set again after each layout.
 */
public class CustomNetworkImageView extends NetworkImageView {
    private Bitmap mLocalBitmap;
    private String mUrl;

    public CustomNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocalImageBitmap(Bitmap bitmap) {
        setImageUrl(null, null);
        mLocalBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        mLocalBitmap = null;
        mUrl = url;
        super.setImageUrl(url, imageLoader);
    }

    public String getImageURL() {
        return mUrl;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mLocalBitmap != null) {
            setImageBitmap(mLocalBitmap);
        }
    }
}
