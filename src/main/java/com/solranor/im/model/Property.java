package com.solranor.im.model;

import com.solranor.im.db.ContentModel;

/**
 * A named setting kept in the database (for example "moment_draft", "sticker_groups",
 * "moment_scope4"); the name is the key.
 */
public class Property extends ContentModel {
    private String name;
    private String content;

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
