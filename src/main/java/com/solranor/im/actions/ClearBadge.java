/*
 * Clears the client badge for one media ID.
 */
package com.solranor.im.actions;

public class ClearBadge extends OpenIdAction {


    /**
     * The long ID is sent as a decimal string under mediaID.
     */
    public ClearBadge setMediaId(long id) {
        this.putLong("mediaID", id);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/client/clear_badge";
    }
}
