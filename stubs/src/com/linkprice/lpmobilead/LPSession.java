/*
 * Stand-in for the LinkPrice mobile ad SDK's session (an ad-offer service, not served here): it
 * holds the offers a test's own call adds (none until then), answers queryPublishState with their
 * count, shows them in a plain list dialog, and forgets them all on onDestroy.
 */
package com.linkprice.lpmobilead;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.linkprice.lpmobilead.util.LPServiceCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LPSession {
    private static boolean sDebug;
    private static String sUserId;
    private static List<String> sOffers;
    private static AlertDialog sAdList;

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    /** Test-only: an offer the service publishes. */
    public static void addOffer(String title) {
        offers().add(title);
    }

    public static void queryPublishState(final Context context, final LPServiceCallback callback) {
        final Map<String, String> result = new HashMap<>();
        result.put("state", "Y");
        result.put("total_count", String.valueOf(offers().size()));
        if (sDebug) Log.d("LPSession", "user " + sUserId + ": " + result);
        new Handler(Looper.getMainLooper()).post(() -> callback.onReturn(context, result));
    }

    public static void showAdList(Context context, String title) {
        sAdList = new AlertDialog.Builder(context).setTitle(title)
                .setItems(offers().toArray(new CharSequence[0]), null).show();
        sAdList.getListView().setDividerHeight(LPStyle.AdList.dividerHeight);
    }

    public static void onDestroy() {
        if (sAdList != null) sAdList.dismiss();
        sAdList = null;
        sUserId = null;
        sOffers = null;
    }

    private static List<String> offers() {
        if (sOffers == null) sOffers = new ArrayList<>();
        return sOffers;
    }
}
