/*
 * Holds personal identity fields decoded from a JSON object and exposes them as a string map.
 * decode and the setters fill the same fields that getMap reads, so a decoded object turns into
 * string pairs under the same key names.
 */
package com.solranor.im.mvp.bean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonInfo implements JsonDecodable, MapConvertible {

    private String address, birthday, name, code, nation;
    private int gender;

    /**
     * Returns the address.
     *
     * @return {String} address
     */
    public String getAddress() {return address;}

    /**
     * Returns the birthday.
     *
     * @return {String} birthday
     */
    public String getBirthday() {return birthday;}

    /**
     * Returns the code.
     *
     * @return {String} code
     */
    public String getCode() {return code;}

    /**
     * Returns the gender.
     *
     * @return {int} gender
     */
    public int getGender() {return gender;}

    @Override
    public JsonDecodable decode(JSONObject jsonObject) throws JSONException {
        // Only keys present in the input are copied. Decoding into an object that already has
        // values keeps every field whose key is absent, so decoding twice merges the two inputs. A
        // value of the wrong type, such as a non-numeric "gender", throws JSONException after the
        // earlier fields have already been set.
        if (jsonObject.has("address")) address = jsonObject.getString("address");
        if (jsonObject.has("birthday")) birthday = jsonObject.getString("birthday");
        if (jsonObject.has("name")) name = jsonObject.getString("name");
        if (jsonObject.has("code")) code = jsonObject.getString("code");
        if (jsonObject.has("gender")) gender = jsonObject.getInt("gender");
        if (jsonObject.has("nation")) nation = jsonObject.getString("nation");
        return this;
    }

    /**
     * Returns the name.
     *
     * @return {String} name
     */
    public String getName() {return name;}

    /**
     * Returns the nation.
     *
     * @return {String} nation
     */
    public String getNation() {return nation;}

    public void setAddress(String address) {this.address = address;}

    @Override
    public Map<String, String> getMap() {
        // Null string fields are left out, but gender is an int and is always present. An object
        // with no fields set gives a map holding only "gender" mapped to "0".
        Map<String, String> map = new HashMap<>();
        if (address != null) map.put("address", address);
        if (birthday != null) map.put("birthday", birthday);
        if (name != null) map.put("name", name);
        if (code != null) map.put("code", code);
        map.put("gender", String.valueOf(gender));
        if (nation != null) map.put("nation", nation);
        return map;
    }

    public void setBirthday(String birthday) {this.birthday = birthday;}

    public void setCode(String code) {this.code = code;}

    public void setGender(int gender) {this.gender = gender;}

    public void setName(String name) {this.name = name;}

    public void setNation(String nation) {this.nation = nation;}
}
