/*
 * Fetches media configuration detail for one long ID.
 */
package com.solranor.im.actions;

public class MediaConfigDetail extends ApiRequest {


    /**
     * The ID is stored under id as a decimal string.
     */
    public MediaConfigDetail setId(long id) {
        this.putLong("id", id);
        return this;
    }

    @Override
    public String getPath() {
        return "/media/media_config/detail";
    }
}
