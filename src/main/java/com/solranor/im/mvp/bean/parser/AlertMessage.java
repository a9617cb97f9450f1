/*
 * Holds the text of an alert, its button label and a success message, filled from JSON by decode
 * and readable through getters or changed through setters. decode leaves a field at its previous
 * value when its key is absent, so a partial object only overwrites the values it carries.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMessage implements JsonDecodable {
    private String content;
    private String button;
    private String successAlert;

    public String getButton() {
        return button;
    }

    public String getContent() {
        return content;
    }

    public String getSuccessAlert() {
        return successAlert;
    }

    public void setButton(String button) {
        this.button = button;
    }

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        // Each key is checked with has first, so a missing key is skipped instead of making
        // getString throw JSONException.
        if (jsonObject.has("content")) {
            content = jsonObject.getString("content");
        }

        if (jsonObject.has("button")) {
            button = jsonObject.getString("button");
        }

        if (jsonObject.has("success_alert")) {
            successAlert = jsonObject.getString("success_alert");
        }
        return this;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSuccessAlert(String successAlert) {
        this.successAlert = successAlert;
    }
}
