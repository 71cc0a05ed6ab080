/*
 * Stand-in for the WeChat SDK (a sign-in and payment service, not rebuilt here). The client is
 * "installed" when package com.tencent.mm is on the device. sendReq starts that client with the
 * request's fields as extras, so a run sees exactly what was sent; it never answers by itself.
 * handleIntent reads a reply that WeChat put into an intent (BaseResp.toBundle) and calls onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            Log.i("WXAPI", "registerApp " + id);
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppSupportAPI()) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("appid", appId);
            Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT_PACKAGE).putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle bundle = intent == null ? null : intent.getExtras();
            if (bundle == null || !bundle.containsKey(BaseResp.KEY_TYPE)) {
                return false;
            }
            BaseResp resp = bundle.getInt(BaseResp.KEY_TYPE) == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp();
            resp.fromBundle(bundle);
            handler.onResp(resp);
            return true;
        }
    }
}
