/*
 * Sets up push messaging when the app process starts: it configures the push agent, installs a
 * click handler and a message handler, requests device registration, then initializes MobSDK. When
 * a clicked notification launches the app, its extra key-value pairs are packed into one JSON
 * string and handed to SdkUtils. A notification built while the activity is not in the background
 * also sends its text to SdkUtils. After registration, success stores the device token through
 * SdkUtils, and both success and failure broadcast UPDATE_STATUS_ACTION. Both handlers are set on
 * the agent before register is called.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.mob.MobSDK;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.SdkUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GameApplication extends Application {
    private static final String TAG = GameApplication.class.getName();
    /**
     * Action of the broadcast sent after every registration attempt, whether it succeeds or fails.
     */
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action"+".UPDATE_STATUS";
    @Override
    public void onCreate() {
        // Base Application setup runs first, before this instance is passed as context to the push
        // agent.
        super.onCreate();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        UmLog.i(TAG,"GameApplication================onCreate");
        mPushAgent.setPushCheck(false);

        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                Iterator<Map.Entry<String, String>> it = msg.extra.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                }
                UmLog.i(TAG,"notificationClickHandler: " + msg.custom);
                Set<Map.Entry<String, String>> entries = msg.extra.entrySet();
                for(Map.Entry<String, String> entry:entries){
                }
            }

            /**
             * 程序在关闭的时候收到通知，点击后动作
             * */
            @Override
            public void launchApp(Context context, UMessage msg) {
                UmLog.i(TAG,"launchApp================gogogo: " + msg.custom);
                // The default launch runs first, then the extras are collected. For example,
                // extras a=1 and b=2 give a JSON object with "a":"1" and "b":"2".
                super.launchApp(context, msg);
                JSONObject obj = new JSONObject();
                Iterator<Map.Entry<String, String>> it = msg.extra.entrySet().iterator();
                while (it.hasNext()){
                    Map.Entry<String, String> entry = it.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // A JSONException on one pair is only printed and the loop goes on, so the
                    // remaining pairs still reach the JSON string.
                    try {
                        obj.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    UmLog.i(TAG,"launchApp================key: " + key);
                    UmLog.i(TAG,"launchApp================value: " + value);
                }
                UmLog.i(TAG,"setNotificationInfo================info: " + obj.toString());
                // With no extras, this passes the empty object "{}".
                SdkUtils.setNotificationInfo(obj.toString());
            }
        };
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        mPushAgent.setNotificaitonOnForeground(false);

        UmengMessageHandler messageHandler = new UmengMessageHandler() {

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // The text goes to the callback only when the SdkUtils activity is not in the
                // background. The default notification is still built and returned in both cases.
                boolean isBackGround = SdkUtils.isBackground(SdkUtils.getActivity());
                UmLog.i(TAG,"getNotification================" + isBackGround);

                if(!isBackGround){
                    SdkUtils.runNotificationCallback(msg.text);
                }

                return super.getNotification(context, msg);
            }
        };
        mPushAgent.setMessageHandler(messageHandler);

        //注册推送服务，每次调用register方法都会回调该接口
        UmLog.i(TAG,"mPushAgent.register===================");
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                UmLog.i(TAG,"register sucess=============");
                UmLog.i(TAG,"device token: " + deviceToken);
                // The token is stored before the broadcast, so it is already set when the
                // broadcast goes out.
                SdkUtils.setNotificationToken(deviceToken);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                UmLog.i(TAG,"register failed: " + s + " " +s1);
                // On failure no token is stored, yet the same broadcast is sent.
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });
        // MobSDK is initialized last, after the registration request has been made.
        MobSDK.init(this);
    }
}
