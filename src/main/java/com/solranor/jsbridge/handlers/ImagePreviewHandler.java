/*
 * Opens a full-screen image viewer for a page request. The request is a JSON object with a "urls"
 * array and an optional "current" entry, and each entry becomes a media item. The viewer starts at
 * the matching item and is kept in a field so closeViewer can dismiss it later. The context given
 * at construction is cast to both BaseActivity and Activity, so it must be such an activity.
 */
package com.solranor.jsbridge.handlers;

import android.app.Activity;
import android.content.Context;

import com.solranor.im.activities.BaseActivity;
import com.solranor.im.mvp.meidaviewer.MediaContent;
import com.solranor.im.mvp.meidaviewer.MediaOptionsPresenter;
import com.solranor.im.mvp.meidaviewer.MediaViewer;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.BridgeRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImagePreviewHandler extends BaseBridgeHandler
{
    public ImagePreviewHandler(Context ctx){
        super(ctx);
    }

    /**
     * Replaced on each handle call that builds a viewer; cleared only by closeViewer.
     */
    private MediaViewer viewer;

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        if(data instanceof JSONObject){
            try{
                String current;
                if(((JSONObject)data).has("current")){
                    current = ((JSONObject)data).getString("current");
                }else {
                    current = null;
                }

                JSONArray array = ((JSONObject)data).getJSONArray("urls");
                List<MediaContent> options = new ArrayList<>();
                // Stays 0 when "current" is absent or matches no entry; with duplicates the last
                // match wins, e.g. urls ["a","b","a"] with current "a" gives 2.
                int index = 0;
                for (int i = 0; i < array.length(); i++) {
                    String path = array.getString(i);
                    if(path.equals(current)){
                        index = i;
                    }
                    // Matching against current uses the raw entry; only afterwards are non-"http"
                    // entries resolved through BridgeRegistry to a local path.
                    if(!path.startsWith("http")){
                        path = BridgeRegistry.getLocalPath(path);
                    }
                    MediaContent content = new MediaContent(MediaFileUtils.parseUriOrFile(path), 0L);
                    options.add(content);
                }

                viewer = new MediaViewer.Builder().setMediaList(options).setStartPosition(index).setShowToolbar(true).setEnableScrollDown(true).build();

                BaseActivity baseActivity = (BaseActivity) context;
                viewer.setLongClickListener(new MediaOptionsPresenter<>(baseActivity, false, false, true));

                viewer.showFromActivity((Activity)context, null, null);
            }catch (Exception e){
                callback.fail(2, "params error.");
            }
        }
    }

    /**
     * Returns true only when a viewer was showing and has been dismissed.
     */
    public boolean closeViewer(){
        if(viewer != null && viewer.isShowing()){
            viewer.dismiss();
            viewer = null;
            return true;
        }
        return false;
    }
}
