/*
 * Adds favourites by sending a caller-built JSON array under the key datas.
 */
package com.solranor.im.actions;

import org.json.JSONArray;

public class AddFavourite extends ApiRequest {


    public AddFavourite setDatas(JSONArray datas) {
        this.putArray("datas", datas);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/favourite/add";
    }
}
