/*
 * Stand-in for ShareSDK's one-key share (a social sharing service, not rebuilt here). show()
 * builds the params for the chosen platform, lets the customize callback fill them and shares
 * them (see Platform.share): onComplete when the platform's client is installed, onError
 * otherwise.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    private static final int ACTION_SHARE = 9;

    private String platform;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /**
     * Empty in this stub; in ShareSDK's one-key share it turns off sign-on through the installed
     * client.
     */
    public void disableSSOWhenAuthorize() {
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Ignored here; in ShareSDK, silent mode shares without showing the editing page.
     */
    public void setSilent(boolean silent) {
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform target = ShareSDK.getPlatform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(target, params);
        }
        if (!target.isClientValid()) {
            if (callback != null) {
                callback.onError(target, ACTION_SHARE, new Throwable(platform + " client is not installed"));
            }
            return;
        }
        target.share(params);
        if (callback != null) {
            callback.onComplete(target, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
