/*
 * Sets no parameters of its own; only the path is given.
 */
package com.solranor.im.actions;

/**
 * 常用网站列表
 */
public class WebsitesAction extends ApiRequest {

    @Override
    public String getPath() {
        return ApiPaths.SERVICE_WEBPAGE_WEBSITES;
    }
}
