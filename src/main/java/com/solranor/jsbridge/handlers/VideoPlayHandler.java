/*
 * Plays a video from the page. The JSON object's "url" and "image" strings are parsed as a URI or
 * file into a VideoParser, and VideoPlayerActivity is launched. Success is never reported, and a
 * missing key reports code 2.
 */
package com.solranor.jsbridge.handlers;

import android.content.Context;

import com.solranor.im.activities.VideoPlayerActivity;
import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.jsbridge.BridgeCallback;

import org.json.JSONObject;

public class VideoPlayHandler extends BaseBridgeHandler
{
    public VideoPlayHandler(Context ctx){
        super(ctx);
    }

    @Override
    public void handle(String pageUrl, Object data, BridgeCallback callback) {
        if(data instanceof JSONObject){
            try {
                String url = ((JSONObject)data).getString("url");
                String image = ((JSONObject)data).getString("image");
                VideoParser parser = new VideoParser(MediaFileUtils.parseUriOrFile(url), 1L, 1L, MediaFileUtils.parseUriOrFile(image), 1, 1);
                VideoPlayerActivity.playVideo(context, parser, 0L, false, false);
            } catch (Exception e) {
                callback.fail(2, "params error.");
            }
        }
    }
}
