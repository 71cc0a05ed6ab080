/*
 * Bridges Lua game code to WeChat login, sharing and payment through static methods. Each request
 * method stores a Lua function id in luaCallBack, then sends a request through wxapi, which with
 * appCtx must be set before these methods run. Login and share requests are posted to the
 * activity's UI thread; payment first fetches server-signed order parameters on a new background
 * thread. When a result arrives, weChatEvent calls the stored Lua function with a string and
 * releases it, so only the latest request's id is answered.
 */
package com.oblevel.app;

import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONObject;

public class JavaApi
{
	/**
	 * Id of the Lua function that the next weChatEvent calls; 0 until a request sets it. There is
	 * one slot, so a new request replaces the id of one still waiting.
	 */
	private static int luaCallBack = 0;
	private static String luaParm;

	/**
	 * Used by every WeChat method here without a null check, so it must be assigned before the
	 * first call.
	 */
	public static IWXAPI wxapi;

	public static AppActivity appCtx = null;

	/**
	 * The game server's pre-order address; weChatPay adds uid and commodityid.
	 */
	public static String payPreOrderUrl = "https://www.game.example/poker/wxapi/pay/pre_order.php";

	public static void weChatLogin(int luaFunctionId)
	{
		luaCallBack = luaFunctionId;
		appCtx.runOnUiThread(new Runnable() 
	 	{
			public void run() 
			{ 
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks for the user-info scope, unlike weChatLoginNoAuth, which
				// sends snsapi_base.
				req.scope = "snsapi_userinfo";
				req.state = "xxx.net";
				Boolean r = wxapi.sendReq(req);
				Log.i("ttttt", "send to wechat, login:" + r.toString());
			}
    });
	}

	public static void weChatLoginNoAuth(int luaFunctionId)
	{
		luaCallBack = luaFunctionId;
		appCtx.runOnUiThread(new Runnable()
		{
			public void run()
			{
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_base";
				req.state = "xxx.net";
				Boolean r = wxapi.sendReq(req);
				Log.i("ttttt", "send to wechat, login:" + r.toString());
			}
		});
	}

	public static void weChatShare(final int roomid, int luaFunctionId)
	{
		luaCallBack = luaFunctionId;
		appCtx.runOnUiThread(new Runnable() {
			public void run() 
			{ 
				WXAppExtendObject appdata = new WXAppExtendObject();
				appdata.extInfo = "与朋友约局";
				appdata.fileData = "asdfasdf".getBytes();
	
				WXMediaMessage msg = new WXMediaMessage();
				msg.title = "约局房间: " + roomid;
				msg.description = "亚洲最大的德州扑克平台";
				msg.mediaObject = appdata;
	
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The current time in milliseconds serves as the transaction id, so requests sent
				// in different milliseconds get distinct ids.
				req.transaction = "" + System.currentTimeMillis();
				req.message = msg;
				req.scene = 0;
				
				Boolean r = wxapi.sendReq(req);
				Log.i("ttttt", "send to wechat, share:" + r.toString() + roomid);
			}
    		});
	}

	public static void weChatShareText(final String info, int luaFunctionId)
	{
		luaCallBack = luaFunctionId;
		appCtx.runOnUiThread(new Runnable()
		{
			public void run()
			{
				WXTextObject appdata = new WXTextObject();
				appdata.text = info;

				WXMediaMessage msg = new WXMediaMessage();
				msg.title = "title";
				msg.description = info;
				msg.mediaObject = appdata;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "" + System.currentTimeMillis();
				req.message = msg;
				req.scene = 0;

				wxapi.sendReq(req);
			}
		});
	}


	/**
	 * luaFunc is only stored; this method never calls Lua itself, so the answer has to come
	 * through weChatEvent.
	 */
	public static void weChatPay(final int uid, final String purchase, int luaFunc)
	{
		luaCallBack = luaFunc;
		Runnable runnable = new Runnable()   {  
		    @Override  
		    public void run()   {
				try {
					Log.e("PAY_GET", payPreOrderUrl + "?uid=" + uid + "&commodityid=" + purchase);
					// The request runs on the new thread, not the caller's, e.g. uid 7 and
					// purchase "gold1" fetch payPreOrderUrl?uid=7&commodityid=gold1.
					byte[] buf = Util.httpGet(payPreOrderUrl + "?uid=" + uid + "&commodityid=" + purchase);
					if (buf != null && buf.length > 0) {
						String content = new String(buf);
						Log.e("get server pay params:", content);
						JSONObject json = new JSONObject(content);
						// A reply with a code key is taken as a server refusal and logged with its
						// code and reasion fields; otherwise prepayid, noncestr, timestamp and
						// sign fill the PayReq.
						if (json != null && !json.has("code")) {
							PayReq req = new PayReq();
							req.appId = "WECHAT_APP_ID_PLACEHOLDER";
							req.partnerId = "PARTNER_ID_PLACEHOLDER";
							req.prepayId = json.getString("prepayid");
							req.nonceStr = json.getString("noncestr");
							req.timeStamp = json.getString("timestamp");
							req.packageValue = "Sign=WXPay";
							req.sign = json.getString("sign");

							req.extData = "app data";
							wxapi.sendReq(req);
						} else {
							Log.d("PAY_GET", "payInfo:" + json.getString("code")  + json.getString("reasion"));
						}
					} else {
						Log.d("PAY_GET", "buff null or len < 0");
					}
				}
				catch (Exception e) {
					Log.e("PAY_GET", "payError:" + e.getMessage());
				}
			}
		};

		Thread mThread = new Thread(runnable);  
		mThread.start();
	}

	/**
	 * Returns 1 when the installed WeChat supports the API, else 0, as an int for the Lua bridge.
	 */
	public static int weChatIsInstall()
	{
		if (wxapi.isWXAppSupportAPI())
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * The Lua function is released right after being called, so each stored id should be answered
	 * once; a later request has to set a new id.
	 */
	public static void weChatEvent(final String parm)
	{	
		luaParm = parm;
		Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallBack, luaParm);
		Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallBack);
	}
}
