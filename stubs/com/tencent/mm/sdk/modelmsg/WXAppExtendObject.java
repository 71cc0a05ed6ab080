/* Stand-in for the WeChat SDK (see WXAPIFactory): an app-extend message body. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
    public byte[] fileData;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putString("ext_info", extInfo);
        bundle.putByteArray("file_data", fileData);
    }
}
