/* Stand-in for the WeChat SDK (see WXAPIFactory): a share request. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("scene", scene);
            // A null message throws here; the WeChat SDK's checkArgs rejects it.
            message.toBundle(bundle);
        }
    }
}
