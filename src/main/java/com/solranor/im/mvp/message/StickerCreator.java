/*
 * Turns a source sticker into a server sticker through a chain of steps. Each step is started by a
 * message on one Handler, so the steps and the final listener call run on the thread that built
 * the object. The server is asked about the sticker first and returns either an existing sticker
 * or upload details. With upload details, the image may be compressed, is then copied to a cache
 * file, uploaded to object storage and registered with its size and length. Fields carry state
 * between steps, and both end messages delete the temporary files before the listener is told.
 */
package com.solranor.im.mvp.message;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.solranor.im.actions.CheckSticker;
import com.solranor.im.actions.CreateSticker;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.ImageCompressor;
import com.solranor.im.helper.MediaCrypto;
import com.solranor.im.helper.OssUploader;
import com.solranor.im.mvp.bean.CloudFileInfo;
import com.solranor.im.mvp.bean.Sticker;
import com.solranor.im.parser.ParserFactory;
import com.solranor.im.utils.MediaFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class StickerCreator {

    /**
     * Message codes that drive the chain in handleMessage; each step ends by posting the code of
     * the next step, or MSG_FAILURE.
     */
    private final int MSG_CANCEL = -1;
    private final int MSG_REQUEST = 0;
    private final int MSG_COMPRESS = 1;
    private final int MSG_RESOLVE_FILE = 2;
    private final int MSG_UPLOAD_FILE = 3;
    private final int MSG_NOOP = 4;
    private final int MSG_UPLOAD_INFO = 5;
    private final int MSG_SUCCESS = 6;
    private final int MSG_FAILURE = 7;

    private final Sticker sourceSticker;
    private OnStickerListener listener;

    private Sticker currentSticker;
    private final Handler handler;
    /**
     * Set only when compression succeeds; when non-null it replaces the source URI for caching and
     * registering, and cleanup deletes it if it is a file URI.
     */
    private Uri imageUri;
    /**
     * Filled from the check response's "uploadInfo" object; its bucket and object key direct the
     * storage upload, and its key and URL are sent when registering.
     */
    private CloudFileInfo uploadInfo;
    /**
     * Cache copy made by MediaCrypto; it is the file uploaded to storage and is deleted on both
     * success and failure.
     */
    private File tempFile;

    /**
     * @param sticker  the source sticker
     * @param listener receives the resulting sticker, or null on failure
     */
    public StickerCreator(Sticker sticker, OnStickerListener listener) {
        // Handler(Callback) binds to the calling thread's Looper, so the constructor must run on a
        // thread that has one.
        this.handler = new Handler(this::handleMessage);
        this.sourceSticker = sticker;
        this.listener = listener;
    }

    public void start() {
        this.handler.sendEmptyMessage(MSG_REQUEST);
    }

    private void requestSticker() {
        // The check response decides the path: a "sticker" entry finishes at once, an "uploadInfo"
        // entry starts the upload path, and an error, an empty reply or neither key ends in
        // failure.
        new CheckSticker().setKeyAndType(sourceSticker.getKey(), sourceSticker.getStickerType()).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String errorInfo) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            protected void onSuccess(JSONObject data) {
                // "sticker" is checked first, so a response holding both keys never uploads.
                if (data.has("sticker")) {
                    try {
                        currentSticker = ParserFactory.createParserOf(Sticker.class, data.get("sticker").toString());
                    } catch (JSONException jsonException) {
                        handler.sendEmptyMessage(MSG_FAILURE);
                        return;
                    }
                    handler.sendEmptyMessage(MSG_SUCCESS);
                } else if (data.has("uploadInfo")) {
                    try {
                        uploadInfo = new CloudFileInfo(data.getJSONObject("uploadInfo"));
                    } catch (JSONException jsonException) {
                        handler.sendEmptyMessage(MSG_FAILURE);
                        return;
                    }
                    handler.sendEmptyMessage(MSG_COMPRESS);
                } else {
                    handler.sendEmptyMessage(MSG_FAILURE);
                }
            }

            @Override
            protected void onEmpty() {
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        }).send();
    }

    /**
     * Type 0, and any type other than 1 or 2, skips compression and goes straight to caching the
     * original URI; types 1 and 2 start the compressor, whose result arrives in onImageResolved.
     */
    private void compressImage() {
        int type = sourceSticker.getStickerType();
        if (type == 0) {
            this.handler.sendEmptyMessage(MSG_RESOLVE_FILE);
            return;
        }
        Bitmap.CompressFormat compressFormat;
        if (type == 1) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (type == 2) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else {
            compressFormat = null;
        }
        if (compressFormat == null) {
            this.handler.sendEmptyMessage(MSG_RESOLVE_FILE);
            return;
        }
        ImageCompressor.startCompressTask(sourceSticker.getUri(), this::onImageResolved, 100 * 1024, 100 * 1024, 0.05f, 0.025f,
                400);
    }

    /**
     * Registers the uploaded sticker. The size read from the compressed or original URI must come
     * back as exactly two values, which are sent with the upload key, the URL and the URI's byte
     * length; a null parse of the reply counts as failure.
     */
    private void uploadSticker() {
        Uri resolvedUri = imageUri != null ? imageUri : sourceSticker.getUri();
        int[] imgSize = ImageCompressor.readImageSize(resolvedUri);
        if (imgSize == null || imgSize.length != 2) {
            this.handler.sendEmptyMessage(MSG_FAILURE);
            return;
        }

        new CreateSticker().setSticker(uploadInfo.getKey(), uploadInfo.getUrl(), imgSize[0], imgSize[1],
                MediaFileUtils.getUriLength(resolvedUri)).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String errorInfo) {
                handler.sendEmptyMessage(MSG_FAILURE);
            }

            @Override
            protected void onSuccess(JSONObject data) {
                currentSticker = ParserFactory.createParserOf(Sticker.class, data.toString());
                if (currentSticker == null) {
                    handler.sendEmptyMessage(MSG_FAILURE);
                    return;
                }
                handler.sendEmptyMessage(MSG_SUCCESS);
            }

            @Override
            protected void onEmpty() {
                handler.sendEmptyMessage(MSG_FAILURE);
            }
        }).send();
    }

    /**
     * Copies the compressed image, or the original when compression was skipped, into a cache
     * file; onFileResolved continues the chain.
     */
    private void resolveImageFile() {
        Uri checkedUri = imageUri != null ? imageUri : sourceSticker.getUri();
        MediaCrypto.downloadToCache(checkedUri, this::onFileResolved);
    }

    private void onImageResolved(boolean success, String resolvedFile) {
        if (success) {
            imageUri = MediaFileUtils.parseUriOrFile(resolvedFile);
            this.handler.sendEmptyMessage(MSG_RESOLVE_FILE);
        } else {
            this.handler.sendEmptyMessage(MSG_FAILURE);
        }
    }

    private void onFileResolved(boolean success, String resolvedFile) {
        if (success) {
            tempFile = new File(resolvedFile);
            this.handler.sendEmptyMessage(MSG_UPLOAD_FILE);
        } else {
            this.handler.sendEmptyMessage(MSG_FAILURE);
        }
    }

    /**
     * Dispatches each code to its step: MSG_FAILURE and any unknown code clean up and report null,
     * while MSG_CANCEL and MSG_NOOP do nothing. Returning false lets the Handler's own
     * handleMessage run too, and a plain Handler leaves that empty.
     */
    private boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REQUEST:
                requestSticker();
                break;
            case MSG_UPLOAD_FILE:
                uploadFile();
                break;
            case MSG_COMPRESS:
                compressImage();
                break;
            case MSG_RESOLVE_FILE:
                resolveImageFile();
                break;
            case MSG_SUCCESS:
                cleanupTempFiles();

                if (listener != null) {
                    listener.onStickerResult(currentSticker);
                }
                break;
            case MSG_FAILURE:
            default:
                cleanupTempFiles();

                if (listener != null) {
                    listener.onStickerResult(null);
                }
                break;
            case MSG_CANCEL:
                break;
            case MSG_UPLOAD_INFO:
                uploadSticker();
                break;
            case MSG_NOOP:
                // do nothing
                break;
        }
        return false;
    }

    /**
     * Deletes the cache copy and, when imageUri is a file URI, the compressed output; the source
     * URI is never deleted, because imageUri is only set from compressor output.
     */
    private void cleanupTempFiles() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        if (imageUri != null && MediaFileUtils.isFileUri(imageUri)) {
            String transformPath = imageUri.getPath();
            if (transformPath != null) {
                File transformFile = new File(transformPath);
                if (transformFile.exists()) {
                    transformFile.delete();
                }
            }

        }
    }

    /**
     * Uploads the cached file to the bucket and object key from uploadInfo, so requestSticker and
     * onFileResolved must already have set uploadInfo and tempFile. Progress is ignored; only the
     * final result decides between registering and failing.
     */
    private void uploadFile() {
        new OssUploader().uploadToDefault(uploadInfo.getBucket(), tempFile.getAbsolutePath(), uploadInfo.getObjectKey()
                , new OssUploader.UploadCallback() {
                    @Override
                    public void onProgress(float progress) {

                    }

                    @Override
                    public void onResult(boolean success, String errorInfo, String objectPath) {
                        if (success) {
                            handler.sendEmptyMessage(MSG_UPLOAD_INFO);
                        } else {
                            handler.sendEmptyMessage(MSG_FAILURE);
                        }
                    }
                });
    }

    public interface OnStickerListener {
        void onStickerResult(Sticker resultSticker);
    }
}
