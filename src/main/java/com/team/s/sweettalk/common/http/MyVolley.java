/*
 * Lazily creates and shares one Volley RequestQueue. Callers reach it through getInstance and then
 * either add requests with addToRequestQueue or hand the queue to other classes, as
 * AuthImageLoader does.
 */
package com.team.s.sweettalk.common.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley queue, made with the application context on first use.
 */
public class MyVolley {
    private static MyVolley instance;

    private final RequestQueue mRequestQueue;

    private MyVolley(Context context) {
        // Using the application context keeps the queue from holding on to whichever activity
        // asked for it first.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized MyVolley getInstance(Context context) {
        if (instance == null) {
            instance = new MyVolley(context);
        }
        return instance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
