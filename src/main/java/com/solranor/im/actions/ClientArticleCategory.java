/*
 * Request with no parameters for the client article categories endpoint.
 */
package com.solranor.im.actions;

public class ClientArticleCategory extends OpenIdAction {

    @Override
    public String getPath() {
        return "/materials/category/client_article";
    }
}
