/*
 * Keeps one shared listener on the platform LocationManager that registers for network and GPS
 * updates and caches the most recent fix. `startTracking` and any provider being enabled or
 * disabled all call `initLocationService`, which re-registers from scratch. Fixes from last-known
 * lookups and callbacks all go through `updateCoordinates`, which never lets a network fix replace
 * a GPS fix. An optional load listener hears `false` when both providers are off and `true` when
 * the first fix is stored while none is held. `stopTracking` removes the registration, and
 * `destroy` drops only the cached fix.
 */
package com.team.s.sweettalk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.team.s.sweettalk.R;

/**
 * Android용 위치 정보 제공자
 */
public class LocationService implements LocationListener {

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 5; // 5 minutes

    /**
     * Created on the first `getLocationManager` call and never cleared here, so every later caller
     * gets the same object.
     */
    private static LocationService instance = null;
    /**
     * Holds the application context rather than the caller's, so the singleton keeps no reference
     * to the passed-in Activity; the toast and both permission checks use it.
     */
    private static Context mContext;
    private LocationLoadListener loadListener;

    private LocationManager mLocationManager;
    private Location mLocation;

    /**
     * The context argument matters only on the first call; later calls ignore it and return the
     * existing instance.
     */
    public static LocationService getLocationManager(Context context) {

        if (instance == null) {

            mContext = context.getApplicationContext();

            instance = new LocationService(mContext);
        }
        return instance;
    }

    /**
     * The constructor ignores its argument; the factory has already stored the context in the
     * static field.
     */
    private LocationService(Context context) {
        Log.i("HAMA", "LocationService created");
    }

    /**
     * 위치 서비스 초기화
     */
    private void initLocationService(Context context) {

        // On API 23 and later this returns silently when neither fine nor coarse location is
        // granted, so no load listener callback fires and nothing is registered.
        if ( Build.VERSION.SDK_INT >= 23 &&
                ContextCompat.checkSelfPermission( context,
                        android.Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission( context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED  ) {
            return  ;
        }

        try {

            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // When `getSystemService` yields null, no provider is registered and `getLocation`
            // keeps whatever it held.
            if (mLocationManager == null) {
                return;
            }
            // 위치 변경 리스너 제거
            mLocationManager.removeUpdates(this);
            // GPS 상태 조회
            boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // 네트워크 상태 조회
            boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, the user gets a toast and the listener gets `false`; any
            // fix already cached is kept.
            if (!isNetworkEnabled && !isGPSEnabled) {

                // GPS 설정 안됨
                showGpsPopup();
                if( loadListener != null ) {
                    loadListener.onLoad(false);
                }

            } else {

                // 네트워크 위치 제공자를 이용할 수 있는 경우
                if (isNetworkEnabled) {

                    // Updates come at most every 300000 ms (5 minutes) or 10 m. The last known fix
                    // is applied at once so `getLocation` can answer before the first callback; a
                    // null last-known fix is ignored downstream.
                    mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location location = mLocationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    // 위치 변경
                    updateCoordinates(location);

                }

                // GPS를 이용할 수 있는 경우
                if (isGPSEnabled) {

                    // Runs after the network branch, so when both have last-known fixes the GPS
                    // one is stored last and the network one cannot replace it.
                    mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    Location location = mLocationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);

                    updateCoordinates(location);
                }
            }


        } catch (Exception ex) {
            // Any exception, such as a security error from the manager, is only logged and no
            // listener callback fires.
            Log.e("HAMA", "Error creating location service: " + ex.getMessage());

        }
    }

    /**
     * 위치 정보 변경
     */
    private void updateCoordinates(Location location) {
        // Replaces the cached fix unless the held fix is from "gps" and the new one is from
        // "network". For example, held gps with new network keeps gps; held network with new gps,
        // or held gps with new gps, replaces it.
        if (location != null) {
            // GPS 위치가 있으면 네트워크 위치로 덮어쓰지 않는다
            if (mLocation == null || !mLocation.getProvider().equals("gps") || !location.getProvider().equals("network")) {
                // Fires `true` only when nothing was held, so it fires on the first fix after
                // startup and again after `destroy` clears the cache.
                if (mLocation == null && loadListener != null) {
                    loadListener.onLoad(true);
                }
                mLocation = location;
            }
        }
    }

    /**
     * 위치 추적을 중지한다.
     **/
    public void stopTracking() {

        // Removal is skipped on API 23+ when neither permission is granted; `mLocationManager` is
        // also null until `initLocationService` has reached `getSystemService`.
        if ( Build.VERSION.SDK_INT < 23 ||
                ContextCompat.checkSelfPermission( mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission( mContext,
                        Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED  ) {
            if (mLocationManager != null) {
                mLocationManager.removeUpdates(this);
            }
        }

    }

    /**
     * 위치 추적을 시작한다.
     **/
    public void startTracking() {
        // Each call repeats the full removal and re-registration.
        initLocationService(mContext);
    }

    /**
     * 자원 해제
     */
    public void destroy() {
        // Registrations stay active until `stopTracking`, so the next fix refills the cache and
        // triggers `onLoad(true)` again.
        mLocation = null;
    }

    /**
     * 위치 변경
     */
    @Override
    public void onLocationChanged(Location location) {
        updateCoordinates(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Re-running registers the newly enabled provider and applies its last known fix.
     */
    @Override
    public void onProviderEnabled(String provider) {
        // 위치 서비스 초기화
        initLocationService(mContext);
    }

    /**
     * Re-running drops the disabled provider; if both are now off, the toast is shown and
     * `onLoad(false)` is sent.
     */
    @Override
    public void onProviderDisabled(String provider) {
        // 위치 서비스 초기화
        initLocationService(mContext);
    }

    /**
     * 위치 정보 조회 (없으면 null 리턴)
     *
     * @return Location
     */
    public Location getLocation() {
        // Null until a non-null fix is stored, and again after `destroy`.
        return mLocation;
    }

    /**
     * GPS 설정이 안되어 있는 경우, popup 화면을 표시한다.
     */
    private void showGpsPopup() {
        Toast.makeText(mContext, mContext.getResources().getString(R.string.notify_user_gps_on),
                Toast.LENGTH_LONG).show();
    }

    /**
     * 위치 조회 리스너
     **/
    public LocationLoadListener getLoadListener() {
        return loadListener;
    }

    /**
     * 위치 조회 리스너 셋팅
     *
     * @param loadListener
     */
    public void setLoadListener(LocationLoadListener loadListener) {
        this.loadListener = loadListener;
    }
}
