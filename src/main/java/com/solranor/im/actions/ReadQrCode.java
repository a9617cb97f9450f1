/*
 * Reads a QR code entry identified by a key string.
 */
package com.solranor.im.actions;

public class ReadQrCode extends ApiRequest {


    /**
     * A null or empty key is still sent, as "".
     */
    public ReadQrCode setKey(String key) {
        this.putString("key", key);
        return this;
    }

    @Override
    public String getPath() {
        return "/service/qrcode/read";
    }
}
