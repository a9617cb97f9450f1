/*
 * Publishes an external article for a media account.
 */
package com.solranor.im.actions;

public class PublishExternal extends OpenIdAction {


    /**
     * Both IDs are longs sent as decimal strings, and each is absent unless its setter is called.
     */
    public PublishExternal setMediaId(long id) {
        this.putLong("mediaID", id);
        return this;
    }

    public PublishExternal setArticleId(long id) {
        this.putLong("articleID", id);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/external/publish";
    }
}
