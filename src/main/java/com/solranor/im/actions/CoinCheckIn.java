/*
 * Coin check-in request carrying one count.
 */
package com.solranor.im.actions;

public class CoinCheckIn extends ApiRequest {


    /**
     * The count is sent as a decimal string, and zero is still written.
     */
    public CoinCheckIn setCount(int count) {
        this.putInt("count", count);
        return this;
    }

    @Override
    public String getPath() {
        return "/account/coin/check_in";
    }
}
