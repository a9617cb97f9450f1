/*
 * Request with no parameters for the coin index endpoint.
 */
package com.solranor.im.actions;

public class CoinIndex extends ApiRequest {

    @Override
    public String getPath() {
        return "/account/coin/index";
    }
}
