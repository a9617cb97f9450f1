/*
 * Sends a file message. Content starting with http is sent as is; other content is compressed on a
 * background thread, uploaded, and then sent as the uploaded file name. FileUploadTask holds the
 * sender so that its main-thread callbacks can call fail or sendMessage on it. Upload progress is
 * posted as a RatingEvent carrying the message ID.
 */
package com.solranor.im.senders;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solranor.im.events.RatingEvent;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.ImageUploadTask;
import com.solranor.im.helper.OssUploader;
import com.solranor.im.utils.DeviceUtils;
import com.solranor.im.utils.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;

public class FileMessageSender extends BaseMessageSender {

    private String sessionDir = "";

    @Override
    public boolean start(SendCallback callback) {
        if (!super.start(callback)) {
            return false;
        }

        // Computed once per start and later handed to ImageUploadTask by the upload callback.
        sessionDir = DeviceUtils.codeForType(message.getSessionType());

        String content = message.getMessageContent();
        if (content.startsWith("file://")) {
            content = content.replace("file://", "");
        }
        if (content.startsWith("http")) {
            sendMessage(message, null);
        } else {
            new FileUploadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message.getMessageContent());
        }
        return true;
    }

    private static class FileUploadTask extends AsyncTask<String, Integer, String> {
        private final FileMessageSender owner;

        private FileUploadTask(FileMessageSender owner) {
            this.owner = owner;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the main thread; the compressed path returned here is handed to
            // onPostExecute.
            return ImageCompressor.compressWithDefaults(MediaFileUtils.parseUriOrFile(strings[0]));
        }

        @Override
        protected void onPostExecute(String path) {
            // An empty or null compressed path fails the message without uploading anything.
            if (TextUtils.isEmpty(path)) {
                owner.fail();
                return;
            }
            new ImageUploadTask(4, new OssUploader.UploadCallback() {
                @Override
                public void onResult(boolean success, String filePath, String fileName) {
                    if (success) {
                        owner.sendMessage(owner.message, fileName);
                    } else {
                        owner.fail();
                    }
                }

                @Override
                public void onProgress(float percent) {
                    EventBus.getDefault().post(new RatingEvent(owner.message.getMessageID(), percent));
                }
            }, owner.sessionDir).uploadWithKey(path);
        }
    }
}
