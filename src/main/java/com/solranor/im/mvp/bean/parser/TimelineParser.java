/*
 * Decodes a page of timeline items plus lookup tables that the items can refer to. The tables hold
 * moment details, forwarded moments and locations keyed by their ids, account briefs keyed by
 * account id, and a set of muted ids. The list itself is handled by ListPageParser, which the
 * constructor configures to read TimelineItem objects from the items key. This class fills its own
 * tables from the moments, mutes, forwardedMoments, locations and accounts arrays. decode also
 * asks AccountNameCache to load names for the decoded accounts, merge appends a later page into
 * this one, and encode writes the tables back under the same keys.
 */
package com.solranor.im.mvp.bean.parser;

import android.util.LongSparseArray;

import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.AccountNameCache;
import com.solranor.im.model.Account;
import com.solranor.im.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.mvp.bean.JsonDecodable;

public class TimelineParser extends ListPageParser<TimelineItem> {
    /**
     * 刷新时间
     */
    private long refreshTime;
    /** Marks the placeholder page shown while a list loads. */
    private boolean loading;
    /**
     * 动态信息
     */
    private LongSparseArray<MomentDetailParser> momentDetails;
    /**
     * 免打扰用户
     */
    private Set<Long> mutes;
    /**
     * 动态引用
     */
    private LongSparseArray<MomentForwardParser> momentForwards;
    /**
     * 地理位置
     */
    private LongSparseArray<CustomLocationParser> locations;
    /**
     * 用户信息
     */
    private LongSparseArray<AccountBriefParser> accounts;

    /**
     * The loading flag is never encoded, decoded or copied by merge; it exists only in memory.
     */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Every table is created here and never reassigned, so the getters never return null and
     * decode and merge can add to the tables directly.
     */
    public TimelineParser() {
        super(TimelineItem.class, "items");

        momentDetails = new LongSparseArray<>();
        mutes = new HashSet<>();
        momentForwards = new LongSparseArray<>();
        locations = new LongSparseArray<>();
        accounts = new LongSparseArray<>();
    }

    private static final String ACCOUNTS_KEY = "accounts";
    private static final String LIKES_KEY = "likes";
    private static final String COMMENTS_KEY = "comments";
    private static final String TIME_KEY = "time";
    private static final String MOMENTS_KEY = "moments";
    private static final String MUTES_KEY = "mutes";
    private static final String FORWARDED_MOMENTS_KEY = "forwardedMoments";
    private static final String LOCATIONS_KEY = "locations";

    /**
     * The tables are not cleared first, so decoding into an object that already holds data adds to
     * it. An entry whose id is already present is replaced, because LongSparseArray.put overwrites
     * an existing key.
     */
    @Override
    public JsonDecodable decode(final JSONObject json) throws JSONException {
        super.decode(json);
        JSONArray array;

        if (json.has(TIME_KEY)) {
            refreshTime = json.getLong(TIME_KEY);
        }

        if (json.has(MOMENTS_KEY)) {
            array = json.getJSONArray(MOMENTS_KEY);
            for (int i = 0; i < array.length(); i++) {
                // When two entries share an id, the later one in the array wins. For example, ids
                // 5, 7, 5 leave two moment details, and id 5 holds the third element.
                MomentDetailParser parser = (MomentDetailParser) new MomentDetailParser().decode(array.getJSONObject(i));
                momentDetails.put(parser.getId(), parser);
            }
        }

        if (json.has(MUTES_KEY)) {
            array = json.getJSONArray(MUTES_KEY);
            for (int i = 0; i < array.length(); i++) {
                // getLong throws JSONException when an element is not numeric. Duplicate ids
                // collapse into one entry in the HashSet.
                mutes.add(array.getLong(i));
            }
        }

        if (json.has(FORWARDED_MOMENTS_KEY)) {
            array = json.getJSONArray(FORWARDED_MOMENTS_KEY);
            for (int i = 0; i < array.length(); i++) {
                MomentForwardParser parser = (MomentForwardParser) new MomentForwardParser().decode(array.getJSONObject(i));
                momentForwards.put(parser.getId(), parser);
            }
        }

        if (json.has(LOCATIONS_KEY)) {
            array = json.getJSONArray(LOCATIONS_KEY);
            for (int i = 0; i < array.length(); i++) {
                CustomLocationParser parser = (CustomLocationParser) new CustomLocationParser().decode(array.getJSONObject(i));
                locations.put(parser.getId(), parser);
            }
        }

        if (json.has(ACCOUNTS_KEY)) {
            array = json.getJSONArray(ACCOUNTS_KEY);
            // ids has one slot per array element and is filled in array order. For example, two
            // entries with account id 3 leave one table entry, but loadNames receives 3 twice.
            long[] ids = new long[array.length()];
            for (int i = 0; i < array.length(); i++) {
                AccountBriefParser parser = (AccountBriefParser) new AccountBriefParser().decode(array.getJSONObject(i));
                accounts.put(parser.getAccountId(), parser);
                ids[i] = parser.getAccountId();
            }

            // Runs only when the accounts key exists, so a page without it triggers no name
            // lookup.
            AccountNameCache.getInstance().loadNames(ids);
        }

        // Runs on every decode, with or without an accounts key. When an account is returned and
        // its id is not yet in the table, a brief built by AccountBriefParser.fromAccount is
        // added, so encode then includes it in the accounts array.
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            if (accounts.get(account.getAccountID()) == null) {
                accounts.put(account.getAccountID(), AccountBriefParser.fromAccount(account));
            }
        }

