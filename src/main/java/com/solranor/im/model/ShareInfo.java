package com.solranor.im.model;

import android.app.Activity;
import android.content.Intent;

import com.solranor.im.activities.ContactActivity;
import com.solranor.im.fragments.ContactFragment;

import org.json.JSONObject;

/**
 * The older topic posts' share: a reply's link content, sent as a type 5 (link) message to the contact or group that
 * share() lets the user pick (request code 1: "selected", "group").
 */
public class ShareInfo {
    private final String content;

    public ShareInfo(JSONObject data) {
        content = data.toString();
    }

    public String getContent() {
        return content;
    }

    public void share(Activity activity, int position, int type) {
        Intent intent = new Intent(activity, ContactActivity.class);
        intent.putExtra("mode", ContactFragment.MODE_SINGLE_SELECT);
        activity.startActivityForResult(intent, 1);
    }
}
