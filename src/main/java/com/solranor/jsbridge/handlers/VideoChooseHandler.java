/*
 * Lets the page pick one video within a duration range and returns its upload result. handle reads
 * "min" and "max" seconds, stores them and opens the web fragment's media picker with those limits
 * in milliseconds. checkPosition and getMaxSeconds expose the stored range. setVideoSource,
 * sendVideo, cancel and fail let other code complete the stored callback. sendVideo sends nothing
 * until setVideoSource has been given a source.
 */
package com.solranor.jsbridge.handlers;

import android.app.Activity;

import com.solranor.im.services.MediaUploader;
import com.solranor.im.utils.DebugLog;
import com.solranor.jsbridge.BridgeCallback;
import com.solranor.video.handler.dest.VideoAndImageHandledData;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoChooseHandler extends BaseBridgeHandler
{
    /**
     * Both stay 0 until a handle call with valid data.
     */
    private int minSeconds, maxSeconds;

    private VideoAndImageHandledData videoSource;

    private BridgeCallback callback;

    public VideoChooseHandler(Activity activity) {
        super(activity);
    }

    private void setRange(int minValue, int maxValue){
        this.minSeconds = minValue;
        this.maxSeconds = maxValue;

        webFragment.setPickerOption(false);
        // Seconds become milliseconds with long math, e.g. 15 becomes 15000; the picker receives
        // max before min.
        webFragment.openMediaPickerWithLimits(1, true, false, 0, 0, maxValue * 1000L, minValue * 1000L);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        this.callback = callback;

        if(webFragment == null){
            if(callback != null)
                callback.fail(1, "web fragment null");
        }else {
            if(data instanceof JSONObject){
                try{
                    // Both keys must be integers; otherwise the catch reports code 2 and no picker
                    // opens.
                    int min = ((JSONObject)data).getInt("min");
                    int max = ((JSONObject)data).getInt("max");

                    setRange(min, max);
                }catch (Exception e){
                    e.printStackTrace();
                    callback.fail(2, "params error.");
                }
            }
        }
    }

    /**
     * Takes milliseconds and truncates to whole seconds. It returns minus the minimum when too
     * short, the maximum when too long, and 0 otherwise. With range 3 to 15: 2500 gives -3, 16200
     * gives 15, and 15999 gives 0.
     */
    public int checkPosition(long position){
        long seconds = position / 1000L;
        if(seconds < minSeconds){
            return -minSeconds;
        }
        if(seconds > maxSeconds){
            return maxSeconds;
        }
        return 0;
    }

    public int getMaxSeconds(){
        return maxSeconds;
    }

    public void setVideoSource(VideoAndImageHandledData source){
        this.videoSource = source;
    }

    public void cancel(){
        if(callback != null){
            callback.cancel();
        }
    }

    public void sendVideo(MediaUploader.UploadResultEvent event){
        // Does nothing unless both a callback and a video source are present.
        if(callback != null && videoSource != null){
            JSONObject object = new JSONObject();
            try{
                object.put("url", event.getVideoUrl());
                object.put("length", videoSource.getLength());
                object.put("image", event.getThumbUrl());
                object.put("width", videoSource.getWidth());
                object.put("height", videoSource.getHeight());
                object.put("duration", videoSource.getDuration() / 1000L);
                DebugLog.debug(getClass().getSimpleName(), "data: "+object.toString());
                callback.succeed(object);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public void fail(int code, String message){
        if(this.callback != null){
            callback.fail(code, message);
        }
    }
}
