/*
 * Carries the validated article payload across the cover upload so the save can continue once the
 * upload reports back. On success the uploaded URL becomes the fragment's coverUrl before
 * saveArticleAfterUpload submits, so a later save skips the upload. On failure only the loading
 * dialog is dismissed. Progress updates are ignored.
 */
package com.solranor.im.fragments;

import com.solranor.im.helper.OssUploader;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传回调
 */
class UploadCallback implements OssUploader.UploadCallback {
    final JsonCallback callback;
    final JSONObject json;
    final JSONArray content;
    final JSONArray tags;
    final ArticleEditFragment fragment;

    UploadCallback(ArticleEditFragment fragment, JsonCallback callback, JSONObject json, JSONArray content, JSONArray tags) {
        this.fragment = fragment;
        this.callback = callback;
        this.json = json;
        this.content = content;
        this.tags = tags;
    }

    @Override
    public void onResult(boolean ret, String key, String url) {
        if (ret) {
            fragment.setCoverUrl(url);
            try {
                fragment.saveArticleAfterUpload(callback, json, content, tags);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            fragment.dismissLoadingDialog();
        }
    }

    @Override
    public void onProgress(float progress) {
    }

}
