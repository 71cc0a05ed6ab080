/*
 * Robolectric tests for the WeChat bridge in JavaApi. Each test starts the game, installs a WeChat
 * package when needed, and inspects requests through the intents the shadow application records as
 * started. Replies are fed back by building WXEntryActivity with a response bundle, and Game.lua
 * shows the resulting Lua calls. Pay tests run a local HttpServer as the pre-order endpoint named
 * by JavaApi.payPreOrderUrl, and they poll because the answer arrives asynchronously.
 */
package com.oblevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.oblevel.app.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.cocos2dx.lua.Game;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    /**
     * Set by the test thread and read by the server's handler thread, hence volatile.
     */
    private volatile int status;
    private volatile String answer;
    private volatile String query;

    @Before
    public void startGame() {
        Game.start();
        // Drops intents fired during Game.start, so sent() sees only what the test itself
        // triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void refreshBroadcastRegistersTheAppId() {
        ShadowLog.reset();
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        Game.idle();
        // Expects registering the app id to be the first thing logged under the WXAPI tag after
        // the refresh broadcast.
        assertEquals("registerApp WECHAT_APP_ID_PLACEHOLDER", ShadowLog.getLogsForTag("WXAPI").get(0).msg);
    }

    @Test
    public void loginSendsTheScopeAndTheReplyReachesLuaOnce() {
        installWeChat();
        JavaApi.weChatLogin(5);
        assertEquals("snsapi_userinfo", sent().getString("scope"));
        JavaApi.weChatLoginNoAuth(6);
        assertEquals("snsapi_base", sent().getString("scope"));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "CODE";
        Bundle reply = new Bundle();
        resp.toBundle(reply);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(reply)).setup().get();
        // Callback 6, from the later login, receives errCode 0 and the code, then is released;
        // callback 5 is neither called nor released.
        assertEquals(Arrays.asList("call 6 0 CODE", "release 6"), Game.lua());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void shareSendsTheRoomInviteAndText() {
        installWeChat();
        JavaApi.weChatShare(4321, 8);
        Bundle invite = sent();
        assertEquals("约局房间: 4321", invite.getString("title"));
        assertEquals("与朋友约局", invite.getString("ext_info"));

        JavaApi.weChatShareText("Join table 7", 9);
        Bundle text = sent();
        assertEquals("Join table 7", text.getString("text"));
        assertEquals("Join table 7", text.getString("description"));
    }

    @Test
    public void installedFollowsTheClient() {
        assertEquals(0, JavaApi.weChatIsInstall());
        installWeChat();
        assertEquals(1, JavaApi.weChatIsInstall());
    }

    @Test
    public void payFetchesThePreOrderAndSendsPayReq() throws Exception {
        installWeChat();
        serve(200, "{\"prepayid\":\"wx2017\",\"noncestr\":\"n0nce\",\"timestamp\":\"1700000000\",\"sign\":\"5IGN\"}");
        // The pay request appears asynchronously, so the loop below waits up to 10 seconds for a
        // started activity.
        JavaApi.weChatPay(77, "gold_6", 3);

        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Bundle pay = sent();
        assertEquals("uid=77&commodityid=gold_6", query);
        assertEquals("WECHAT_APP_ID_PLACEHOLDER", pay.getString("app_id"));
        assertEquals("PARTNER_ID_PLACEHOLDER", pay.getString("partner_id"));
        assertEquals("wx2017", pay.getString("prepay_id"));
        assertEquals("n0nce", pay.getString("nonce_str"));
        assertEquals("1700000000", pay.getString("time_stamp"));
        // Answer fields map onto pay request fields by name, while app id, partner id and package
        // come from the app, not from the answer.
        assertEquals("Sign=WXPay", pay.getString("package"));
        assertEquals("5IGN", pay.getString("sign"));
    }

    @Test
    public void payErrorAnswersSendNothing() throws Exception {
        installWeChat();
        // Three failing answers: an error object with a code, an empty body with status 200, and a
        // 500 with an empty object.
        int[] statuses = {200, 200, 500};
        String[] answers = {"{\"code\":3,\"reasion\":\"sold out\"}", "", "{}"};
        for (int i = 0; i < statuses.length; i++) {
            ShadowLog.reset();
            serve(statuses[i], answers[i]);
            JavaApi.weChatPay(77, "gold_6", 3);
            long end = System.currentTimeMillis() + 10000;
            // Waits for the bridge's two PAY_GET log entries, showing the answer was handled,
            // before checking that no activity was started.
            while (ShadowLog.getLogsForTag("PAY_GET").size() < 2 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertEquals(2, ShadowLog.getLogsForTag("PAY_GET").size());
            // The answer text is the assertion message, so a failure names which case let a pay
            // request through.
            assertNull(answers[i], shadowOf(app).getNextStartedActivity());
            server.stop(0);
        }
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager is what makes WeChat count as
        // installed in these tests.
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The extras of the request last handed to the WeChat client. */
    private Bundle sent() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getPackage());
        return intent.getExtras();
    }

    private void serve(int code, String body) throws Exception {
        status = code;
        answer = body;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pre_order.php", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // Length -1 sends no body at all; 0 would mean a chunked body of unknown length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        JavaApi.payPreOrderUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/pre_order.php";
    }
}
