/*
 * Uploads a local file to an OSS bucket, chosen by a numeric type or given outright, and reports
 * progress and the result on the main thread. A caller starts with uploadToType, uploadToBucket or
 * uploadToDefault. Each of these stores the callback, builds the OSS client on first use with a
 * provider that fetches temporary credentials from the server, and then calls putObject. putObject
 * picks the bucket, starts an asynchronous put and posts progress, success or failure through a
 * main-looper Handler. The callback and the last task are shared instance fields, so a new upload
 * takes over the callback that earlier uploads still report to.
 */
package com.solranor.im.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.ApiPaths;
import com.solranor.im.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class OssUploader {
    /**
     * Passed through ApiPaths.host when the client is built, so the endpoint the client uses is
     * whatever that mapping returns.
     */
    private static final String OSS_ENDPOINT = "https://oss-cn-qingdao.aliyuncs.com";
    /**
     * Host prefixes joined with the object key in notifyResult to form the download URL; TYPE_OPEN
     * and any other unmatched type use BO_HOST.
     */
    private static final String BMV_HOST = "https://bmv.cdn.example/";
    private static final String BA2_HOST = "https://ba2.cdn.example/";
    private static final String BO_HOST = "https://bo.cdn.example/";
    private static final String BI_HOST = "https://bi.cdn.example/";
    private static final String BP2_HOST = "https://bp2.cdn.example/";
    private static final String ZT_HOST = "https://zt.cdn.example/";
    /**
     * Type codes choose both the default bucket in putObject and the URL host in notifyResult;
     * uploadToDefault passes -1, which matches none of them.
     */
    public static final int TYPE_MICRO_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_OPEN = 3;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_PROFILE = 5;
    public static final int TYPE_TMP = 6;

    /**
     * Read only when a result or progress value is delivered, so every upload still running on
     * this instance reports to the callback given last.
     */
    private UploadCallback callback;
    private OSS ossClient;
    /**
     * Bound to the main looper, so every UploadCallback method runs on the main thread, whatever
     * thread the SDK calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by each putObject that gets as far as starting a request.
     */
    private OSSAsyncTask<PutObjectResult> uploadTask;
    private OssTokenProvider credentialProvider = new OssTokenProvider();

    /**
     * Supplies temporary federation credentials by making a blocking POST to the server's token
     * path and turning the JSON reply into an OSSFederationToken.
     */
    private static class OssTokenProvider extends OSSFederationCredentialProvider {

        @Override
        public OSSFederationToken getFederationToken() {
            JSONObject response = HttpHelperExKt.postBlock(NetworkClient.getInstance(), "/account/auth/oss_token", null, false);
            if (response != null) {
                try {
                    // The reply must carry AccessKeyId, AccessKeySecret, SecurityToken and
                    // Expiration as strings; if any key is missing, getString throws and the
                    // method falls through to return null.
                    String accessKeyId = response.getString("AccessKeyId");
                    String accessKeySecret = response.getString("AccessKeySecret");
                    String securityToken = response.getString("SecurityToken");
                    String expiration = response.getString("Expiration");
                    return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken , expiration);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Null is returned both when there is no response and when parsing fails.
            return null;
        }
    }

    /**
     * Builds and starts one asynchronous put of filePath under objectKey. A null bucketName is
     * replaced by the default bucket for the type. When the type matches no code, the bucket stays
     * null and the method returns without a request, so neither onResult nor onProgress fires.
     * Example: uploadToDefault(null, ...) passes type -1 with a null bucket and ends here with no
     * callback.
     */
    private void putObject(final int type, String bucketName, final String filePath, final String objectKey) {
        if (bucketName == null) {
            if (type == TYPE_MICRO_VIDEO) {
                bucketName = "bainu-micro-video";
            } else if (type == TYPE_AUDIO) {
                bucketName = "bainu-audio";
            } else if (type == TYPE_OPEN) {
                bucketName = "bainu-open";
            } else if (type == TYPE_IMAGE) {
                bucketName = "bainu-image";
            } else if (type == TYPE_PROFILE) {
                bucketName = "bainu-profile";
            } else if (type == TYPE_TMP) {
                bucketName = "zuga-tmp";
            }
        }

        PutObjectRequest putObjectRequest = null;
        // An explicit empty bucket string is treated the same as no bucket.
        if (!TextUtils.isEmpty(bucketName)) {
            putObjectRequest = new PutObjectRequest(bucketName, objectKey, filePath);
        }
        if (putObjectRequest == null) {
            return;
        }

        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            // Holds the last percentage posted, so a repeated value is not posted again; a first
            // reading of 0 is never posted because this starts at 0.
            private float lastPercent = 0;

            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The product and quotient use long arithmetic, so the percentage is whole before
                // it widens to float; e.g. 1,500 of 4,000 bytes gives 150000 / 4000 = 37.
                float percent = ((currentSize * 100) / totalSize);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    // The posted method reads lastPercent when it runs, not when it is posted, so
                    // a newer value may already have replaced it.
                    mainHandler.post(this::notifyProgress);
                }
            }

            private void notifyProgress() {
                if (callback != null) {
                    callback.onProgress(lastPercent);
                }
            }

        });

        // Both completion paths only post to mainHandler, so the result reaches the callback field
        // as it is at that moment.
        uploadTask = ossClient.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // type, filePath and objectKey are captured from this call, so the URL is built
                // from this upload's own values even if another upload has started since.
                mainHandler.post(() -> notifyResult(type, filePath, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Server error details are logged only when the server answered; a client-side
                // failure goes straight to the failure callback.
                if (serviceException != null) {
                    // 服务异常。
                    Logger.log("ErrorCode", serviceException.getErrorCode());
                    Logger.log("RequestId", serviceException.getRequestId());
                    Logger.log("HostId", serviceException.getHostId());
                    Logger.log("RawMessage", serviceException.getRawMessage());
                }
                mainHandler.post(() -> notifyFailure(filePath));
            }

            // A failure reports the local path with a null URL, as the onResult contract
            // describes.
            private void notifyFailure(String filePath) {
                if (callback != null) {
                    callback.onResult(false, filePath, null);
                }
            }

            // Maps the type to a host prefix and passes prefix plus key through ApiPaths.host;
            // e.g. TYPE_IMAGE with key a/b.jpg yields ApiPaths.host(BI_HOST + "a/b.jpg").
            // TYPE_OPEN, the -1 from uploadToDefault and any other code use BO_HOST.
            private void notifyResult(int type, String filePath, String objectKey) {
                if (callback != null) {
                    if (type == TYPE_MICRO_VIDEO) {
                        callback.onResult(true, filePath, ApiPaths.host(BMV_HOST + objectKey));
                    } else if (type == TYPE_AUDIO) {
                        callback.onResult(true, filePath, ApiPaths.host(BA2_HOST + objectKey));
                    } else if (type == TYPE_IMAGE) {
                        callback.onResult(true, filePath, ApiPaths.host(BI_HOST + objectKey));
                    } else if (type == TYPE_PROFILE) {
                        callback.onResult(true, filePath, ApiPaths.host(BP2_HOST + objectKey));
                    } else if (type == TYPE_TMP) {
                        callback.onResult(true, filePath, ApiPaths.host(ZT_HOST + objectKey));
                    } else {
                        callback.onResult(true, filePath, ApiPaths.host(BO_HOST + objectKey));
                    }
                }
            }


        });
    }

    /**
     * Acts only on the latest task and only while it is unfinished; tasks started earlier on this
     * instance are no longer held here.
     */
    public void cancelUpload() {
        if (uploadTask != null && !uploadTask.isCompleted()) {
            uploadTask.cancel();
        }
    }

    // 在调用此方法时，文件将被上传到type对应的默认bucket。
    public void uploadToType(int type, String filePath, String objectKey, UploadCallback callback) {
        // Passes a null bucket so putObject picks the default for the type; an unknown type
        // therefore uploads nothing.
        uploadToBucket(type, null, filePath, objectKey, callback);
    }

    // 可以指定上传的bucket
    public void uploadToBucket(int type, String bucket, String filePath, String objectKey, UploadCallback callback) {
        // The callback is replaced before putObject runs, even when putObject then declines to
        // start an upload.
        this.callback = callback;

        // Created once and reused, so the endpoint and credential provider are fixed by the first
        // upload.
        if (ossClient == null) {
            ossClient = new OSSClient(ZugaIM.getInstance().getApplicationContext(), ApiPaths.host(OSS_ENDPOINT), credentialProvider);
        }

        putObject(type, bucket, filePath, objectKey);
    }

    // 可以指定上传的bucket
    public void uploadToDefault(String bucket, String filePath, String objectKey, UploadCallback callback) {
        // Type -1 has no default bucket, so bucket must be non-empty for an upload to start, and a
        // success URL uses BO_HOST.
        uploadToBucket(-1, bucket, filePath, objectKey, callback);
    }

    /**
     * Both methods are invoked on the main thread through mainHandler.
     */
    public interface UploadCallback {

        /**
         * 上传文件回调
         *
         * @param isSuccess   是否上传成功
         * @param filePath    本地文件路径
         * @param downloadUrl 上传成功后的访问地址，失败时为null
         */
        void onResult(boolean isSuccess, String filePath, String downloadUrl);

        /**
         * Receives a whole-number percentage as a float, only when it differs from the last one
         * posted.
         */
        void onProgress(float progress);
    }
}
