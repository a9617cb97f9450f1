package com.solranor.im.api;

/**
 * Asks whether the signed-in account may change its mobile now.
 */
public class MobileRelevantRequest extends CallbackRequest<MobileRelevantRequest> {
    @Override
    public String getPath() {
        return "/account/mine/edit_mobile_check";
    }
}
