/* Stand-in for the WeChat SDK (see WXAPIFactory): a text message body. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("text", text);
    }
}
