/*
 * Subscribes the client to one item by long ID.
 */
package com.solranor.im.actions;

public class SubscribeClient extends OpenIdAction {


    /**
     * The ID is sent as a decimal string under id.
     */
    public SubscribeClient setId(long id) {
        this.putLong("id", id);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/client/subscribe";
    }
}
