/*
 * Reads one poll from a JSON object in the constructor, totals the votes across its options, and
 * exposes the values through getters. JSON errors are printed and caught, so a failing key leaves
 * that field and every later one at its default.
 */
package com.solranor.im.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: PollParser</p>
 */
public class PollParser {
    private long accountId, deadline, groupId;
    private int type;
    private String profileUrl, name, subject, groupName;
    private int totalVotes, count, limit, pollId;
    private long timestamp;
    private boolean member, timedOut, mine, permission, reset;

    /**
     * The options array is kept as parsed, and getOptions returns the same object.
     */
    private JSONArray options;

    public PollParser(JSONObject json) {
        try {
            pollId = json.getInt("id");
            // The keys are read in this order, which decides which fields are filled when one key
            // is missing.
            accountId = json.getLong("accountID");
            name = json.getString("name");
            profileUrl = json.getString("profile");
            member = json.getBoolean("member");
            subject = json.getString("subject");
            options = json.getJSONArray("options");
            // totalVotes sums each option's count: options with counts 3, 5 and 2 give 10, and an
            // empty array gives 0.
            for (int i = 0; i < options.length(); i++) {
                // An option without a count stops the loop and skips every key after options, such
                // as deadline and type.
                totalVotes += options.getJSONObject(i).getInt("count");
            }
            deadline = json.getLong("deadline");
            type = json.getInt("type");
            // 类型2的投票附带群组ID和群组名称
            if (type == 2 && json.has("groupID") && json.has("groupName")) {
                // Without type 2 and both keys, groupId stays 0 and groupName stays null.
                groupId = json.getLong("groupID");
                groupName = json.getString("groupName");
            }
            timedOut = json.getBoolean("timeout");
            limit = json.getInt("limit");
            reset = json.getBoolean("reset");
            // count is the poll's own count key, separate from the totalVotes summed from the
            // options.
            count = json.getInt("count");
            timestamp = json.getLong("timestamp");
            mine = json.getBoolean("me");
            permission = json.getBoolean("permission");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getAccountId() {
        return accountId;
    }

    public int getCount() {
        return count;
    }

    public long getDeadline() {
        return deadline;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public JSONArray getOptions() {
        return options;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getSubject() {
        return subject;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getTotalVotes() {
        return totalVotes;
    }

    public int getPollId() {
        return pollId;
    }

    public boolean hasPermission() {
        return permission;
    }

    public boolean isMine() {
        return mine;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public boolean isMember() {
        return member;
    }

    public boolean isReset() {
        return reset;
    }
}
