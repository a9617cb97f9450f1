/*
 * Backs the upload screens. loadProfile fetches the certification details, parses one UserProfile
 * and returns it as a one-element list, or reports a parse error. uploadFiles copies the
 * key-to-Uri map and compresses the Uris with UriBatchLoader. compressAndUpload then points each
 * key at its compressed file and sends those files through ImageUploadQueue, whose UploadCallback
 * rewrites the same copy to uploaded addresses. Failures reach the callback as "filePaths empty",
 * "compress error" or "upload error".
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import com.solranor.im.actions.CertificationDetailAction;
import com.solranor.im.helper.ImageUploadQueue;
import com.solranor.im.helper.UriBatchLoader;
import com.solranor.im.mvp.base.ListCallback;
import com.solranor.im.mvp.base.MapCallback;
import com.solranor.im.mvp.bean.UserProfile;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.MediaFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UploadRepository implements FileUploader {

    /**
     * Read once when the repository is created and passed to every upload it starts.
     */
    private final String uploadDir = DeviceUtils.code9();

    @Override
    public void loadProfile(final int requestId, final ListCallback<UserProfile> callback) {
        // With no callback nothing is requested, since there would be nowhere to deliver the
        // result.
        if (callback == null) return;
        HttpRequestManager.getInstance().attachToView(
                callback.getView(),
                new CertificationDetailAction(),
                new HttpRequestManager.JsonCallback() {
                    @Override
                    public void onJson(JSONObject object) {
                        if (callback == null) return;
                        UserProfile info = UserProfile.parse(object);
                        // When parsing fails the callback gets an error instead of a result.
                        if (info == null) {
                            callback.onError(requestId, "profile parse error");
                            return;
                        }

                        // The list interface is satisfied by wrapping the single profile.
                        List<UserProfile> list = new ArrayList<>();
                        list.add(info);
                        callback.onListResult(requestId, list, false);
                    }
                });
    }

    @Override
    public void uploadFiles(final int requestId,
                            Map<String, Uri> filePaths,
                            final MapCallback<String, Uri> callback) {
        // An empty or null map is rejected at once, with no loading or upload.
        if (filePaths == null || filePaths.isEmpty()) {
            if (callback != null) callback.onError(requestId, "filePaths empty");
            return;
        }
        // Work on a copy so the caller's map is left untouched
        final Map map = new HashMap<>(filePaths);
        final List<Uri> uriList = new ArrayList<>();
        // The Uri list follows the copy's key order; the loader's result is later matched back by
        // Uri, not by position.
        for (String key : (Set<String>) map.keySet()) {
            uriList.add((Uri) map.get(key));
        }

        UriBatchLoader loader = new UriBatchLoader();
        // The lambda captures the copied map, so compressAndUpload rewrites that copy and not the
        // caller's map.
        loader.loadUris(
                uriList,
                (success, target) -> compressAndUpload(map, callback, requestId, success, target));

    }


    private void compressAndUpload(
            Map map,
            MapCallback<String, Uri> callback,
            int requestId,
            boolean success,
            Map target) {
        if (success) {
            // Point each key at its compressed file before uploading
            List<Uri> uriList = new ArrayList<>();
            for (String key : (Set<String>) map.keySet()) {
                Uri uri = (Uri) map.get(key);
                // The loader's result is keyed by the original Uri and holds a file path string.
                String filePath = (String) target.get(uri);
                // Overwriting values of keys that already exist is not a structural change, so
                // iterating keySet stays valid.
                map.put(key, MediaFileUtils.parseUriOrFile(filePath));
                uriList.add(MediaFileUtils.parseUriOrFile(filePath));
            }

            ImageUploadQueue queue = new ImageUploadQueue();
            // UploadCallback gets the same map, so its final rewrite to uploaded addresses lands
            // in the object this method just filled.
            queue.uploadAll(6, uploadDir, uriList, new UploadCallback(this, callback, requestId, map));

        } else {
            if (callback != null) {
                callback.onError(requestId, "compress error");
            }
        }
    }

}
