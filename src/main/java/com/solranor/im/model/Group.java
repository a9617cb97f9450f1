/*
 * Stores groups with their members as a comma-separated string of account IDs, for example "7,9".
 * fromJson builds an unsaved Group from JSON with a plain ID array, and insertWithAccounts parses
 * member objects, stores them as AccountSimple rows, keeps the local showName, saves the group and
 * posts OrderIdEvent. addMembers and removeMember edit the string and save at once with update.
 * getProfiles reads AccountSimple rows for at most nine members.
 */
package com.solranor.im.model;

import android.text.TextUtils;

import com.solranor.im.events.OrderIdEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.ContentModel;
import com.solranor.im.db.Database;

public class Group extends ContentModel {
    private long groupID;
    private String name;
    private long creater;
    private String notice;
    /**
     * Comma-separated account IDs, read by splitting on commas in every method that uses them.
     */
    private String members;
    private String profile;
    private short alert;
    private short showName;
    private long establishTime;
    private long createTime;
    private long updateTime;

    /**
     * Joins member IDs with commas, for example accounts 7 and 9 give "7,9". A bad element throws
     * before insertList and setMembers run, so nothing is stored and the members field is left
     * unchanged.
     */
    private static void addGroupMemberAccounts(Group group, JSONArray array) throws JSONException {
        List<AccountSimple> simpleList = new ArrayList<>();
        String memberIds = "";
        AccountSimple accountSimple;
        for (int i = 0; i < array.length(); i++) {
            accountSimple = AccountSimple.getModelFromJson(array.getJSONObject(i));
            simpleList.add(accountSimple);
            if (memberIds.length() != 0) {
                memberIds += ",";
            }
            memberIds += accountSimple.getAccountID();
        }
        AccountSimple.insertList(simpleList);
        group.setMembers(memberIds);
    }

    /**
     * Stops at the first element that is not a number and keeps what came before it: [4, "x", 6]
     * gives "4".
     */
    private static void addGroupMemberIDs(Group group, JSONArray array) {
        String memberIDs = "";
        try {
            for (int i = 0; i < array.length(); i++) {
                long id = array.getLong(i);
                if (memberIDs.length() != 0)
                    memberIDs += ",";
                memberIDs += Long.toString(id);
            }
        } catch (JSONException e) {
            // keep the IDs parsed so far
        }
        group.setMembers(memberIDs);
    }

    public static void delete(long groupID) {
        Database.table(Group.class).deleteWhere("groupID=" + groupID, null);
    }

    public static Group find(long groupID) {
        return Database.table(Group.class).findById(groupID);
    }

    public static Group fromJson(JSONObject json) throws JSONException {
        Group group = new Group();
        insertGroupBasic(group, json);
        addGroupMemberIDs(group, json.getJSONArray("members"));
        return group;
    }

    public static List<Group> getList() {
        return Database.table(Group.class).listAll();
    }

    /**
     * groupID, creater and alert must be present, since getLong and getBoolean throw when a key is
     * missing. An empty or literal "null" name or notice becomes null. When the key is absent, the
     * field keeps its current value, which is null on a new Group.
     */
    private static void insertGroupBasic(Group group, JSONObject json) throws JSONException {
        group.setGroupID(json.getLong("groupID"));
        if (json.has("name")) {
            String jstr = json.getString("name");
            if (!TextUtils.isEmpty(jstr) && !jstr.equals("null"))
                group.setName(jstr);
            else
                group.setName(null);
        }
        if (json.has("notice")) {
            String jstr = json.getString("notice");
            if (!TextUtils.isEmpty(jstr) && !jstr.equals("null"))
                group.setNotice(jstr);
            else
                group.setNotice(null);
        }
        if (json.has("establishTime")) {
            group.setEstablishTime(json.getLong("establishTime"));
        }
        group.setCreater(json.getLong("creater"));
        if (json.getBoolean("alert")) {
            group.setAlert((short) 1);
        } else {
            group.setAlert((short) 0);
        }
    }

    public static long insertWithAccounts(JSONObject json) throws JSONException {
        Group group = new Group();
        insertGroupBasic(group, json);
        addGroupMemberAccounts(group, json.getJSONArray("members"));
        // A new group starts with showName and alert at 1, which overrides the JSON alert. A group
        // already stored keeps its local showName and takes alert from the JSON.
        if (find(group.getGroupID()) == null) {
            group.setShowName((short) 1);
            group.setAlert((short) 1);
        } else
            group.setShowName(find(group.getGroupID()).getShowName());
        // The result of replace is returned, and the event carries the group ID.
        long id = group.replace();
        EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
        return id;
    }

