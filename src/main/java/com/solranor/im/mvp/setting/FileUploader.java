/*
 * Asynchronous profile operations, each tagged with a request code: loading user profiles into a
 * list callback, and uploading files given by key and Uri into a map callback.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import com.solranor.im.mvp.base.LegacyMarker;
import com.solranor.im.mvp.base.ListCallback;
import com.solranor.im.mvp.base.MapCallback;
import com.solranor.im.mvp.bean.UserProfile;

import java.util.Map;

public interface FileUploader extends LegacyMarker {
    void loadProfile(int requestCode, ListCallback<UserProfile> callback);
    void uploadFiles(int requestCode, Map<String, Uri> sources, MapCallback<String, Uri> callback);
}
