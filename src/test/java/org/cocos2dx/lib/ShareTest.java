/*
 * Robolectric tests for the SdkUtils calls behind sharing, the clipboard, screenshots and opening
 * links. Share calls are checked through the "share ..." lines logged under the ShareSDK tag,
 * which shared() reduces to the last one. They are also checked through the Lua calls Game.lua
 * records. Links are delivered as ACTION_VIEW intents to AppActivity, first at launch and then as
 * new intents.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final String URL = "https://www.game.example/r/7";

    @Test
    public void shareSendsTheWebPageAndLuaGetsSceneAndPlatform() throws Exception {
        AppActivity activity = Game.start();
        install(activity, "com.tencent.mm");
        // A mounted card lets the image be copied to PokerShare/share.jpg, and that copy's path is
        // what the share carries.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdkUtils.setShareSucceedCallbcak(31);
        SdkUtils.share("Wechat", "Table 7", "Join us", image(activity), "", URL, 4, 2);

        File copy = new File(Environment.getExternalStorageDirectory(), "PokerShare/share.jpg");
        assertTrue(copy.exists());
        // Lua hears the scene passed as the last argument, then the platform name.
        assertEquals(Collections.singletonList("call 31 2 Wechat"), Game.lua());
        assertEquals("share Wechat {imagePath=" + copy.getAbsolutePath()
                + ", shareType=4, text=Join us, title=Table 7, url=" + URL + "}", shared());
    }

    @Test
    public void sharePerPlatformRules() throws Exception {
        AppActivity activity = Game.start();
        install(activity, "com.tencent.mm");
        install(activity, "com.facebook.katana");
        SdkUtils.setShareSucceedCallbcak(31);
        String image = image(activity);

        SdkUtils.share("Facebook", "Table 7", "Join us", image, "", URL, 4, 1);
        Game.idle();
        // For Facebook only the share type and url are passed on; title, text and image are
        // dropped.
        assertEquals("share Facebook {shareType=4, url=" + URL + "}", shared());

        ShadowLog.reset();
        SdkUtils.share("Wechat", "Table 7", "", image, "", "", 4, 2);
        Game.idle();
        // Empty text and url are left out of the parameters rather than sent as empty values.
        assertFalse(shared().contains("text="));
        assertFalse(shared().contains("url="));

        ShadowLog.reset();
        SdkUtils.share("Line", "", "Join us", image, "", URL, 1, 3);
        // Line, whose package was not installed here, produces no Lua call.
        assertTrue(Game.lua().isEmpty());

        ShadowLog.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With an empty image path, type 1 is sent as type 4 and no imagePath appears.
        SdkUtils.share("Wechat", "", "Join us", "", "", URL, 1, 2);
        Game.idle();
        assertEquals("share Wechat {shareType=4, text=Join us, url=" + URL + "}", shared());
    }

    @Test
    public void installedFollowsTheClient() {
        AppActivity activity = Game.start();
        // Whether WeChat counts as installed follows the com.tencent.mm package in the package
        // manager.
        assertFalse(SdkUtils.isAppInstalled("Wechat"));
        install(activity, "com.tencent.mm");
        assertTrue(SdkUtils.isAppInstalled("Wechat"));
    }

    @Test
    public void copyToClipFillsTheClipboardAndTellsLua() {
        AppActivity activity = Game.start();
        SdkUtils.setShareSucceedCallbcak(32);
        SdkUtils.copyToClip("link", "oblevel://open?type=room&id=7");
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("oblevel://open?type=room&id=7", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Callback 32 gets "0 copylink" once the text is on the clipboard.
        assertEquals(Collections.singletonList("call 32 0 copylink"), Game.lua());
    }

    @Test
    public void screenshotPathGoesToLuaOnlyWithACallback() {
        Game.start();
        // Callback id 0 means no callback: the first screenshot path never reaches Lua.
        SdkUtils.setScreenShotCallback(0);
        SdkUtils.showSystemScreenShot("/sdcard/shot1.png");
        SdkUtils.setScreenShotCallback(33);
        SdkUtils.showSystemScreenShot("/sdcard/shot2.png");
        assertEquals(Collections.singletonList("call 33 /sdcard/shot2.png"), Game.lua());
    }

    @Test
    public void linksReachTheGame() {
        Intent opening = link("room", "42");
        // The oblevel link resolves to AppActivity through the manifest's intent filter.
        assertEquals(AppActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(opening, 0).activityInfo.name);
        ActivityController<AppActivity> game = Game.launch(opening);
        // A link at launch is stored and read back as "type id".
        assertEquals("room 42", SdkUtils.getSchemeUrlParams());

        SdkUtils.setSchemeUrlInGameCallbcak(0);
        game.newIntent(link("club", "9"));
        game.newIntent(link("room", "43"));
        // With callback 0 nothing reaches Lua. Only the latest link received meanwhile is kept:
        // room 43 is delivered after callback 34 is set, and club 9 never is.
        assertTrue(Game.lua().isEmpty());
        SdkUtils.setSchemeUrlInGameCallbcak(34);
        game.newIntent(link("room", "44"));
        assertEquals(Arrays.asList("call 34 room 43", "call 34 room 44"), Game.lua());
    }

    private static Intent link(String type, String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("oblevel://open?type=" + type + "&id=" + id));
    }

    private static void install(AppActivity activity, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    private static String image(AppActivity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "table.png");
        // A real 60x40 PNG, so the share can decode and copy it.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** What reached the share platform, as the stand-in logged it. */
    private static String shared() {
        String last = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ShareSDK")) {
            if (item.msg.startsWith("share ")) {
                // Keeps the last match, so each check sees the most recent share; ShadowLog.reset
                // between cases keeps earlier ones out.
                last = item.msg;
            }
        }
        return last;
    }
}
