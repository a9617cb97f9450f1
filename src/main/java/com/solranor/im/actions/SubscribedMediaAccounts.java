/*
 * Requests the client's subscribed media accounts. A static helper stores a JSON array of account
 * objects as MediaAccount records, one replace call per element.
 */
package com.solranor.im.actions;

import com.solranor.im.model.MediaAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscribedMediaAccounts extends OpenIdAction {

    /**
     * Every element needs id, name and profile, or getInt or getString throws. Elements before the
     * failing one have already been passed to replace. An empty array does nothing.
     */
    public static void saveAccounts(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            MediaAccount account = new MediaAccount();
            account.setMediaID(json.getInt("id"));
            account.setName(json.getString("name"));
            account.setProfile(json.getString("profile"));
            account.replace();
        }
    }

    @Override
    public String getPath() {
        return "/service/client/subscribed_media_accounts";
    }
}
