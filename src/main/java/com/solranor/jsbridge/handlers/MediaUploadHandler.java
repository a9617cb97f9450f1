/*
 * Uploads local media ids sent by the page and returns their remote URLs. handle stores the
 * callback, optionally shows a progress dialog, builds an ImageUploader for the page's app id and
 * starts it, then registers with EventBus so ProgressEvent updates drive the dialog. The uploader
 * reports back through onFinished, which posts to the main-thread Handler. On success it
 * unregisters, builds a JSON map of uploaded URLs and calls succeed. On failure it asks the user
 * to retry with the same uploader or cancel. Callback, uploader and dialog are instance fields, so
 * a new handle call replaces those of an earlier one.
 */
package com.solranor.jsbridge.handlers;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.ImageUploader;
import com.solranor.im.utils.DebugLog;
import com.solranor.jsbridge.BridgeCallback;
import com.solranor.jsbridge.BridgeRegistry;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaUploadHandler extends BaseBridgeHandler implements ImageUploader.UploadListener
{

    /**
     * Bound to the looper of the thread that constructs the handler; onFinished posts through it
     * so dialog and callback work run there.
     */
    private Handler handler = new Handler();

    private BridgeCallback callback;

    private ImageUploader uploader;

    private ProgressTextDialog progressDialog;

    /**
     * Remembered so a retry from the failure dialog shows progress again only when the page asked
     * for it.
     */
    private boolean showProgressTips;

    private void unregisterEvents(){
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void dismissProgress(){
        Dialog dialog = progressDialog;
        if(dialog != null && dialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    private void showProgress(){
        // Created lazily once and reused across retries and later requests.
        if(progressDialog == null){
            progressDialog = new ProgressTextDialog(context);
        }
        progressDialog.show();
    }

    public MediaUploadHandler(Context ctx) {
        super(ctx);
    }

    @Override
    public void handle(String url, Object data, BridgeCallback callback) {
        this.callback = callback;
        
        if(data instanceof JSONObject){

            try {
                JSONArray array = ((JSONObject)data).getJSONArray("localIds");

                boolean isShow = ((JSONObject)data).getBoolean("isShowProgressTips");
                showProgressTips = isShow;

                if(isShow){
                    showProgress();
                }

                String appId = BridgeRegistry.getAppIdForUrl(url);
                // Every occurrence of "bn" is removed, so "bn12" becomes "12"; an empty or null id
                // is only logged and still passed to the uploader.
                if(!TextUtils.isEmpty(appId)){
                    appId = appId.replaceAll("bn", "");
                }else{
                    DebugLog.debug(getClass().getSimpleName(), "no appId set");
                }
                uploader = new ImageUploader(appId, this);
                
                String[] paths = new String[array.length()];
                for(int i = 0; i < array.length(); i ++){
                    paths[i] = array.getString(i);
                }

                uploader.setPaths(paths);
                uploader.startUpload();

                // Registration is guarded because EventBus throws when the same subscriber
                // registers twice, as happens on a second request.
                if(!EventBus.getDefault().isRegistered(this)){
                    EventBus.getDefault().register(this);
                }
            } catch (Exception e) {
                // Missing keys or wrong types report code 2; a dialog shown before the failure is
                // dismissed first.
                e.printStackTrace();
                dismissProgress();
                if(callback != null){
                    callback.fail(2, "params error.");
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageUploader.ProgressEvent event){
        float process = event.getProgress();
        if(progressDialog != null){
            progressDialog.setProgress(process);
        }
    }

    @Override
    public void onFinished(boolean success) {

        handler.post(new Runnable() {

            // which 0 is the positive choice: it restarts the same uploader and paths and keeps
            // the EventBus registration; any other value unregisters and cancels the page's
            // request.
            private void handleDialogResult(int which){
                if(which == 0){
                    if(showProgressTips){
                        showProgress();
                    }
                    uploader.startUpload();
                }else{
                    unregisterEvents();
                    if(callback != null){
                        callback.cancel();
                    }
                }
            }

            @Override
            public void run() {
                if(success){
                    dismissProgress();
                    unregisterEvents();
                    // Each map entry becomes one property of the "urls" object, so the page
                    // receives {"urls": {key: url, ...}}.
                    Map<String, String> map = uploader.getUploadedUrlMap();
                    try{
                        JSONObject object = new JSONObject();
                        for(Map.Entry<String, String> entry : map.entrySet()){
                            object.put(entry.getKey(), entry.getValue());
                        }
                        DebugLog.debug(getClass().getSimpleName(), "urls: "+object.toString());
                        JSONObject uploadResult = new JSONObject().put("urls", object);

                        if(callback != null){
                            callback.succeed(uploadResult);
                        }
                    }catch (JSONException e){
                        // A JSON error is only printed; no callback is made in that case.
                        e.printStackTrace();
                    }
                }else{
                    // The confirm dialog is shown on the current top activity rather than through
                    // this handler's context; events stay registered so a retry keeps updating
                    // progress.
                    new ConfirmDialogFragment().setTitle(R.string.b2).setPositiveText(R.string.P2).setNegativeText(R.string.n2).setResultListener(which -> {
                        handleDialogResult(which);
                    }).showOnTopActivity();

                    dismissProgress();
                }
            }
        });
    }
}
