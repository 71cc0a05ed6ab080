/*
 * Static bridge between the Lua game layer and Android services. It keeps the current Activity,
 * the exit-dialog texts, notification and scheme-URL strings and integer Lua callback handles in
 * static fields. Lua registers handles through the setters. Later Java events post a Runnable to
 * the GL thread that calls Cocos2dxLuaJavaBridge.callLuaFunctionWithString with one space-joined
 * string. Sharing runs share, then saveImageToSDCard, then showShare, then the OnekeyShare
 * callback, which ends in shareSucceed. Location calls are handed to LocationUtil. setActivity
 * must run first, because many methods dereference myActivity or cast it to Cocos2dxActivity.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.cocos2dx.lua.AppActivity;

public class SdkUtils {

    private static final String TAG = "LocationUtil";
    /**
     * Null until setActivity runs. It serves as the dialog context, the system-service source and
     * the GL-thread owner, so methods that use it throw NullPointerException before then.
     */
    private static Activity myActivity = null;
    /**
     * English defaults, used by showBackAlert until setCrtLanguageType replaces all four.
     */
    private static  String alertTitle = "Notice";
    private static String alertContent = "Exit the game?";
    private static String alertYes = "YES";
    private static String alertNo = "NO";
    /**
     * Plain string slots that the Lua side polls through the getters. An empty string means
     * nothing is pending.
     */
    private static String notificationInfo = "";
    private static String notificationToken = "";
    private static String schemeUrlParams = "";
    /**
     * Only one pending value is held, so a second scheme URL that arrives before registration
     * overwrites the first.
     */
    private static String schemeUrlInGameCallbackCache = ""; //回调未设置时缓存的SchemeUrl参数
    /**
     * Lua function handles. Zero means no function is registered, and the run methods check for it
     * before posting.
     */
    private static int notificationCallback = 0;
    private static int screenShotCallback = 0;
    private static int shareSucceedCallback = 0;
    private static int schemeUrlInGameCallback = 0;

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Hands the same activity to LocationUtil, so the location calls below work against the
     * activity given here.
     */
    public static void setActivity(Activity context){
        myActivity = context;

        LocationUtil.setActivity(myActivity);
    }

    public static Activity getActivity() {
        return myActivity;
    }

    public static void setNotificationCallback(int callback){
        notificationCallback = callback;
    }

    /**
     * The new texts take effect at the next showBackAlert call. A dialog already on screen keeps
     * its old texts.
     */
    public static void setCrtLanguageType(String title, String content, String yesbtn, String nobtn) {
        alertTitle = title;
        alertContent = content;
        alertYes = yesbtn;
        alertNo = nobtn;
    }

    public static  void showBackAlert() {


        // The yes button ends the game. The no button's empty listener only lets the dialog close.
        new AlertDialog.Builder(myActivity)
                .setTitle(alertTitle)
                .setMessage(alertContent)
                .setPositiveButton(alertYes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() alone would leave the process and native engine running, so
                        // System.exit(0) ends the process right after.
                        myActivity.finish();
                        System.exit(0);
                    }
                })
                .setNegativeButton(alertNo, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * Takes the country of the resource configuration's locale, for example "US" for en_US. The
     * result is "" when the locale has no country.
     */
    public static  String getCountryCode() {
        return myActivity.getResources().getConfiguration().locale.getCountry();
    }

    public static  String getNotificationInfo() {
        return notificationInfo;
    }
    /**
     * Setting the value to "" lets later reads see no pending notification, so a caller that
     * resets after reading handles each notification once.
     */
    public static  void resetNotificationInfo() {
        notificationInfo = "";
    }
    public static void setNotificationInfo(String params){
        notificationInfo = params;
    }
    public static void setNotificationToken(String token) {
        notificationToken = token;
    }
    public static  String getNotificationToken() {
        return notificationToken;
    }

    /**
     * The Lua function is run on the GL thread through runOnGLThread. With no registered handle
     * the string is dropped, not cached as scheme URLs are. The activity must be a
     * Cocos2dxActivity, or the cast throws ClassCastException.
     */
    public static void runNotificationCallback(final String callbackStr){
        if (notificationCallback != 0) {
            Cocos2dxActivity ay = (Cocos2dxActivity) getActivity();
            ay.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(notificationCallback, callbackStr);
                }
            });
        }
    }

    /**
     * Re-encodes the image as JPEG at quality 90 into a fixed PokerShare/share.jpg, so each call
     * overwrites the previous share image. It returns "" when storage is not mounted, the image
     * cannot be decoded or the target cannot be opened.
     */
    public static String saveImageToSDCard(String imagePath)
    {
        String filePath = "";
        String status = Environment.getExternalStorageState();
        // When external storage is not mounted, all the work is skipped and filePath stays "".
        if(status.equals(Environment.MEDIA_MOUNTED))
        {
            String sdCardDir = Environment.getExternalStorageDirectory() + "/PokerShare/";

            File dirFile = new File(sdCardDir);
            if(!dirFile.exists()) {
                dirFile.mkdirs();
            }

            File file = new File(sdCardDir, "share.jpg");
            // The path is recorded before writing, so it is returned on success and cleared only
            // by the failure branch below.
            filePath = file.getAbsolutePath();

            FileOutputStream out = null;
            // The directory is created before decoding, so an unreadable source image still leaves
            // the PokerShare directory in place.
            Bitmap btImage = BitmapFactory.decodeFile(imagePath);
            if (btImage == null) {
                return "";
            }
            try
            {
                out = new FileOutputStream(file);
                btImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                System.out.println("_________保存到____sd______指定目录文件夹下____________________" + sdCardDir + "/share.jpg");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                // The open failed, so out stays null, the close block below does nothing and the
                // caller gets "".
                filePath = "";
            }

            // Flush and close are in their own try. An IOException there is only printed and the
            // path is still returned.
            try
            {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }


        }
        return filePath;
    }


    /**
     * Returns "wifi", "2G", "3G", "4G" or "unknown". Cases fall through in groups, so each group
     * ends at the assignment below it. Any other connection type, or no active connection, stays
     * "unknown".
     */
    public static  String getNetOperationName() {
        String netWorkType = "unknown";
        ConnectivityManager cm = (ConnectivityManager)myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when no network is active, and the null check keeps the
        // result "unknown".
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if(ni != null && ni.isConnected()){
            System.out.println("getNetOperationName-----java------"+ni.getType());
            if(ni.getType() == ConnectivityManager.TYPE_WIFI){
                netWorkType = "wifi";
            }else if(ni.getType() == ConnectivityManager.TYPE_MOBILE){
                TelephonyManager tm = (TelephonyManager)myActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // The mobile subtype picks the label. For example, NETWORK_TYPE_LTE gives "4G" and
                // NETWORK_TYPE_UMTS gives "3G".
                int t = tm.getNetworkType();
                System.out.println("getNetworkType-----java------"+t);
                /**
                 * TelephonyManager.NETWORK_TYPE_CDMA 网络类型为CDMA
                 * TelephonyManager.NETWORK_TYPE_EDGE 网络类型为EDGE
                 * TelephonyManager.NETWORK_TYPE_EVDO_0 网络类型为EVDO0
                 * TelephonyManager.NETWORK_TYPE_EVDO_A 网络类型为EVDOA
                 * TelephonyManager.NETWORK_TYPE_GPRS 网络类型为GPRS
                 * TelephonyManager.NETWORK_TYPE_HSDPA 网络类型为HSDPA
                 * TelephonyManager.NETWORK_TYPE_HSPA 网络类型为HSPA
                 * TelephonyManager.NETWORK_TYPE_HSUPA 网络类型为HSUPA
                 * TelephonyManager.NETWORK_TYPE_LTE 网网络类型为LTE
                 * TelephonyManager.NETWORK_TYPE_UMTS 网络类型为UMTS
                 */
                switch (t) {
                    case TelephonyManager.NETWORK_TYPE_CDMA:

                    case TelephonyManager.NETWORK_TYPE_EDGE:

                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netWorkType = "2G";
                        break;

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:

                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:

                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        netWorkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN, which is mobile traffic carried over Wi-Fi, is grouped with LTE and
                    // reports "4G".
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                        netWorkType = "4G";
                        break;
                    // Any subtype not listed above, including newer ones, reports "unknown" even
                    // while connected.
                    default:
                        netWorkType = "unknown";
                        break;
                }
            }
        }

        System.out.println("netWorkType-----java------"+netWorkType);
        return netWorkType;
    }

    public static  String getNetCarrierName(){
        TelephonyManager tm = (TelephonyManager)myActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator name comes from the network the phone is registered on, and it may be empty
        // when there is none.
        String netCarrierName = tm.getNetworkOperatorName();
        Log.d("getNetCarrierName", "carrier name："+netCarrierName);
        return netCarrierName;
    }

    /**
     * The importance of this app's own process decides the result: foreground and visible return
     * false, and service and cached return true. If the process has another value, the loop keeps
     * scanning. If no entry matches, the method returns true, so the app counts as background.
     */
    public static boolean isBackground(Context context) {

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // Only the process whose name equals the package name counts, which is the main process.
        // Processes named with a ":suffix" never match.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                System.out.println("appProcess.importance----"+appProcess.importance);

                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED) {
                    System.out.println("appp===========inbackgroud---------" + appProcess.processName);
                    return true;
                }else if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    System.out.println("appp==========inforground-----------" + appProcess.processName);
                    return false;
                }else if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE){
                    return true;
                }else if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE){
                    return false;
                }


            }
        }
        System.out.println("appp==========inforground======not running====");
        return true;
    }

        /**
         * The location calls are forwarded unchanged to LocationUtil, which holds the client state
         * for the activity given in setActivity.
         */
        public static void startLocation(){
            LocationUtil.startLocation();
        }

        public static void stopLocation(){
            LocationUtil.stopLocation(true);
        }

        public static boolean checkLocationServer() {
            return LocationUtil.checkLocationServer();
        }

        public static void requestLocationServer(String title, String content, String okstr, String cancelstr) {
            LocationUtil.requestLocationServer(title, content, okstr, cancelstr);
        }

        public static boolean checkLocationPremisstion() {
            return LocationUtil.checkLocationPremisstion();
        }

        public static void requestLocationPremisstion() {
            LocationUtil.requestLocationPremisstion();
        }

        /**
         * Returns latitude and longitude joined by one space, for example "31.2304 121.4737". With
         * no fix the result is "0 0", which the caller cannot tell apart from a real position at
         * 0,0.
         */
        public static String getCurrentLocation() {
            AMapLocation loc =  LocationUtil.getLocation();
            if(loc == null) return "0 0";
            return loc.getLatitude() + " " + loc.getLongitude();
        }


    /**
     * Returns the default zone's ID, such as "Asia/Shanghai", not a numeric offset.
     */
    public static  String getTimeZoneStr() {
        TimeZone tz = TimeZone.getDefault();
        String timezoneStr = tz.getID();
        System.out.println("getTimeZoneStr=====================" + timezoneStr);
        return timezoneStr;
    }

    public static  String getSystemVersion() {
        // The user-visible release string, for example "10".
        return Build.VERSION.RELEASE;
    }

    public static void adjustTrackEvent(String eventToken){
    }

    public static String getGoogleAdId(){
        return "";
    }
    public static String getAndroidId(){
        // Reads Settings.Secure.ANDROID_ID through the content resolver of
        // AppActivity.getContext() rather than through myActivity.
        return Settings.Secure.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Sends the image path to the registered screenshot handler on the GL thread. With no handler
     * registered the path is dropped.
     */
    public static void showSystemScreenShot(final String imagePath){

        if (screenShotCallback != 0) {
            Cocos2dxActivity ay = (Cocos2dxActivity) getActivity();
            ay.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(screenShotCallback, imagePath);
                }
            });
        }
    }

    public  static void setScreenShotCallback(int callback){
        screenShotCallback = callback;
    }
    public  static void setShareSucceedCallbcak(int callback){
        shareSucceedCallback = callback;
    }
    /**
     * Lua receives one string, the scene then the parameters. For example, scene 2 and "Wechat"
     * become "2 Wechat", so the receiver splits on the first space.
     */
    public static  void shareSucceed(final int shareScene, final String succeedParams){
        if (shareSucceedCallback != 0) {
            Cocos2dxActivity ay = (Cocos2dxActivity) getActivity();
            ay.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(shareSucceedCallback, shareScene + " " + succeedParams);
                }
            });
        }
    }

    /**
     * Registering a handler delivers any scheme URL cached while no handler existed.
     */
    public static void setSchemeUrlInGameCallbcak(int callback){
        schemeUrlInGameCallback = callback;

        if(schemeUrlInGameCallbackCache.length()>0){
            // The cache is copied to a final local because the Runnable runs later on the GL
            // thread, after the line below has cleared the field.
            final String tempSchemeUrl = schemeUrlInGameCallbackCache;

            Cocos2dxActivity ay = (Cocos2dxActivity) getActivity();
            ay.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(schemeUrlInGameCallback, tempSchemeUrl);
                }
            });

            schemeUrlInGameCallbackCache = "";
        }
    }
    /**
     * The joined "scene params" string is delivered at once if a handler exists, or else cached
     * until setSchemeUrlInGameCallbcak registers one.
     */
    public static  void schemeUrlInGameCallbcak(final String shareScene, final String succeedParams){
        if (schemeUrlInGameCallback != 0) {
            Cocos2dxActivity ay = (Cocos2dxActivity) getActivity();
            ay.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(schemeUrlInGameCallback, shareScene + " " + succeedParams);
                }
            });
        }else{
            schemeUrlInGameCallbackCache = shareScene + " " + succeedParams;
        }
    }




    //分享
    public static void share(String platform, String title, String text, String imagePath, String imageUrl, String url, int contentType/*
																																		 * 1文本, 2分享图片,
																																		 * ４分享网页链接
																																		 */, int shareScene) {

        // Opens the source image's permissions to all users. The non-short-circuit & makes all
        // three setters run, so changed is true only when every one succeeds. Any exception,
        // including one from a null imagePath, is only printed.
        try {
            File imageFile = new File(imagePath);
            boolean changed = imageFile.setReadable(true, false)
                    & imageFile.setWritable(true, false)
                    & imageFile.setExecutable(true, false);

            if (changed) {
                Log.d("ShareSDK", "chmod succeed");
            } else {
                Log.d("ShareSDK", "chmod failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // From here imagePath is the copied JPEG. It is "" when it could not be made (no mounted
        // storage, no image), and showShare then attaches no local image.
        imagePath = saveImageToSDCard(imagePath);
        showShare(platform, title, text, imagePath, imageUrl, url, contentType, shareScene);
    }

    /**
     * Every string argument must be non-null, since the customize callback calls length() on each
     * one. An empty string means the field is left unset.
     */
    public static void showShare(final String platform, final String title, final String text, final String imagePath,
                                 final String imageUrl, final String url, final int contentType, final int shareScene) {

        Cocos2dxActivity ay = (Cocos2dxActivity) getActivity();
        ay.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                OnekeyShare oks = new OnekeyShare();
                // 关闭sso授权
                oks.disableSSOWhenAuthorize();

                // 分享时
                oks.setPlatform(platform);
                oks.setSilent(true);
                // Each block matches one platform name and they are separate ifs, so only the
                // matching block edits the parameters. A platform not named here gets no title,
                // text, image or URL from this code.
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        // WeChat is always sent as a web page, whatever contentType says, with
                        // title, text, images and URL each added when non-empty.
                        if ("Wechat".equals(platform.getName())) {
                            // 分享链接
                            if (title.length() > 0) {
                                paramsToShare.setTitle(title);
                            }

                            if (text.length() > 0) {
                                paramsToShare.setText(text);
                            }

                            if (imageUrl.length() > 0) {
                                paramsToShare.setImageUrl(imageUrl);
                            }

                            if (imagePath.length() > 0) {
                                paramsToShare.setImagePath(imagePath);
                            }
                            if (url.length() > 0) {
                                paramsToShare.setUrl(url);
                            }
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                        }
                        // Moments gets the same web-page share as WeChat but without the text.
                        if ("WechatMoments".equals(platform.getName())) {
                            if (title.length() > 0) {
                                paramsToShare.setTitle(title);
                            }
                            if (imageUrl.length() > 0) {
                                paramsToShare.setImageUrl(imageUrl);
                            }
                            if (imagePath.length() > 0) {
                                paramsToShare.setImagePath(imagePath);
                            }
                            if (url.length() > 0) {
                                paramsToShare.setUrl(url);
                            }
                            paramsToShare.setShareType(Platform.SHARE_WEBPAGE);

                        }

                        if ("Facebook".equals(platform.getName())) {

                            // The url is set without the empty check used elsewhere. The caller's
                            // contentType code is passed straight through as the share type below.
                            if (contentType == 4) { // 网页
                                paramsToShare.setUrl(url);
                            } else if (contentType == 2) { // 图片
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                            } else if (contentType == 1) { // 文本
                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }
                            }
                            paramsToShare.setShareType(contentType);

                        }

                        if ("FacebookMessenger".equals(platform.getName())) {
                            // For Messenger, type 4 carries images plus the URL and type 2 carries
                            // text plus images. Type 1 sets only the share type.
                            if (contentType == 4) { // 网页
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }

                                paramsToShare.setUrl(url);
                            } else if (contentType == 2) { // 图片
                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                            }
                            paramsToShare.setShareType(contentType);
                        }

                        // This block and the remaining platform blocks never call setShareType, so
                        // only the fields they set shape the share.
                        if ("Line".equals(platform.getName())) {
                            if (contentType == 2) {
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                            } else if (contentType == 1) { // 文本

                                if (text.length() > 0) {
                                    paramsToShare.setText(url);
                                }

                            }
                        }

                        // Instagram handles only image shares. Any other contentType adds nothing.
                        if ("Instagram".equals(platform.getName())) {
                            if (contentType == 2) {
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                            }
                        }

                        if ("WhatsApp".equals(platform.getName())) {
                            if (contentType == 2) {
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                            } else if (contentType == 1) { // 文本

                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }

                            }
                        }

                        // For Email and SMS, an image share also carries the text, and a text
                        // share carries only the text.
                        if ("Email".equals(platform.getName())) {
                            if (contentType == 2) {
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }

                            } else if (contentType == 1) { // 文本

                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }

                            }
                        }

                        if ("ShortMessage".equals(platform.getName())) {
                            if (contentType == 2) {
                                if (imageUrl.length() > 0) {
                                    paramsToShare.setImageUrl(imageUrl);
                                }
                                if (imagePath.length() > 0) {
                                    paramsToShare.setImagePath(imagePath);
                                }
                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }

                            } else if (contentType == 1) { // 文本

                                if (text.length() > 0) {
                                    paramsToShare.setText(text);
                                }

                            }
                        }

                    }

                });

                // 在操作步骤进行分享时，需要在此回调中获得分享结果
                oks.setCallback(new PlatformActionListener() {

                    // Success reaches Lua through shareSucceed with the platform name, for example
                    // "1 WechatMoments". Errors and cancels below are only logged, and Lua gets no
                    // callback for them.
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        // 分享成功
                        Log.d("ShareSDK", "onComplete ---->  分享完成");
                        shareSucceed(shareScene, platform.getName());
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        // 分享失败
                        Log.d("ShareSDK", "onError ---->  分享失败" + t.getStackTrace().toString());
                        Log.d("ShareSDK", "onError ---->  分享失败" + t.getMessage());

                        t.printStackTrace();
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        // 取消分享
                        Log.d("ShareSDK", "onCancel ---->  分享取消");
                    }

                });

                // 启动分享GUI
                oks.show(myActivity);

            }
        });

    }



    /**
     * Joins type and id with one space, for example "room" and "1234" give "room 1234". The getter
     * does not clear the value, so it stays until set again.
     */
    public static  void setSchemeUrlParams(String type , String id){
        schemeUrlParams = type + " " +id;
    }

    public static String getSchemeUrlParams() {
        return schemeUrlParams;
    }

    public static void copyToClip(final String label, final String text) {

        // The clipboard is written on the UI thread. Afterwards Lua is told through shareSucceed
        // with "0 copylink", which then moves to the GL thread.
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) myActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData clipData = ClipData.newPlainText(label, text);
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clipData);
                shareSucceed(0, "copylink");
            }
        });


    }

    /**
     * platformName must be a ShareSDK platform name such as "Wechat". isClientValid reports
     * whether that platform's client app is available for sharing.
     */
    public static  boolean isAppInstalled(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);

        return platform.isClientValid();
    }
}
