/*
 * Selects favourites starting from a min value.
 */
package com.solranor.im.actions;

public class SelectFavourite extends ApiRequest {


    /**
     * min is sent as a decimal string, and zero is kept.
     */
    public SelectFavourite setMin(int min) {
        this.putInt("min", min);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/favourite/select";
    }
}
