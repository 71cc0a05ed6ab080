/*
 * Static helpers for device location: permission and provider checks, a dialog that leads to
 * system settings, and one lazily built AMap client whose listener stores each error-free fix in a
 * shared field. setActivity must run before any other call, since every method reaches the
 * activity through mActivity. startLocation reuses the client across calls, and stopLocation(true)
 * tears it down. The stored fix outlives stopLocation, so getLocation keeps returning the last
 * good one.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Location through AMap's client, in device (GPS) mode. The latest good fix is kept for
 * SdkUtils.getCurrentLocation.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";
    /**
     * Request code handed to requestPermissions; the grant result comes back to the activity
     * carrying this code.
     */
    private static final int REQUEST_LOCATION = 120;

    private static Activity mActivity = null;
    private static AMapLocationClient locationClient = null;
    /**
     * Written by the AMap listener and read by getLocation; stays null until the first fix with
     * error code 0.
     */
    private static AMapLocation mLocation = null;

    private static final AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // Only error code 0 replaces the stored fix; a failed update is logged and the
            // previous fix is kept.
            if (location != null && location.getErrorCode() == 0) {
                mLocation = location;
            } else if (location != null) {
                Log.d(TAG, "location error " + location.getErrorCode() + ": " + location.getErrorInfo());
            }
        }
    };

    public static void setActivity(Activity activity) {
        mActivity = activity;
    }

    /**
     * True only when fine location is granted; coarse alone counts as not granted.
     */
    public static boolean checkLocationPremisstion() {
        return mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestLocationPremisstion() {
        mActivity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    public static boolean checkLocationServer() {
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * OK opens the system's location settings; cancel only closes the dialog.
     */
    public static void requestLocationServer(final String title, final String content, final String okstr, final String cancelstr) {
        // Posted to the UI thread, since an AlertDialog must be built and shown there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mActivity)
                        .setTitle(title)
                        .setMessage(content)
                        .setPositiveButton(okstr, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        })
                        .setNegativeButton(cancelstr, null)
                        .show();
            }
        });
    }

    public static void startLocation() {
        if (locationClient == null) {
            // Built with the application context, so the client is not handed the activity itself.
            locationClient = new AMapLocationClient(mActivity.getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(locationListener);
        }
        // Runs on every call, including when the client already exists, so a stopped client is
        // restarted without being rebuilt.
        locationClient.startLocation();
    }

    /**
     * With destroy, the client is also destroyed and the next startLocation makes a new one.
     */
    public static void stopLocation(boolean destroy) {
        if (locationClient == null) {
            return;
        }
        locationClient.stopLocation();
        if (destroy) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    public static AMapLocation getLocation() {
        return mLocation;
    }
}
