// A stand-in for the WeChat open SDK's image content of a shared message.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public final Bitmap bitmap;

    public WXImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
