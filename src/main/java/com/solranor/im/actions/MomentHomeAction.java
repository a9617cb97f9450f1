/*
 * Builds a moment feed request for an account, with an index and an optional type.
 */
package com.solranor.im.actions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 获取朋友圈首页流
 */
public class MomentHomeAction extends ApiRequest {

	/**
	 * Source-only marker on the type parameter; it is dropped at compile time, and nothing checks
	 * the value at runtime.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface HomeTypeQualifier {
	}

	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;

	@Override
	public String getPath() {
		return "/timeline/moment/home";
	}

	/**
	 * 用户id
	 * 
	 * @param accountID
	 *            用户id
	 */
	public MomentHomeAction setAccountID(long accountID) {
		putLong("accountID", accountID);
		return this;
	}

	/**
	 * 索引
	 * 
	 * @param index
	 *            索引
	 */
	public MomentHomeAction setIndex(int index) {
		putInt("index", index);
		return this;
	}

	/**
	 * 为 TYPE_0 时不传
	 * 
	 * @param type
	 *            获取用户类型
	 */
	public MomentHomeAction setType(@HomeTypeQualifier int type) {
		// TYPE_0 adds no type key at all; for example, setType(0) leaves the request unchanged,
		// while setType(3) sends type 3.
		if (type == TYPE_0) {
			return this;
		}
		putInt("type", type);
		return this;
	}
}
