/*
 * Launches the game activity under Robolectric and checks what start-up hands to the Java bridges
 * and what the static SdkUtils getters report about the device. Every test begins with Game.start.
 * It then changes one piece of device state and calls the matching SdkUtils getter right after.
 * The state is set through a Robolectric shadow, a Settings entry, a config qualifier or the JVM
 * default time zone. Several tests change the state more than once on the same activity, so a
 * getter that kept its first answer would fail.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.oblevel.app.JavaApi;

import java.util.Collections;
import java.util.TimeZone;

import org.cocos2dx.lib.SdkUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startHandsTheActivityToTheBridges() {
        // start runs the launch intent through create and resume, so by its return the activity
        // must already be stored in SdkUtils and JavaApi; assertSame demands the very same object,
        // not an equal one.
        AppActivity activity = Game.start();
        // Robolectric builds the application object from the manifest, so this fails if the
        // manifest names another application class.
        assertTrue(activity.getApplication() instanceof GameApplication);
        assertSame(activity, SdkUtils.getActivity());
        assertSame(activity, JavaApi.appCtx);
        assertNotNull(JavaApi.wxapi);
    }

    @Test
    public void exitDialogShowsTheGivenTextsAndNoDismissesIt() {
        Game.start();
        // The four texts map to title, message, positive and negative button, in that order, as
        // the assertions below read them back.
        SdkUtils.setCrtLanguageType("Hinweis", "Spiel beenden?", "Ja", "Nein");
        SdkUtils.showBackAlert();

        // Nothing is idled before this, so the test relies on showBackAlert showing the dialog
        // before it returns rather than posting that to the looper.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Hinweis", shadowOf(dialog).getTitle().toString());
        assertEquals("Spiel beenden?", shadowOf(dialog).getMessage().toString());
        assertEquals("Ja", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Nein", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // AlertDialog dismisses itself through a message to its own handler after a button click,
        // so the main looper must run before isShowing turns false.
        Game.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "de-rAT")
    public void deviceFactsComeFromTheDevice() {
        AppActivity activity = Game.start();
        // The JVM default time zone is global, so it is saved and restored in finally; otherwise
        // later tests in the same JVM would run in Asia/Shanghai.
        TimeZone before = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            // The expected value is the zone ID itself, read when the getter is called, not an
            // offset form such as GMT+08:00.
            assertEquals("Asia/Shanghai", SdkUtils.getTimeZoneStr());
        } finally {
            TimeZone.setDefault(before);
        }
        // The de-rAT qualifier sets a German locale for Austria, and the country code is its
        // region part.
        assertEquals("AT", SdkUtils.getCountryCode());
        assertEquals("15", SdkUtils.getSystemVersion());

        // The ID is written only after start, so getAndroidId must read Settings.Secure when
        // called, not once at start-up.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1f0a9e7d3b2a41");
        assertEquals("5c1f0a9e7d3b2a41", SdkUtils.getAndroidId());

        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("A1");
        assertEquals("A1", SdkUtils.getNetCarrierName());
    }

    @Test
    public void netOperationNameFollowsTheConnection() {
        AppActivity activity = Game.start();
        // Reading the mobile network type needs READ_PHONE_STATE on current Android, so it is
        // granted before any case that reaches TelephonyManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
        TelephonyManager tm = activity.getSystemService(TelephonyManager.class);

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI));
        assertEquals("wifi", SdkUtils.getNetOperationName());

        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE));
        // Each mobile type is set on the TelephonyManager shadow and read back: GPRS gives 2G,
        // UMTS 3G, LTE 4G, while NR, the 5G type, falls to "unknown".
        int[] types = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyManager.NETWORK_TYPE_NR};
        String[] names = {"2G", "3G", "4G", "unknown"};
        for (int i = 0; i < types.length; i++) {
            shadowOf(tm).setNetworkType(types[i]);
            assertEquals(names[i], SdkUtils.getNetOperationName());
        }

        // No active network at all also gives "unknown", the same string as an unmapped mobile
        // type.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("unknown", SdkUtils.getNetOperationName());
    }

    @Test
    public void backgroundFollowsTheProcessImportance() {
        AppActivity activity = Game.start();
        ActivityManager am = activity.getSystemService(ActivityManager.class);
        // These are the RunningAppProcessInfo levels FOREGROUND, VISIBLE, SERVICE and CACHED; only
        // the first two count as not in the background.
        int[] importance = {100, 200, 300, 400};
        boolean[] background = {false, false, true, true};
        for (int i = 0; i < importance.length; i++) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            // The entry must carry this app's package name, since isBackground picks its own
            // process out of the list by name.
            info.processName = activity.getPackageName();
            info.importance = importance[i];
            shadowOf(am).setProcesses(Collections.singletonList(info));
            // The message names the importance level, so a failure shows which case was classed
            // wrongly.
            assertEquals("importance " + importance[i], background[i], SdkUtils.isBackground(activity));
        }
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo();
        other.processName = "com.android.systemui";
        other.importance = 100;
        shadowOf(am).setProcesses(Collections.singletonList(other));
        // When no listed process has this package's name, the app counts as in the background,
        // even though the other process is in front.
        assertTrue(SdkUtils.isBackground(activity));
    }

    /**
     * A connected, available NetworkInfo of the given type with subtype 0, enough to serve as the
     * active network.
     */
    private static NetworkInfo network(int type) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
    }
}
