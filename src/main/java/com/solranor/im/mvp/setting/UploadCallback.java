/*
 * Adapts an ImageUploadQueue callback to a MapCallback for one request id. On success it rewrites
 * the shared uploads map in place, from key and local Uri to key and uploaded address, and passes
 * that same map on. A failure reports "upload error" instead. Progress is forwarded unchanged, and
 * a null callback drops every report.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import com.solranor.im.helper.ImageUploadQueue;
import com.solranor.im.mvp.base.MapCallback;
import com.solranor.im.utils.MediaFileUtils;

import java.util.Map;
import java.util.Set;

class UploadCallback implements ImageUploadQueue.UploadProgressCallback {

    final UploadRepository repository;

    final MapCallback callback;

    final int id;

    /**
     * The map is written into, not copied, so the caller that built it sees the rewritten values.
     */
    final Map uploads;

    UploadCallback(UploadRepository repository, MapCallback callback, int id, Map uploads) {
        this.repository = repository;
        this.callback = callback;
        this.id = id;
        this.uploads = uploads;
    }

    @Override
    public void onComplete(boolean success, Map<Uri, String> target) {
        if (success) {
            // Replace each entry with its uploaded address
            for (String key : (Set<String>) uploads.keySet()) {
                Uri uri = (Uri) uploads.get(key);
                // Every Uri in uploads must be a key in target, or the lookup returns null. Every
                // ".JPG" in the path is lowercased; for example, "a/IMG.JPG" becomes "a/IMG.jpg".
                String filePath = target.get(uri).replace(".JPG", ".jpg");
                // Replacing values for existing keys while iterating keySet is not a structural
                // change, so the iteration stays valid.
                uploads.put(key, MediaFileUtils.parseUriOrFile(filePath));
            }
            if (callback != null) {
                callback.onMapResult(id, uploads, false);
            }
        } else {
            if (callback != null) {
                callback.onError(id, "upload error");
            }
        }
    }

    @Override
    public void onProgress(float progress) {
        if (callback != null) {
            callback.onProgress(id, progress);
        }
    }
}
