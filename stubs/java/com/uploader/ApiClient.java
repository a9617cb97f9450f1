package com.uploader;

import com.solranor.im.helper.OssUploader;

import java.io.File;

/**
 * A stand-in for the older uploader's client: hands the file on to the app's own OssUploader (the
 * same upload types) and reports its address.
 */
public class ApiClient {
    public static void upload(int type, String path, final ApiCallback callback, String objectKey) {
        String key = objectKey != null ? objectKey : System.currentTimeMillis() + "_" + new File(path).getName();
        new OssUploader().uploadToType(type, path, key, new OssUploader.UploadCallback() {
            @Override
            public void onResult(boolean isSuccess, String filePath, String downloadUrl) {
                callback.onResult(!isSuccess, downloadUrl);
            }

            @Override
            public void onProgress(float progress) {
            }
        });
    }
}
