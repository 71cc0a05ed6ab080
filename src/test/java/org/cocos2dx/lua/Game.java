/*
 * Launches the app's launcher activity, drains the main looper and reads the Lua bridge log for
 * the tests. launch resolves the launch intent from the manifest, and start returns the resumed
 * activity from it. lua first runs idle, so that bridge calls still queued on the looper are
 * logged before ShadowLog is read.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as its launcher does and reads what Lua was handed. */
public final class Game {
    private Game() {
    }

    public static AppActivity start() {
        return launch(null).get();
    }

    /** Launches the app as its launcher does, or through a link to it when one is given. */
    public static ActivityController<AppActivity> launch(Intent link) {
        GameApplication app = (GameApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            // setComponent changes the given intent and returns it, so the caller's link itself
            // now targets the launcher activity.
            launch = link.setComponent(launch.getComponent());
        }
        return Robolectric.buildActivity(AppActivity.class, launch).setup();
    }

    /** Runs what is queued on the main looper (the engine's GL thread here). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Lua got, as "call ID VALUE" and "release ID", in order. */
    public static List<String> lua() {
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
