/*
 * Adds a video material identified by its URL.
 */
package com.solranor.im.actions;

public class AddVideoMaterial extends ApiRequest {


    /**
     * A null or empty url is still sent, as "".
     */
    public AddVideoMaterial setUrl(String url) {
        this.putString("url", url);
        return this;
    }

    @Override
    public String getPath() {
        return "/media/material/add_video";
    }
}
