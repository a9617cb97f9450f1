/*
 * Updates media configuration fields for one ID. Each setter writes a single key, and only the
 * keys whose setters are called appear in the params.
 */
package com.solranor.im.actions;

public class MediaConfigUpdate extends ApiRequest {


    /**
     * Fixed at false, so setSignRequired does not change what prepare reports.
     */
    @Override
    public boolean isSignRequired() {
        return false;
    }

    /**
     * Every text setter writes its key even for null or empty input, storing "". This differs from
     * AddCustomLocation, which omits empty fields.
     */
    public MediaConfigUpdate setAddress(String address) {
        this.putString("address", address);
        return this;
    }

    public MediaConfigUpdate setEmail(String email) {
        this.putString("email", email);
        return this;
    }

    public MediaConfigUpdate setId(long id) {
        this.putLong("id", id);
        return this;
    }

    public MediaConfigUpdate setIntroduction(String introduction) {
        this.putString("introduction", introduction);
        return this;
    }

    public MediaConfigUpdate setPhone(String phone) {
        this.putString("phone", phone);
        return this;
    }

    public MediaConfigUpdate setProfile(String profile) {
        this.putString("profile", profile);
        return this;
    }

    public MediaConfigUpdate setWebsite(String website) {
        this.putString("website", website);
        return this;
    }

    @Override
    public String getPath() {
        return "/media/media_config/update";
    }
}