        return this;
    }

    /**
     * Each table is written only when non-empty, while time is always written, 0 included.
     * LongSparseArray keeps keys sorted, so the arrays come out in ascending id order whatever the
     * input order. mutes follow HashSet iteration order, which is unspecified.
     */
    @Override
    public JSONObject encode() throws JSONException {
        JSONObject o = super.encode();
        JSONArray array;

        o.put(TIME_KEY, refreshTime);
        if (momentDetails.size() > 0) {
            array = new JSONArray();
            for (int i = 0; i < momentDetails.size(); i++) {
                array.put(momentDetails.valueAt(i).encode());
            }
            o.put(MOMENTS_KEY, array);
        }
        if (mutes.size() > 0) {
            array = new JSONArray();
            for (long id : mutes) {
                array.put(id);
            }
            o.put(MUTES_KEY, array);
        }
        if (momentForwards.size() > 0) {
            array = new JSONArray();
            for (int i = 0; i < momentForwards.size(); i++) {
                array.put(momentForwards.valueAt(i).encode());
            }
            o.put(FORWARDED_MOMENTS_KEY, array);
        }
        if (locations.size() > 0) {
            array = new JSONArray();
            for (int i = 0; i < locations.size(); i++) {
                array.put(locations.valueAt(i).encode());
            }
            o.put(LOCATIONS_KEY, array);
        }

        if (accounts.size() > 0) {
            array = new JSONArray();
            for (int i = 0; i < accounts.size(); i++) {
                array.put(accounts.valueAt(i).encode());
            }
            o.put(ACCOUNTS_KEY, array);
        }

        return o;
    }

    public LongSparseArray<AccountBriefParser> getAccounts() {
        return accounts;
    }

    public LongSparseArray<CustomLocationParser> getLocations() {
        return locations;
    }

    public LongSparseArray<MomentDetailParser> getMomentDetails() {
        return momentDetails;
    }

    public LongSparseArray<MomentForwardParser> getMomentForwards() {
        return momentForwards;
    }

    public Set<Long> getMutes() {
        return mutes;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    /**
     * Folds a later page into this one: refreshTime and the clear and more flags are taken from
     * parser, its items are appended after the current ones, and its tables are added to these. A
     * null parser leaves this object unchanged.
     */
    public void merge(final TimelineParser parser) {
        if (parser == null) {
            return;
        }

        this.refreshTime = parser.refreshTime;

        setClear(parser.isClear());
        setMore(parser.isMore());

        // The list may still be null here, so an empty ArrayList is created before appending.
        if (getList() == null) {
            setList(new ArrayList<TimelineItem>());
        }

        getList().addAll(parser.getList());
        CollectionUtils.putAll(this.momentDetails, parser.momentDetails);
        // This is a set union, so ids that are already muted are not duplicated.
        this.mutes.addAll(parser.mutes);
        CollectionUtils.putAll(this.momentForwards, parser.momentForwards);
        CollectionUtils.putAll(this.locations, parser.locations);
        CollectionUtils.putAll(this.accounts, parser.accounts);
    }

    @Override
    public String toString() {
        return "TimelineParser{" +
                "refreshTime=" + refreshTime +
                ", momentDetails=" + momentDetails +
                ", mutes=" + mutes +
                ", momentForwards=" + momentForwards +
                ", locations=" + locations +
                ", accounts=" + accounts +
                '}';
    }
}
