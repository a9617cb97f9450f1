/*
 * Carries an image upload result back into a send: on success it replaces the image message's uri
 * with one parsed from the returned info and runs onSuccess, otherwise it runs onFailure. Progress
 * updates are ignored.
 */
package com.solranor.im.helper;

import com.solranor.im.parser.ImageMessage;
import com.solranor.im.utils.MediaFileUtils;

class ImageUploadCallback implements OssUploader.UploadCallback {

    final MessageSender sender;
    final ImageMessage message;
    final Runnable onSuccess;
    final Runnable onFailure;

    ImageUploadCallback(MessageSender sender, ImageMessage message, Runnable onSuccess, Runnable onFailure) {
        this.sender = sender;
        this.message = message;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override

        public void onResult(boolean success, String key, String info) {
            if (success) {
                // The uri is set before onSuccess runs, so the message that action goes on to send
                // carries the uploaded location instead of the local file.
                message.setUri(MediaFileUtils.parseUriOrFile(info));
                onSuccess.run();
            } else {
                onFailure.run();
            }
        }

    @Override
    public void onProgress(float progress) {

    }
}
