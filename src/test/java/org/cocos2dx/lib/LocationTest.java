/*
 * Robolectric tests for the location calls Lua makes through SdkUtils, backed by LocationUtil.
 * Fixes are fed to the shadow LocationManager and reach the stored location through AMap's client.
 * Because that path is asynchronous, fix waits for a GPS request to be registered and then polls
 * with real sleeps and looper idling. Permission, provider state and the settings dialog are
 * driven through shadows.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import java.time.Duration;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The test plays the GPS: fixes come from Robolectric's location manager through AMap. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private AppActivity activity;
    private LocationManager lm;

    @Before
    public void startGame() {
        activity = Game.start();
        lm = activity.getSystemService(LocationManager.class);
    }

    @Test
    public void currentLocationIsTheLatestFix() throws Exception {
        grant();
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Before startLocation no fix has been stored, and the string falls back to "0 0".
        assertEquals("0 0", SdkUtils.getCurrentLocation());

        SdkUtils.startLocation();
        // The result is latitude, then longitude, separated by a space.
        assertEquals("48.2082 16.3738", fix(48.2082, 16.3738));

        SdkUtils.stopLocation();
        // After stopLocation the new fix is not taken, and the string still shows the first fix,
        // since the stored fix survives stopping.
        assertEquals("48.2082 16.3738", fix(47.0707, 15.4395));
    }

    @Test
    public void permissionAndService() {
        assertFalse(SdkUtils.checkLocationPremisstion());
        SdkUtils.requestLocationPremisstion();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        grant();
        assertTrue(SdkUtils.checkLocationPremisstion());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(SdkUtils.checkLocationServer());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(SdkUtils.checkLocationServer());

        SdkUtils.requestLocationServer("Standort", "Bitte einschalten", "OK", "Abbrechen");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Standort", shadowOf(dialog).getTitle().toString());
        assertEquals("Bitte einschalten", shadowOf(dialog).getMessage().toString());
        assertEquals("Abbrechen", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Cleared so the next started activity is the one the positive button opens.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Game.idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }

    private void grant() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Hands the device a GPS fix and gives what Lua reads once AMap had time to pass it on. */
    private String fix(double latitude, double longitude) throws Exception {
        // Up to 40 tries of 50 ms, about two seconds, for AMap to register its GPS request with
        // the location manager.
        for (int i = 0; i < 40 && shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            Thread.sleep(50);
            Game.idle();
        }
        // 2.5 simulated seconds let pending main-looper work run before the fix is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy, time and elapsed realtime are set so the fix is complete and current.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(location);
        // 30 rounds of 50 ms real sleep and 100 ms of looper time give the listener about 1.5 s to
        // store the fix.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return SdkUtils.getCurrentLocation();
    }
}
