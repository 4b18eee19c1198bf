/*
 * Stand-in for the LinkPrice mobile ad SDK's callback (not served here): receives the answer of
 * LPSession.queryPublishState.
 */
package com.linkprice.lpmobilead.util;

import android.content.Context;

import java.util.Map;

public interface LPServiceCallback {
    void onReturn(Context context, Map<String, String> result);
}
