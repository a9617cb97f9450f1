/*
 * Carries the values the registration steps fill in, with one setter per field. It also builds the
 * request path that sends the SMS code, using the country code and the mobile. The class does no
 * checking of any value itself.
 */
package com.solranor.im.models;

/**
 * What the older registration screens collect before they register a mobile.
 */
public class RegistrationData {
    private String countryCode;
    private String mobile;
    private String nickName;
    /**
     * gender and marriage are plain ints, and this class gives their values no meaning or range.
     */
    private int gender;
    private int marriage;
    private String birthday;
    private String profileImage;
    private String password;
    private String verificationCode;
    private String token;

    /**
     * The request that sends the registration SMS code to the mobile and answers its token.
     */
    public String getRegisterPath() {
        // For example, countryCode "86" and mobile "5550100" give
        // /account/auth/verification_code_send?type=1&code=86&mobile=5550100. The values are
        // joined in as they stand, and a null field is concatenated as the text "null".
        return "/account/auth/verification_code_send?type=1&code=" + countryCode + "&mobile=" + mobile;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMarriage() {
        return marriage;
    }

    public void setMarriage(int marriage) {
        this.marriage = marriage;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
