/*
 * Sends a feedback report. commit stores type, content and contact in fields, shows the wait state
 * tagged "commit" and, when there are images, runs them through UriBatchLoader and
 * ImageUploadQueue. The uploaded values are then sent in a SubmitFeedback request; with no images
 * the request goes at once with an empty list. The stored fields are read only at the end, so a
 * second commit before the first completes replaces them for both.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.solranor.im.actions.SubmitFeedback;
import com.solranor.im.helper.ImageUploadQueue;
import com.solranor.im.helper.UriBatchLoader;
import com.solranor.im.mvp.base.BasePresenter;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FeedbackPresenter extends BasePresenter<SettingContract.View2> implements SettingContract.Presenter {

    private int type;
    private String content;
    private String contact;

    protected FeedbackPresenter(SettingContract.View2 view) {
        super(view);
    }


    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public void commit(int type, @NonNull String content, List<Uri> images, String contact) {
        this.type = type;
        this.content = content;
        this.contact = contact;

        // The tag "commit" pairs with hideWait("commit") in the request's onFinish.
        viewRef.get().showWait(false, "commit");
        if (images == null || images.isEmpty()) {
            submitFeedback(new ArrayList<String>());
        } else {
            compressImages(images);
        }
    }

    private void compressImages(List<Uri> targetUriList) {
        UriBatchLoader loader = new UriBatchLoader();
        loader.loadUris(targetUriList, (success, target) -> onImagesCompressed(success, target));
    }

    private void onImagesCompressed(boolean success, Map target) {
        // Only the map's values, as path strings, go on to upload, in the map's iteration order;
        // the success flag is not read.
        uploadImages(new ArrayList<>(target.values()));
    }

    private void uploadImages(List<String> images) {
        List<Uri> uriList = new ArrayList<>();
        for (String image : images) {
            // Each string becomes a Uri, either parsed directly or as a file Uri, ready for the
            // upload queue.
            uriList.add(MediaFileUtils.parseUriOrFile(image));
        }

        new ImageUploadQueue().uploadAll(4, DeviceUtils.code7(), uriList, new ImageUploadQueue.UploadProgressCallback() {
            @Override
            public void onComplete(boolean success, Map<Uri, String> target) {
                // The upload results' values, not their Uri keys, are what the report carries.
                submitFeedback(new ArrayList<>(target.values()));
            }

            @Override
            public void onProgress(float progress) {
                // Progress is dropped once the view is gone.
                if (viewRef.get() == null) return;
                viewRef.get().setProgressPercent(progress);
            }
        });
    }


    private void submitFeedback(List<String> images) {
        // If the view has gone, no request is sent and hideWait is never called.
        if (viewRef.get() == null) {
            return;
        }


        // The contact string is sent as the mobile field.
        SubmitFeedback action = new SubmitFeedback()
                .setType(type)
                .setContent(content)
                .setMobile(contact)
                .setImages(images);

        HttpRequestManager.getInstance().attachToView(viewRef.get(), action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                // onJson reports success only while the view exists; onFinish then hides the wait
                // state.
                if (viewRef.get() != null) {
                    viewRef.get().onCommitSuccess();
                }
            }

            @Override
            public void onFinish() {
                if (viewRef.get() != null) {
                    viewRef.get().hideWait("commit");
                }
            }
        });

    }

}
