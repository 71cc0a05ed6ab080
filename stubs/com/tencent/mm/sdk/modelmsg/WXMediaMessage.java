/* Stand-in for the WeChat SDK (see WXAPIFactory): the message a share request carries. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
    public String title;
    public String description;
    public IMediaObject mediaObject;

    public interface IMediaObject {
        void serialize(Bundle bundle);
    }

    void toBundle(Bundle bundle) {
        bundle.putString("title", title);
        bundle.putString("description", description);
        if (mediaObject != null) {
            mediaObject.serialize(bundle);
        }
    }
}