    /**
     * IDs already in the string are skipped, for example "1,2" with addMembers(2, 3) becomes
     * "1,2,3". The row is saved right away.
     */
    public void addMembers(long... memberIDs) {
        String[] members = this.members.split(",");
        List<Long> list = new ArrayList<>();
        for (String member : members) {
            if (!TextUtils.isEmpty(member)) {
                list.add(Long.parseLong(member));
            }
        }
        for (long memberID : memberIDs) {
            if (!list.contains(memberID)) {
                if (this.members.length() != 0)
                    this.members += ",";
                this.members += memberID;
            }
        }
        update();
    }

    public short getAlert() {
        return alert;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCreater() {
        return creater;
    }

    public long getEstablishTime() {
        return establishTime;
    }

    public long getGroupID() {
        return groupID;
    }

    /**
     * Null gives 0. Otherwise the number of comma-separated pieces is returned, for example
     * "1,2,3" gives 3.
     */
    public int getMemberCount() {
        if (members == null)
            return 0;
        String[] mbrs = members.split(",");
        return mbrs.length;
    }

    public String getMembers() {
        return members;
    }

    public String getName() {
        // The literal "null" is treated as no name, the same way setName handles it.
        if (name == null || name.equals("null"))
            return null;
        return name;
    }

    public String getNotice() {
        return notice;
    }

    public String getProfile() {
        if (profile == null || profile.equals("null"))
            return null;
        return profile;
    }

    /**
     * Goes through members in stored order and skips those with no AccountSimple row or an empty
     * profile. The count only goes up when a profile is added, so 12 members with profiles give
     * the first 9.
     */
    public List<String> getProfiles() {
        List<String> profiles = new ArrayList<>();
        if(members == null || members.length() == 0)
            return profiles;
        String[] members = this.members.split(",");
        int count = 0;
        for(String member : members) {
            if(!TextUtils.isEmpty(member)) {
                AccountSimple simple = AccountSimple.find(Long.parseLong(member));
                if(simple != null && !TextUtils.isEmpty(simple.getProfile())) {
                    profiles.add(simple.getProfile());
                    if(++count >= 9)
                        break;
                }
            }
        }
        return profiles;
    }

    public String getProfilesString() {
        List<String> profiles = getProfiles();
        // Joins with commas, and an empty list gives "".
        return String.join(",", profiles);
    }

    public short getShowName() {
        return showName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Compares whole pieces, so 12 matches "12,34" but not "123".
     */
    public boolean hasMember(long accountID) {
        if (members == null || members.length() == 0)
            return false;
        String id = String.valueOf(accountID);
        for (String member : members.split(",")) {
            if (member.equals(id))
                return true;
        }
        return false;
    }

    /**
     * Rebuilds the string without empty pieces and without any piece equal to the ID, for example
     * "1,,2,3" without 2 becomes "1,3". update then saves the row.
     */
    public void removeMember(long memberID) {
        String id = String.valueOf(memberID);
        StringBuilder builder = new StringBuilder();
        for (String member : members.split(",")) {
            if (!TextUtils.isEmpty(member) && !member.equals(id)) {
                if (builder.length() != 0)
                    builder.append(",");
                builder.append(member);
            }
        }
        members = builder.toString();
        update();
    }

    public void setAlert(short alert) {
        this.alert = alert;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreater(long creater) {
        this.creater = creater;
    }

    public void setEstablishTime(long establishTime) {
        this.establishTime = establishTime;
    }

    public void setGroupID(long groupID) {
        this.groupID = groupID;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    /**
     * A null or literal "null" value is stored as null, so getName and this setter agree on the
     * absent case.
     */
    public void setName(String name) {
        if (name == null || name.equals("null"))
            this.name = null;
        else
            this.name = name;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /**
     * Uses the same null and "null" rule as setName, which getProfile also follows.
     */
    public void setProfile(String profile) {
        if (profile == null || profile.equals("null"))
            this.profile = null;
        else
            this.profile = profile;
    }

    public void setShowName(short showName) {
        this.showName = showName;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "Group{" +
                "groupID=" + groupID +
                ", name='" + name + '\'' +
                ", creater=" + creater +
                ", notice='" + notice + '\'' +
                ", members='" + members + '\'' +
                ", profile='" + profile + '\'' +
                ", alert=" + alert +
                ", showName=" + showName +
                ", establishTime=" + establishTime +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                '}';
    }
}
