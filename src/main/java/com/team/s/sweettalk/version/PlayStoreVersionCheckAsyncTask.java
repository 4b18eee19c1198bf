/*
 * Fetches the app's store listing page in the background, reads the version text from it and
 * compares it part by part with the build's version name. onPostExecute then reports to the
 * listener, if one is set, either the comparison result or the exception that stopped it.
 */
package com.team.s.sweettalk.version;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.team.s.sweettalk.BuildConfig;
import com.team.s.sweettalk.R;

import org.jsoup.Jsoup;

/**
 * 플레이 스토어에 올라간 버전을 읽어 현재 버전과 비교한다.
 */
public class PlayStoreVersionCheckAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private final String mUrl;
    private OnCheckVersionListener onCheckVersionListener;
    /**
     * Set only in doInBackground when it fails; a null result is the signal to report this error.
     */
    private Exception mError;

    public interface OnCheckVersionListener {
        void onCheckVersion(boolean isRecent);

        void onCheckError(Exception e);
    }

    public PlayStoreVersionCheckAsyncTask(Context context) {
        mUrl = "https://play.google.com/store/apps/details?id=" + context.getString(R.string.package_name);
    }

    public void setOnCheckVersionListener(OnCheckVersionListener onCheckVersionListener) {
        this.onCheckVersionListener = onCheckVersionListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String storeVersion = Jsoup.connect(mUrl).get().select("div[itemprop=softwareVersion]").first().text().trim();
            Log.d("HAMA", "store version : " + storeVersion);
            String[] store = storeVersion.split("\\.");
            String[] mine = BuildConfig.VERSION_NAME.split("\\.");
            // Missing parts count as zero and the first unequal part decides: store 1.11 against
            // mine 1.10 differs at index 1, where 10 < 11, so the result is false; 1.10 against
            // 1.10.0 gives true.
            for (int i = 0; i < Math.max(store.length, mine.length); i++) {
                int s = i < store.length ? Integer.parseInt(store[i]) : 0;
                int m = i < mine.length ? Integer.parseInt(mine[i]) : 0;
                if (s != m) {
                    return m > s;
                }
            }
            return true;
        } catch (Exception e) {
            mError = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Boolean isRecent) {
        if (onCheckVersionListener == null) {
            return;
        }
        if (isRecent == null) {
            onCheckVersionListener.onCheckError(mError);
        } else {
            onCheckVersionListener.onCheckVersion(isRecent);
        }
    }
}
