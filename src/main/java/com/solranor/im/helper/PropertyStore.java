package com.solranor.im.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solranor.im.ZugaIM;
import com.solranor.im.model.Account;
import com.solranor.im.model.ChatBackground;
import com.solranor.im.mvp.bean.parser.AccountBriefParser;
import com.solranor.im.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's small settings, kept in the "property_store" preferences: font and typeface, chat
 * backgrounds, the nearby-people filter and lists, the teenager password, timeline and visitor
 * logs, flags. Chat backgrounds of single chats are ChatBackground rows.
 */
public class PropertyStore {

    private static final String PREFERENCES = "property_store";
    private static final int DEFAULT_FONT_SIZE = 1;
    private static final int DEFAULT_TYPEFACE = 1;
    /** The built-in background used when none was chosen. */
    private static final String DEFAULT_CHAT_BACKGROUND = "0";
    /** Moments the timeline showed since it last reloaded; the oldest go first past this many. */
    private static final int TIMELINE_LOG_SIZE = 200;

    private static final PropertyStore INSTANCE = new PropertyStore();

    /** The nearby-people filter as it was saved. */
    public static class NearbyFilter {
        public int minAge = -1;
        public int maxAge = -1;
        public int gender = -1;
        public int distance = -1;
    }

    public static PropertyStore getInstance() {
        return INSTANCE;
    }

    /** The signed-in account. */
    public Account getAccount() {
        return AccountManager.getInstance().getAccount();
    }

