/*
 * Sends a caller-built JSON array of images to the external add-images endpoint.
 */
package com.solranor.im.actions;

import org.json.JSONArray;

public class AddExternalImages extends OpenIdAction {

    /**
     * The array is stored as a JSON value, not turned into a string.
     */
    public AddExternalImages setImages(JSONArray images) {
        this.putArray("images", images);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/external/add_images";
    }
}
