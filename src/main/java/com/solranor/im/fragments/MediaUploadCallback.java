/*
 * Handles the result of one image upload, adding a successful URL to the picker's shared fields,
 * and starts the batch request once results for every picked media have arrived.
 */
package com.solranor.im.fragments;

import com.solranor.im.helper.OssUploader;
import com.solranor.im.mvp.bean.MediaData;

class MediaUploadCallback implements OssUploader.UploadCallback {

    final MediaPickerFragment fragment;
    final MediaData[] medias;

    MediaUploadCallback(final MediaPickerFragment fragment, final MediaData[] medias) {
        this.fragment = fragment;
        this.medias = medias;
    }

    @Override
    public void onProgress(float progress) {

    }

    @Override
    public void onResult(boolean success, String objectName, String url) {
        if (success) {
            fragment.uploadedImages.put(url);
        }
        // Failures count too, so a batch with a failed upload still completes with fewer URLs.
        ++fragment.uploadedCount;
        if (fragment.uploadedCount == medias.length) {
            fragment.uploadPendingImages();
        }
    }
}
