/*
 * Request with no parameters for the client's hot articles.
 */
package com.solranor.im.actions;

public class HotArticles extends OpenIdAction {

    @Override
    public String getPath() {
        return "/service/client/hot_articles";
    }
}
