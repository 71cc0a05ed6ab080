package com.oblevel.app.wxapi;

/**
 * WeChat sends pay replies here; they are handled as every other reply.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
