/*
 * Stand-in for the WeChat SDK (see WXAPIFactory): a reply. WeChat (or a run playing WeChat)
 * writes it into an intent with toBundle; handleIntent reads it back with fromBundle.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {
    public static final String KEY_TYPE = "resp_type";

    public int type;
    public int errCode;
    public String errStr;
    public String transaction;

    public int getType() {
        return type;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("err_code", errCode);
        bundle.putString("err_str", errStr);
        bundle.putString("transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        type = bundle.getInt(KEY_TYPE);
        errCode = bundle.getInt("err_code");
        errStr = bundle.getString("err_str");
        transaction = bundle.getString("transaction");
    }
}
