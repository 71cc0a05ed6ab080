/*
 * Stand-in for ShareSDK (a social sharing service, not rebuilt here; it reaches no social
 * network). A platform's client is valid when its app is installed on the device. share()
 * writes the params that reached the platform to android.util.Log under the tag "ShareSDK",
 * as "share <platform> <params>".
 */
package cn.sharesdk.framework;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private static final Map<String, String> CLIENTS = new HashMap<String, String>();
    static {
        CLIENTS.put("Wechat", "com.tencent.mm");
        CLIENTS.put("WechatMoments", "com.tencent.mm");
        CLIENTS.put("Facebook", "com.facebook.katana");
        CLIENTS.put("FacebookMessenger", "com.facebook.orca");
        CLIENTS.put("Line", "jp.naver.line.android");
        CLIENTS.put("Instagram", "com.instagram.android");
        CLIENTS.put("WhatsApp", "com.whatsapp");
        CLIENTS.put("Email", "mailto:");
        CLIENTS.put("ShortMessage", "smsto:");
    }

    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isClientValid() {
        String client = CLIENTS.get(name);
        if (client == null) {
            return false;
        }
        PackageManager pm = MobSDK.getContext().getPackageManager();
        if (client.endsWith(":")) {
            return new Intent(Intent.ACTION_SENDTO, Uri.parse(client)).resolveActivity(pm) != null;
        }
        try {
            pm.getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Nothing is sent and no PlatformActionListener is ever called, unlike ShareSDK, which shares
     * through the platform and reports the result to its listener.
     */
    public void share(ShareParams params) {
        Log.i("ShareSDK", "share " + name + " " + params);
    }

    public static class ShareParams {
        private final Map<String, Object> values = new TreeMap<String, Object>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
