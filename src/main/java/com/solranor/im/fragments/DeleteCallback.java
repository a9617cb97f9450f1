/*
 * Handles the response to deleting the edited article. An error shows a failure toast. Success
 * shows a success toast, returns RESULT_OK with the deleted article's id under "deleted", and
 * closes the activity.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;

import com.solranor.im.helper.BaseResponseHandler;

import org.json.JSONObject;

/**
 * 文章删除回调
 */
class DeleteCallback extends BaseResponseHandler {
    final ArticleEditFragment fragment;

    DeleteCallback(ArticleEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected void onError(String err) {
        fragment.showFailureToast();
    }

    @Override
    protected void onSuccess(JSONObject result) {
        fragment.showSuccessToast();
        Intent data = new Intent();
        data.putExtra("deleted", fragment.getArticleId());
        fragment.getActivity().setResult(Activity.RESULT_OK, data);
        fragment.getActivity().finish();
    }
}
