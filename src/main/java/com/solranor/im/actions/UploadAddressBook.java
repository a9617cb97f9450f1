/*
 * Address-book upload request. Contacts are serialised into one JSON array string of name and
 * phone pairs, and signing is decided by a local flag instead of the base class setting.
 */
package com.solranor.im.actions;

import java.util.ArrayList;

import com.solranor.im.parser.ContactEntry;
import com.solranor.im.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadAddressBook extends ApiRequest {

    /**
     * Backs isSignRequired and is false by default. It must be set before prepare, which reads it
     * once.
     */
    private boolean signRequiredOverride = false;

    @Override
    public String getPath() {
        return "/service/addressbook/upload";
    }

    /**
     * Overrides the base method, so setSignRequired has no effect on this request.
     */
    @Override
    public boolean isSignRequired() {
        return signRequiredOverride;
    }

    public UploadAddressBook setForeground(boolean foreground) {
        this.putBoolean("foreground", foreground);
        return this;
    }

    /**
     * Each contact becomes an object with name and phone keys.
     */
    public UploadAddressBook setContacts(ArrayList<ContactEntry> contacts) {
        JSONArray array = new JSONArray();
        try {
            for (ContactEntry entry : contacts) {
                JSONObject contact = new JSONObject();
                contact.put("name", entry.getName());
                contact.put("phone", entry.getPhone());
                array.put(contact);
            }
        } catch (JSONException error) {
            // A JSONException ends the loop, and the contacts added before it are still sent.
            Logger.getInstance().error(error.getMessage(), error);
        }
        // Stored as a string, not a JSON array value. An empty list gives "[]", so the key is
        // still present.
        this.putString("contacts", array.toString());
        return this;
    }

    /**
     * Sets the value returned by {@link #isSignRequired()}.
     */
    public UploadAddressBook setSignRequiredOverride(boolean signRequiredOverride) {
        this.signRequiredOverride = signRequiredOverride;
        return this;
    }
}
