/*
 * Lists published external articles starting from a min value.
 */
package com.solranor.im.actions;

public class PublishedArticles extends OpenIdAction {

    /**
     * min is sent as a decimal string, and zero is written too.
     */
    public PublishedArticles setMin(int min) {
        this.putInt("min", min);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/external/published_articles";
    }
}
