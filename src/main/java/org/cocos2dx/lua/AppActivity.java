/*
 * Order matters in onCreate: the bridges and JavaApi.wxapi are set before any link is handled, and
 * before WXEntryActivity can need the handle. A link present at launch is stored with
 * setSchemeUrlParams for Lua to read later. One arriving while the game runs goes straight to
 * schemeUrlInGameCallbcak.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblevel.app.JavaApi;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.HeadUtil;
import org.cocos2dx.lib.SdkUtils;

/**
 * The launcher. It hands itself to the static bridges Lua calls, creates the WeChat handle, and
 * passes picker results to HeadUtil and "oblevel://...?type=..&id=.." links to SdkUtils.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkUtils.setActivity(this);
        HeadUtil.setActivity(this);
        JavaApi.appCtx = this;
        JavaApi.wxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");
        JavaApi.wxapi.registerApp("WECHAT_APP_ID_PLACEHOLDER");

        Uri link = getSchemeLink(getIntent());
        if (link != null) {
            SdkUtils.setSchemeUrlParams(link.getQueryParameter("type"), link.getQueryParameter("id"));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest link rather than the intent the activity was
        // first started with.
        setIntent(intent);
        Uri link = getSchemeLink(intent);
        if (link != null) {
            SdkUtils.schemeUrlInGameCallbcak(link.getQueryParameter("type"), link.getQueryParameter("id"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK counts as success; canceled or any other code goes to onCancleCallback.
        if (resultCode == RESULT_OK) {
            HeadUtil.onResultCallback(requestCode, resultCode, data);
        } else {
            HeadUtil.onCancleCallback(requestCode, resultCode, data);
        }
    }

    private static Uri getSchemeLink(Intent intent) {
        // Only an ACTION_VIEW intent with data counts; a plain launcher start gives null, so
        // nothing is stored.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction()) || intent.getData() == null) {
            return null;
        }
        return intent.getData();
    }
}
