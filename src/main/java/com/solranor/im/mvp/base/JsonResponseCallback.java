/*
 * Fills a caller-supplied JsonDecodable from a JSON response and hands it to onDataReceived. It
 * decodes either the whole object or, when dataKey is set, the nested object under that key. A
 * null response or a null target is reported through onText and stops there.
 */
package com.solranor.im.mvp.base;

import android.text.TextUtils;

import com.solranor.im.mvp.bean.JsonDecodable;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Decodes a JSON response, or the object under the given key, into the supplied object.
 */
public abstract class JsonResponseCallback<T extends JsonDecodable> extends HttpRequestManager.JsonCallback {
    /**
     * Null or empty means the whole response is decoded, as with the one-argument constructor.
     */
    private final String dataKey;
    private T data;

    public JsonResponseCallback(T target) {
        this(target,null);
    }

    public JsonResponseCallback(T target,String dataKey) {
        this.dataKey = dataKey;
        data = target;
    }


    @Override
    public final void onJson(JSONObject json) {
        if(json == null){
            onText("response null");
            return;
        }
        if(data == null){
            onText("mT == null,may be Class<T> error");
            return;
        }
        try {
            if(TextUtils.isEmpty(dataKey)) {
                data.decode(json);
            }else{
                // getJSONObject throws JSONException when the key is absent or its value is not an
                // object, and the catch below handles that.
                data.decode(json.getJSONObject(dataKey));
            }
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
            onText("decode error");
        }
        onDataReceived(data);
    }

    public abstract void onDataReceived(T data);
}
