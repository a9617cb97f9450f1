/*
 * Request that submits the phone's address book data, passed as one string under the key phones,
 * to the analyze endpoint.
 */
package com.solranor.im.actions;

/**
 * 手机通讯录提交
 */
public class AnalyzeAddressBookAction extends ApiRequest {

	@Override
	public String getPath() {
		return "/service/addressbook/analyze";
	}

	/**
	 * 手机数据
	 * 
	 * @param phones
	 *            手机数据
	 */
	public AnalyzeAddressBookAction setPhones(String phones) {
		putString("phones", phones);
		return this;
	}
}
