/*
 * Robolectric tests for HeadUtil's avatar flow: a gallery pick, then a crop request, then a saved
 * and scaled PNG whose path goes to Lua. Each step is answered by hand through the shadow
 * activity's receiveResult, which reaches HeadUtil through AppActivity.onActivityResult. cropTo
 * plays the cropper by writing a real PNG of a chosen size to the file the crop intent names. It
 * then reads the saved path from the last Lua call.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Game;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

/** The test plays the gallery and the system cropper. */
@RunWith(RobolectricTestRunner.class)
public class HeadImageTest {
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/5");
    private AppActivity activity;
    private String writePath;

    @Before
    public void startGame() {
        activity = Game.start();
        // HeadUtil is given this directory and saves results under its usericon folder.
        writePath = activity.getFilesDir().getPath() + "/";
    }

    @Test
    public void pickedImageIsCroppedScaledAndSaved() throws Exception {
        HeadUtil.openLocalPic("head", writePath, 21);
        Intent crop = pick();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(PICKED, crop.getData());
        assertEquals(300, crop.getIntExtra("outputX", 0));
        assertEquals(300, crop.getIntExtra("outputY", 0));

        // A 600x400 crop comes out 300x300, so the saved image is forced to the requested square
        // rather than scaled by aspect ratio.
        String saved = cropTo(crop, 600, 400, 21);
        // The saved file is named after the given name, here head_ followed by digits.
        assertTrue(saved, saved.matches(writePath + "usericon/head_\\d+\\.png"));
        Bitmap bitmap = BitmapFactory.decodeFile(saved);
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
    }

    @Test
    public void clubImageIsScaledTo162() throws Exception {
        HeadUtil.openLocalPicByClub("club", writePath, 22);
        Intent crop = pick();
        assertEquals(162, crop.getIntExtra("outputX", 0));
        Bitmap bitmap = BitmapFactory.decodeFile(cropTo(crop, 200, 100, 22));
        assertEquals(162, bitmap.getWidth());
        assertEquals(162, bitmap.getHeight());
    }

    @Test
    public void pickRulesAndErrors() throws Exception {
        HeadUtil.openLocalPic("head", writePath, 23);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(Collections.singletonList("call 23 cancle"), Game.lua());

        HeadUtil.openLocalPic("small", writePath, 24);
        // A 120x80 crop stays 120x80: images smaller than the target are saved without being
        // scaled up.
        Bitmap bitmap = BitmapFactory.decodeFile(cropTo(pick(), 120, 80, 24));
        assertEquals(120, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());

        // Makes BitmapFactory reject bytes that are not an image, so the broken crop really fails
        // to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        HeadUtil.openLocalPic("broken", writePath, 25);
        Intent crop = pick();
        File cut = new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write("not an image".getBytes());
        }
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        // Still two Lua calls: the undecodable crop produces no call at all, neither a path nor
        // cancle.
        assertEquals(2, Game.lua().size());

        File card = new File(activity.getCacheDir(), "card");
        card.createNewFile();
        // The storage directory is placed below a plain file, so it cannot be created, and the
        // pick ends in cancle.
        ShadowEnvironment.setExternalStorageDirectory(card.toPath().resolve("sdcard"));
        HeadUtil.openLocalPic("nostorage", writePath, 26);
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(PICKED));
        // Index 2, right after the earlier cancel and the small image.
        assertEquals("call 26 cancle", Game.lua().get(2));
    }

    /** Answers the gallery with PICKED and gives the crop request that follows. */
    private Intent pick() {
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Writes a width x height crop where the request asked for it; gives the path Lua got. */
    private String cropTo(Intent crop, int width, int height, int callback) throws Exception {
        File cut = new File(crop.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath());
        // The cropper must write to cutcamera.png, because HeadUtil reads the crop back from
        // there.
        assertEquals("cutcamera.png", cut.getName());
        // An all-black RGB image of the given size, enough for its dimensions to be checked after
        // saving.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", cut);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        List<String> lua = Game.lua();
        String prefix = "call " + callback + " ";
        String last = lua.get(lua.size() - 1);
        assertTrue(last, last.startsWith(prefix));
        return last.substring(prefix.length());
    }
}
