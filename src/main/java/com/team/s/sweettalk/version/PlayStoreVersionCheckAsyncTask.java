// PLACEHOLDER (compile-only, to be replaced by the real class)
package com.team.s.sweettalk.version;
public class PlayStoreVersionCheckAsyncTask extends android.os.AsyncTask<Void, Void, Void> {
public PlayStoreVersionCheckAsyncTask(android.content.Context c) {}
public interface OnCheckVersionListener { void onCheckVersion(boolean isRecent); void onCheckError(Exception e); }
public void setOnCheckVersionListener(OnCheckVersionListener l) {}
protected Void doInBackground(Void... v) { return null; } }
