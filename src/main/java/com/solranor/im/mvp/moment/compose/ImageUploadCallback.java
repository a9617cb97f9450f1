/*
 * Handles the upload result for one compressed image in MomentSenderImpl's second round and drives
 * that sender's shared session state. On success it swaps in the remote URL, adds the upload
 * step's share of progress and continues the queue. On failure it reports code "2" and resets.
 */
package com.solranor.im.mvp.moment.compose;

import com.solranor.im.helper.OssUploader;
import com.solranor.im.parser.ImageMessage;
import com.solranor.im.utils.MediaFileUtils;

class ImageUploadCallback implements OssUploader.UploadCallback {
    final MomentSenderImpl sender;
    final ImageMessage message;

    ImageUploadCallback(final MomentSenderImpl sender, final ImageMessage message) {
        this.sender = sender;
        this.message = message;
    }

    @Override
    public void onResult(boolean success, String filePath, String remoteUrl) {
        if (success) {
            message.setUri(MediaFileUtils.parseUriOrFile(remoteUrl));
            // Two of the image's three weight units: with totalWeight 15 this adds about 13.3.
            float p = 100f * 2 / sender.totalWeight;
            sender.progress += p;
            if (sender.listener != null) {
                sender.listener.onProgress(sender.sessionId, sender.progress);
            }
            sender.finishOrRunNextTask();
        } else {
            if (sender.listener != null) {
                sender.listener.onError(sender.sessionId, MomentSenderImpl.STATUS_CODE_2);
                sender.reset();
            }
        }
    }

    @Override
    public void onProgress(float percent) {
        // Interim progress is only reported, never stored.
        float p = percent * 2 / sender.totalWeight;
        if (sender.listener != null) {
            sender.listener.onProgress(sender.sessionId, p + sender.progress);
        }
    }
}
