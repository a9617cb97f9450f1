/*
 * Coin collection request carrying a count and an integer type.
 */
package com.solranor.im.actions;

public class CollectCoin extends ApiRequest {


    /**
     * Each setter writes its key only when called, and ints become decimal strings such as "3".
     */
    public CollectCoin setCount(int count) {
        this.putInt("count", count);
        return this;
    }

    public CollectCoin setType(int type) {
        this.putInt("type", type);
        return this;
    }

    @Override
    public String getPath() {
        return "/account/coin/collect";
    }
}