    private static SharedPreferences preferences() {
        return ZugaIM.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // ---- flags and plain values

    public static boolean getBooleanFlag(String name) {
        return preferences().getBoolean(name, false);
    }

    public static void setFlag(String name, boolean value) {
        preferences().edit().putBoolean(name, value).apply();
    }

    public static String getAppVersion() {
        return preferences().getString("app_version", null);
    }

    public static void setAppVersion(String version) {
        preferences().edit().putString("app_version", version).apply();
    }

    public static void setCoinCollectCount(int count) {
        preferences().edit().putInt("coin_collect_count", count).apply();
    }

    public static int getMomentRecommend() {
        return preferences().getInt("moment_recommend", 1);
    }

    public static void setMomentRecommend(int value) {
        preferences().edit().putInt("moment_recommend", value).apply();
    }

    public static void setKeyboardLayout(String layout) {
        preferences().edit().putString("keyboard_layout", layout).apply();
    }

    public static void setLastRoamingTime(long time) {
        preferences().edit().putLong("last_roaming_time", time).apply();
    }

    public static void setVisitorsCheckTime(long time) {
        preferences().edit().putLong("visitors_check_time", time).apply();
    }

    // ---- text

    public static int getFontSize() {
        return preferences().getInt("font_size", DEFAULT_FONT_SIZE);
    }

    public static void setFontSize(int level) {
        preferences().edit().putInt("font_size", level).apply();
    }

    public static int getDefaultTypeface(Context context) {
        return preferences().getInt("default_typeface", DEFAULT_TYPEFACE);
    }

    public static void setDefaultTypeface(Context context, int fontId) {
        preferences().edit().putInt("default_typeface", fontId).apply();
        com.solranor.text.MongolFonts.setCurrentFont(fontId);
    }

    // ---- chat backgrounds

    /** The background every chat without its own uses: a built-in key or an image URI. */
    public static String getChatBackgroundSetting() {
        return preferences().getString("chat_background", DEFAULT_CHAT_BACKGROUND);
    }

    public static void setChatBackground(String value) {
        preferences().edit().putString("chat_background", value).apply();
    }

    public static ChatBackground getChatBackground(short sessionType, long sessionValue) {
        return ChatBackground.find(sessionType, sessionValue);
    }

    public static void saveChatBackground(short sessionType, long sessionValue, String value) {
        ChatBackground.save(sessionType, sessionValue, value);
    }

    // ---- teenager mode

    public static void setTeenagerPassword(String password) {
        preferences().edit().putString("teenager_password", password).apply();
    }

    /** True only when a password was set and the given one is the same. */
    public static boolean checkTeenagerPassword(String password) {
        String saved = preferences().getString("teenager_password", null);
        return !TextUtils.isEmpty(saved) && saved.equals(password);
    }

    public static void clearTeenagerPassword() {
        preferences().edit().remove("teenager_password").apply();
    }

    // ---- timeline

    public static synchronized void appendTimelineShownLog(long momentId) {
        List<String> ids = new ArrayList<>(splitIds(preferences().getString("timeline_shown", "")));
        String id = String.valueOf(momentId);
        if (ids.contains(id)) {
            return;
        }
        ids.add(id);
        while (ids.size() > TIMELINE_LOG_SIZE) {
            ids.remove(0);
        }
        preferences().edit().putString("timeline_shown", TextUtils.join(",", ids)).apply();
    }

    /** The ids of the moments shown, joined by commas, oldest first. */
    public static String getTimelineShownLogIds() {
        return preferences().getString("timeline_shown", "");
    }

    public static void clearTimelineShownLog() {
        preferences().edit().remove("timeline_shown").apply();
    }

    private static List<String> splitIds(String joined) {
        List<String> ids = new ArrayList<>();
        for (String id : joined.split(",")) {
            if (!id.isEmpty()) ids.add(id);
        }
        return ids;
    }

    // ---- nearby people

    public static boolean isLocationAllowed() {
        return preferences().getBoolean("location_allowed", false);
    }

    public static void setLocationAllowed(boolean allowed) {
        preferences().edit().putBoolean("location_allowed", allowed).apply();
    }

    public static void setLocationTime(long time) {
        preferences().edit().putLong("location_time", time).apply();
    }

    public static NearbyFilter getPeopleFilter() {
        SharedPreferences p = preferences();
        NearbyFilter filter = new NearbyFilter();
        filter.minAge = p.getInt("filter_min_age", filter.minAge);
        filter.maxAge = p.getInt("filter_max_age", filter.maxAge);
        filter.gender = p.getInt("filter_gender", filter.gender);
        filter.distance = p.getInt("filter_distance", filter.distance);
        return filter;
    }

    public static void setPeopleFilter(NearbyFilter filter) {
        preferences().edit()
                .putInt("filter_min_age", filter.minAge)
                .putInt("filter_max_age", filter.maxAge)
                .putInt("filter_gender", filter.gender)
                .putInt("filter_distance", filter.distance)
                .apply();
    }

    /** The gender the nearby screens filter by, which the people filter keeps in minAge. */
    public static int getNearbyFilter() {
        return getPeopleFilter().minAge;
    }

    public static List<AccountBriefParser> getShownRecommendNearbyPeople() {
        return readBriefs("shown_recommend_people");
    }

    public static void setShownRecommendNearbyPeople(List<AccountBriefParser> people) {
        writeBriefs("shown_recommend_people", people);
    }

    public static List<AccountBriefParser> getUnShownRecommendNearbyPeople() {
        return readBriefs("unshown_recommend_people");
    }

    public static void setUnShownRecommendNearbyPeople(List<AccountBriefParser> people) {
        writeBriefs("unshown_recommend_people", people);
    }

    // ---- visitors

    /** Up to count of the latest visitors. */
    public static List<AccountBriefParser> getVisitors(int count) {
        List<AccountBriefParser> visitors = readBriefs("visitors");
        return visitors.size() > count ? new ArrayList<>(visitors.subList(0, count)) : visitors;
    }

    public static void clearVisitor() {
        preferences().edit().remove("visitors").apply();
    }

    private static List<AccountBriefParser> readBriefs(String key) {
        List<AccountBriefParser> list = new ArrayList<>();
        String saved = preferences().getString(key, null);
        if (saved == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(saved);
            for (int i = 0; i < array.length(); i++) {
                list.add((AccountBriefParser) new AccountBriefParser().decode(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }
        return list;
    }

    private static void writeBriefs(String key, List<AccountBriefParser> list) {
        if (list == null) {
            preferences().edit().remove(key).apply();
            return;
        }
        JSONArray array = new JSONArray();
        try {
            for (AccountBriefParser brief : list) {
                JSONObject json = brief.encode();
                array.put(json);
            }
        } catch (JSONException e) {
            Logger.getInstance().error(e.getMessage(), e);
            return;
        }
        preferences().edit().putString(key, array.toString()).apply();
    }
}
