/*
 * Decodes an envelope with type, action and content keys, turning the content string into a
 * ContentModel whose concrete class depends on type. decode reads the three keys in order and
 * passes type and the raw content string to createContent. createContent either parses that string
 * as a JSON object or reads it as a decimal account ID. action is stored as read and not
 * interpreted here.
 */
package com.solranor.im.mvp.bean.parser;

import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Alias;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.ChatMute;
import com.solranor.im.model.Follow;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.model.MomentBans;
import com.solranor.im.model.MomentIgnores;
import com.solranor.im.model.Notebook;
import com.solranor.im.model.Official;
import com.solranor.im.mvp.bean.JsonDecodable;

import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;

public class ContentEnvelope implements JsonDecodable {
    private int type;
    private int action;
    private ContentModel content;

    /**
     * Types 0, 1, 7, 8 and 9 parse the string as a JSON object and delegate to the model's own
     * factory. Types 2 through 6 and 10 create an empty model and set only its account ID from the
     * string. For example, type 3 with content "42" yields a Blocks whose account ID is 42. A
     * non-numeric string makes Long.valueOf throw NumberFormatException, which is not a
     * JSONException. Any type outside 0 to 10 returns null, so getContent can be null after a
     * successful decode.
     */
    private ContentModel createContent(int type, String content) throws JSONException {
        switch (type) {
            case 0: {
                return AccountSimple.getModelFromJson(new JSONObject(content));
            }

            case 1: {
                return Official.fromJson(new JSONObject(content));
            }

            case 2: {
                Friend friend = new Friend();
                friend.setAccountID(Long.valueOf(content));
                return friend;
            }

            case 3: {
                Blocks blocks = new Blocks();
                blocks.setAccountID(Long.valueOf(content));
                return blocks;
            }

            case 4: {
                MomentBans momentBans = new MomentBans();
                momentBans.setAccountID(Long.valueOf(content));
                return momentBans;
            }

            case 5: {
                MomentIgnores momentIgnores = new MomentIgnores();
                momentIgnores.setAccountID(Long.valueOf(content));
                return momentIgnores;
            }

            case 6: {
                ChatMute chatMute = new ChatMute();
                chatMute.setAccountID(Long.valueOf(content));
                return chatMute;
            }

            case 7: {
                return Alias.fromJson(new JSONObject(content));
            }

            case 8: {
                return Group.fromJson(new JSONObject(content));
            }

            case 9: {
                return Notebook.fromJson(new JSONObject(content));
            }

            case 10: {
                Follow follow = new Follow();
                follow.setAccountID(Long.valueOf(content));
                return follow;
            }
        }
        return null;
    }

    public int getAction() {
        return action;
    }

    public ContentModel getContent() {
        return content;
    }

    /**
     * All three keys are required: a missing one makes getInt or getString throw JSONException
     * before content is built. By that point type, and possibly action, may already have been
     * overwritten.
     */
    @Override
    public JsonDecodable decode(JSONObject json) throws JSONException {
        type = json.getInt("type");
        action = json.getInt("action");
        String contentJson = json.getString("content");
        content = createContent(type, contentJson);
        return this;
    }

    public int getType() {
        return type;
    }
}
