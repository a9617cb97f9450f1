// A stand-in for the Aliyun OSS Android SDK (com.aliyun.dpa:oss-android-sdk, not served here):
// uploads a file with an HTTP PUT of its bytes to <endpoint>/<bucket>/<objectKey> on a background
// thread, sending the temporary token the credential provider gives, and reports progress and the
// outcome to the callbacks.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class OSSClient implements OSS {
    private final String endpoint;
    private final OSSFederationCredentialProvider credentialProvider;

    public OSSClient(Context context, String endpoint, OSSFederationCredentialProvider credentialProvider) {
        this.endpoint = endpoint.endsWith("/") ? endpoint.substring(0, endpoint.length() - 1) : endpoint;
        this.credentialProvider = credentialProvider;
    }

    @Override
    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
            final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        final OSSAsyncTask<PutObjectResult> task = new OSSAsyncTask<>();
        Thread thread = new Thread(() -> {
            try {
                PutObjectResult result = put(request, task);
                task.complete(result);
                callback.onSuccess(request, result);
            } catch (ServiceException e) {
                task.complete(null);
                callback.onFailure(request, null, e);
            } catch (IOException e) {
                task.complete(null);
                callback.onFailure(request, new ClientException(e.getMessage(), e), null);
            }
        }, "oss-upload");
        task.setThread(thread);
        thread.start();
        return task;
    }

    private PutObjectResult put(PutObjectRequest request, OSSAsyncTask<PutObjectResult> task)
            throws IOException, ServiceException {
        File file = new File(request.getUploadFilePath());
        long total = file.length();
        // The object URL is path style, endpoint/bucket/key, unlike the Aliyun SDK, which by
        // default puts the bucket in the host name.
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint + "/" + request.getBucketName()
                + "/" + request.getObjectKey()).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(total);
        // Only the security token header is sent and the request is not signed with the key id and
        // secret, unlike the Aliyun SDK, which signs each request in an Authorization header.
        OSSFederationToken token = credentialProvider.getFederationToken();
        if (token != null) {
            connection.setRequestProperty("x-oss-security-token", token.getSecurityToken());
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[8192];
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                if (task.isCanceled()) {
                    throw new IOException("upload cancelled");
                }
                out.write(buffer, 0, n);
                sent += n;
                if (request.getProgressCallback() != null) {
                    request.getProgressCallback().onProgress(request, sent, total);
                }
            }
        }
        int status = connection.getResponseCode();
        if (status < 200 || status >= 300) {
            InputStream error = connection.getErrorStream();
            throw new ServiceException(status, error == null ? "" : read(error));
        }
        read(connection.getInputStream());
        return new PutObjectResult();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
