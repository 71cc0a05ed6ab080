/*
 * A short-lived activity: onCreate lets the shared JavaApi.wxapi handle decode the launching
 * intent into onResp, then finishes, so JavaApi.wxapi must already exist, which AppActivity's
 * onCreate ensures.
 */
package com.oblevel.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.oblevel.app.JavaApi;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat starts this activity with its reply. The reply goes to Lua through JavaApi.weChatEvent
 * as "errCode", or "errCode code" for a login, and the activity finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JavaApi.wxapi.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A login reply with errCode 0 and code "CODE" becomes "0 CODE"; other reply types send
		// only the number.
		String parm = "" + resp.errCode;
		if (resp instanceof SendAuth.Resp) {
			parm += " " + ((SendAuth.Resp) resp).code;
		}
		JavaApi.weChatEvent(parm);
	}
}
