/*
 * Uploads an audio message's stored content through OssUploader under a freshly generated .AMR
 * name. It then sends the uploaded file name as the message content, or fails the message when the
 * upload reports failure.
 */
package com.solranor.im.senders;

import com.solranor.im.helper.FileNameGenerator;
import com.solranor.im.helper.OssUploader;

public class AudioMessageSender extends BaseMessageSender {

    @Override
    public boolean start(SendCallback callback) {
        // Stops here when the base check finds no stored row for this message.
        if (!super.start(callback)) {
            return false;
        }
        String name = FileNameGenerator.generateFileName(".AMR");
        OssUploader audioUploader = new OssUploader();
        audioUploader.uploadToType(2, message.getMessageContent(), name, new OssUploader.UploadCallback() {
            @Override
            public void onProgress(float percent) {

            }

            @Override
            public void onResult(boolean success, String filePath, String fileName) {
                if (success) {
                    sendMessage(message, fileName);
                } else {
                    fail();
                }
            }
        });
        return true;
    }
}
