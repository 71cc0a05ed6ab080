/*
 * Registers the app with the WeChat SDK whenever this receiver gets a broadcast, creating an API
 * instance from the receiving context and logging the receipt.
 */
package com.oblevel.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {  
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
		Log.i("tttt", "receive wechat broadcast");
	}

}
