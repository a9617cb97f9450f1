/*
 * Builds the publish request for a moment from visibility, location, comment flags and parsed
 * content items, and turns a publish result into an AccountIdEvent.
 */
package com.solranor.im.actions;

import android.location.Location;

import com.solranor.im.events.AccountIdEvent;
import com.solranor.im.parser.IMessageParser;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布朋友圈
 */
public class PublishMomentAction extends ApiRequest {

	public static final int SCOPE_0 = 0;
	public static final int SCOPE_1 = 1;
	public static final int SCOPE_2 = 2;
	public static final int SCOPE_3 = 3;
	public static final int SCOPE_4 = 4;

	/**
	 * Posts an AccountIdEvent carrying the returned time only when data has a time key; a
	 * malformed value is logged rather than thrown.
	 */
	public static void handlePublishResult(JSONObject data) {
		try {
			if (data.has("time")) {
				long time = data.getLong("time");
				EventBus.getDefault().post(new AccountIdEvent(time));
			}
		} catch (JSONException e) {
			Logger.getInstance().error(e.getMessage(), e);
		}
	}

	@Override
	public String getPath() {
		return "/timeline/moment/publish";
	}

	/**
	 * 可见用户id，为空时不传
	 * 
	 * @param accountIDs
	 *            可见
	 */
	public PublishMomentAction setAccountIDs(long[] accountIDs) {
		// A null or empty array leaves accountIDs out, so new long[0] adds nothing.
		if (null == accountIDs || accountIDs.length == 0) {
			return this;
		}
		JSONArray array = new JSONArray();
		for (long accountID : accountIDs) {
			array.put(accountID);
		}
		putArray("accountIDs", array);
		return this;
	}

	/**
	 * 是否允许评论
	 * 
	 * @param comment
	 *            是否有评论权限
	 */
	public PublishMomentAction setAllowComment(boolean comment) {
		putBoolean("allowComment", comment);
		return this;
	}

	/**
	 * 添加地点
	 * 
	 * @param location
	 *            位置
	 */
	public PublishMomentAction setLocation(Location location) {
		// Skipped when either coordinate is exactly 0, so a fix on the equator or the prime
		// meridian is dropped too; when kept, location_type is fixed at 1.
		if (null != location && 0 != location.getLatitude() && 0 != location.getLongitude()) {
			putDouble("latitude", location.getLatitude());
			putDouble("longitude", location.getLongitude());
			putInt("location_type", 1);
		}
		return this;
	}

	/**
	 * id的位置
	 * 
	 * @param location
	 *            位置信息
	 */
	public PublishMomentAction setLocationId(long location) {
		putLong("location", location);
		return this;
	}

	/**
	 * 朋友圈id
	 * 
	 * @param momentID
	 *            朋友圈id
	 */
	public PublishMomentAction setMomentID(long momentID) {
		putLong("momentID", momentID);
		return this;
	}

	public PublishMomentAction setContents(List<IMessageParser> contents) {
		// Created only on the first type 2 item, so images is sent only when at least one such
		// item exists.
		JSONArray array = null;
		for (IMessageParser c : contents) {
			// Type 2 items accumulate into images; types 0, 7 and 5 each set a single string key
			// from their payload; other types are ignored.
			switch (c.getType()) {
			case 2:
				if (null == array) {
					array = new JSONArray();
				}
				array.put(c.toPayload());
				break;
			case 0:
				putString("text", c.toPayload().toString());
				break;
			case 7:
				putString("video", c.toPayload().toString());
				break;
			case 5:
				putString("webpage", c.toPayload().toString());
				break;
			}
		}
		if (array != null) {
			putArray("images", array);
		}
		return this;
	}

	/**
	 * 可见范围，1-5 之外不传
	 * 
	 * @param scope
	 *            可见性
	 */
	public PublishMomentAction setScope(int scope) {
		// Shifts the 1 to 5 input down by one, so 3 sends scope 2; any other input, including
		// SCOPE_0, sends no scope.
		int newScope = 0;
		switch (scope) {
		case 1:
			newScope = 0;
			break;
		case 2:
			newScope = 1;
			break;
		case 3:
			newScope = 2;
			break;
		case 4:
			newScope = 3;
			break;
		case 5:
			newScope = 4;
			break;
		default:
			return this;
		}
		putInt("scope", newScope);
		return this;
	}

	/**
	 * 设置此字段，代表是否有提醒人有评论。
	 *
	 * @param comment 是否有提醒人有评论
	 */
	public PublishMomentAction setComment(boolean comment) {
		putBoolean("comment", comment);
		return this;
	}

}
