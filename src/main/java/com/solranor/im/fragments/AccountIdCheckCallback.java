/*
 * Handles the reply to the account-id check sent from UserInfoEditFragment: onFinish hides the
 * owner's loading dialog, and a JSON reply opens TextInputFragment seeded with the account-id
 * row's current text.
 */
package com.solranor.im.fragments;

import com.solranor.im.R;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;

import org.json.JSONObject;

class AccountIdCheckCallback extends JsonCallback {
    private final UserInfoEditFragment owner;

    AccountIdCheckCallback(final UserInfoEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFinish() {
        owner.dismissLoadingDialog();
    }

    @Override
    public void onJson(JSONObject json) {
        TextInputFragment.launchFromFragment(owner, 2, 0, 100, 6,
                owner.getAccountIdRow().valueView.getText().toString(), owner.getString(R.string.Y7));

    }


}
