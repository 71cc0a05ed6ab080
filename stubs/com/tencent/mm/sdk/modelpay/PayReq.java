/* Stand-in for the WeChat SDK (see WXAPIFactory): a payment request. */
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;

    @Override
    public int getType() {
        return 5;
    }

    @Override
    public void toBundle(Bundle bundle) {
        // Fields go out unchecked; the WeChat SDK's sendReq rejects a PayReq missing appId,
        // prepayId or sign.
        super.toBundle(bundle);
        bundle.putString("app_id", appId);
        bundle.putString("partner_id", partnerId);
        bundle.putString("prepay_id", prepayId);
        bundle.putString("nonce_str", nonceStr);
        bundle.putString("time_stamp", timeStamp);
        bundle.putString("package", packageValue);
        bundle.putString("sign", sign);
        bundle.putString("ext_data", extData);
    }
}
