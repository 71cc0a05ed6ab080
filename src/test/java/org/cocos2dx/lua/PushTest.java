/*
 * Drives the push client's handlers as the service would and checks what reaches SdkUtils, Lua and
 * the system. Registration is queued on the main looper, so tests first reset or change state and
 * then call Game.idle to let it run. Message and tap tests call the handlers the app set on
 * PushAgent directly. They read results back through Game.lua, SdkUtils, the shadow application's
 * broadcasts and started activities, and toasts.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.util.Collections;

import org.cocos2dx.lib.SdkUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationStoresTheDeviceToken() {
        // The token is cleared before idling, so the value checked can only come from the
        // registration still queued on the looper: a UUID without its four dashes, 36 - 4 = 32
        // characters.
        SdkUtils.setNotificationToken("");
        Game.idle();
        assertEquals(32, SdkUtils.getNotificationToken().length());
        assertTrue(statusBroadcast());
    }

    @Test
    public void withNoNetworkTheTokenStaysEmptyAndStatusIsStillBroadcast() {
        // The network is dropped before the queued registration runs, and the network is checked
        // only at that point, so registration fails.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SdkUtils.setNotificationToken("");
        Game.idle();
        assertEquals("", SdkUtils.getNotificationToken());
        assertTrue(statusBroadcast());
    }

    @Test
    public void messageInFrontReachesLua() {
        AppActivity activity = Game.start();
        SdkUtils.setNotificationCallback(7);
        Notification shown = PushAgent.getInstance(app).getMessageHandler().getNotification(app, message("Your turn"));
        assertNotNull(shown);
        assertTrue(Game.lua().contains("call 7 Your turn"));

        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = activity.getPackageName();
        // Importance 400 puts the app in the background, so this message must not reach Lua.
        info.importance = 400;
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
        PushAgent.getInstance(app).getMessageHandler().getNotification(app, message("in the back"));
        info.importance = 100;
        // With id 0 a notification is still built, yet nothing reaches Lua; together with the
        // background case this leaves only the first call in the log.
        SdkUtils.setNotificationCallback(0);
        assertNotNull(PushAgent.getInstance(app).getMessageHandler().getNotification(app, message("no callback")));
        assertEquals(1, Game.lua().size());
    }

    @Test
    public void tapLaunchesTheAppWithTheExtras() throws Exception {
        UMessage msg = message("Room ready");
        msg.extra.put("room", "12");
        msg.extra.put("type", "invite");
        PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        JSONObject info = new JSONObject(SdkUtils.getNotificationInfo());
        // The JSON holds exactly the two extras, as strings, with neither the message's title nor
        // its text.
        assertEquals(2, info.length());
        assertEquals("12", info.getString("room"));
        assertEquals("invite", info.getString("type"));
        SdkUtils.resetNotificationInfo();
        assertEquals("", SdkUtils.getNotificationInfo());

        msg.custom = "Daily bonus";
        // A custom action shows the message's custom text as a toast.
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
        assertEquals("Daily bonus", ShadowToast.getTextOfLatestToast());
    }

    private boolean statusBroadcast() {
        // True when any broadcast so far carries UPDATE_STATUS_ACTION, whether registration
        // succeeded or failed.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (GameApplication.UPDATE_STATUS_ACTION.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static UMessage message(String text) {
        UMessage msg = new UMessage();
        msg.title = "Poker";
        msg.text = text;
        return msg;
    }
}
