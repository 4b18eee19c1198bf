/*
 * Stand-in for the store app's side of the in-app billing bind (not served here): the binder that
 * answers IInAppBillingService with the four point packs' prices, the owned (unconsumed)
 * purchases, a buy intent for the store's purchase screen, and consume. It answers unpaid: a
 * purchase is owned only after a test's own call completes a buy (completeBuy) or adds one
 * (addPurchase).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class StoreBillingBinder extends IInAppBillingService.Stub {
    private static final Map<String, String> PRICES = new LinkedHashMap<>();

    static {
        PRICES.put("point.1000", "₩1,100");
        PRICES.put("point.5000", "₩5,500");
        PRICES.put("point.10000", "₩11,000");
        PRICES.put("point.30000", "₩33,000");
    }

    private final Context mContext;
    private final Map<String, String[]> mOwned = new LinkedHashMap<>();
    private String[] mPendingBuy;

    public StoreBillingBinder(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (PRICES.containsKey(sku)) {
                details.add("{\"productId\":\"" + sku + "\",\"price\":\"" + PRICES.get(sku) + "\"}");
            }
        }
        Bundle b = ok();
        b.putStringArrayList("DETAILS_LIST", details);
        return b;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        mPendingBuy = new String[]{packageName, sku, developerPayload};
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
        Bundle b = ok();
        b.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return b;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<>(), signatures = new ArrayList<>();
        for (String[] p : mOwned.values()) {
            data.add(p[0]);
            signatures.add(p[1]);
        }
        Bundle b = ok();
        b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return b;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return mOwned.remove(purchaseToken) != null ? 0 : 8;
    }

    /** Test-only: the user pays on the purchase screen; returns the result data the screen finishes with (RESULT_OK). */
    public synchronized Intent completeBuy() {
        String[] p = own(mPendingBuy[0], mPendingBuy[1], mPendingBuy[2]);
        mPendingBuy = null;
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", p[0]).putExtra("INAPP_DATA_SIGNATURE", p[1]);
    }

    /** Test-only: a purchase of the store's that the app has not consumed yet. */
    public synchronized void addPurchase(String sku, String developerPayload) {
        own(mContext.getPackageName(), sku, developerPayload);
    }

    private String[] own(String packageName, String sku, String developerPayload) {
        try {
            String token = UUID.randomUUID().toString();
            String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", developerPayload).put("purchaseToken", token).toString();
            String signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
            String[] p = {data, signature};
            mOwned.put(token, p);
            return p;
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle ok() {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", 0);
        return b;
    }
}
