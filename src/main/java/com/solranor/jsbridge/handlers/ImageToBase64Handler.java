/*
 * Returns a previously picked image, identified by its localId, to the page as Base64 text. The
 * path comes from BridgeRegistry; the file is decoded, re-encoded as JPEG at quality 100, then
 * Base64-encoded into {"base64": ...}.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.BridgeRegistry;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONObject;

public class ImageToBase64Handler extends BaseBridgeHandler {
    public ImageToBase64Handler(Context context) {
        super(context);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        if (data instanceof JSONObject) {
            try {
                String localId = ((JSONObject) data).getString("localId");
                String path = BridgeRegistry.getLocalPath(localId);
                // An unknown localId or a missing file fails without any decoding.
                if (path != null && new File(path).exists()) {
                    // If the file cannot be decoded, decodeFile returns null, and the compress
                    // call below throws, which the catch reports as params error.
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b = baos.toByteArray();
                    // Base64.DEFAULT inserts line breaks into long output, and these stay in the
                    // returned string.
                    String base64 = Base64.encodeToString(b, Base64.DEFAULT);

                    JSONObject object = new JSONObject();
                    object.put("base64", base64);
                    callback.succeed(object);
                } else {
                    callback.fail(BridgeCallback.CODE_ERROR, "params error");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.fail(BridgeCallback.CODE_ERROR, "params error");
            }
        } else {
            callback.fail(BridgeCallback.CODE_ERROR, "params error");
        }
    }
}
