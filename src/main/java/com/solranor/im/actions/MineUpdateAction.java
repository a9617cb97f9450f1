/*
 * Builds a profile update for the current account. Chainable setters put text fields as strings,
 * gender and marriage as ints, and a video cover as an encoded JSON object. Nothing is put by
 * default, so only fields whose setters run are part of the request, and the rest of the profile
 * is not sent.
 */
package com.solranor.im.actions;

import com.solranor.im.parser.VideoParser;
import com.solranor.im.utils.Logger;

import org.json.JSONException;

public class MineUpdateAction extends ApiRequest {

	@Override
	public String getPath() {
		return ApiPaths.ACCOUNT_MINE_UPDATE;
	}
	
	public MineUpdateAction setNickName(String nickName){
		putString("nickName", nickName);
		return this;
	}
	
	public MineUpdateAction setSurName(String surName){
		putString("surName", surName);
		return this;
	}
	
	public MineUpdateAction setBainuId(String bainuId){
		putString("bainuID", bainuId);
		return this;
	}
	
	/**
	 * The cover is a plain URL string, while the video cover below is an encoded object; the two
	 * are separate keys and both can be set.
	 */
	public MineUpdateAction setCover(String fullUrl){
		putString("cover", fullUrl);
		return this;
	}
	
	public MineUpdateAction setVCover(VideoParser videoParser){
		try {
			// encode() builds the vCover object from the parser. If it throws JSONException, the
			// error is logged, vCover is left out, and the builder still returns this, so the
			// request can go out without the cover.
			putObject("vCover", videoParser.encode());
		} catch (JSONException e) {
			Logger.getInstance().error(e.getMessage(), e);
		}
		return this;
	}
	
	public MineUpdateAction setGender(int gender){
		// Gender and marriage are put as raw ints with no range check; unlike the location
		// actions, a negative value is sent as it is.
		putInt("gender", gender);
		return this;
	}
	
	public MineUpdateAction setBirthday(String birthday){
		// The birthday is passed on as a string; no date format is checked here.
		putString("birthday", birthday);
		return this;
	}
	
	public MineUpdateAction setMarriage(int marriage){
		putInt("marriage", marriage);
		return this;
	}
	
	public MineUpdateAction setProfession(String profession){
		putString("profession", profession);
		return this;
	}
	
	public MineUpdateAction setAddress(String address){
		putString("address", address);
		return this;
	}
	
	public MineUpdateAction setIntroduction(String introduction){
		putString("introduction", introduction);
		return this;
	}
	
	public MineUpdateAction setSignature(String signature){
		putString("signature", signature);
		return this;
	}
	
	public MineUpdateAction setInterest(String interest){
		putString("interest", interest);
		return this;
	}
	
	public MineUpdateAction setProfiles(String profiles){
		// Profiles is sent as one string, exactly as given.
		putString("profiles", profiles);
		return this;
	}

}
