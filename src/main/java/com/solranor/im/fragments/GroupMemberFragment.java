/*
 * Group-member editor that keeps the server, the locally cached Group and the list in step.
 * Removal and invitation send their request first and change the cached group and the adapter only
 * in onSuccess, so errors change nothing locally. Members are loaded from the cached group's
 * comma-separated id string.
 */
package com.solranor.im.fragments;

import com.solranor.im.actions.InviteToGroupAction;
import com.solranor.im.actions.RemoveGroupMemberAction;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.model.Group;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class GroupMemberFragment extends GroupEditFragment {
    @Override
    protected int getMode() {
        return MODE_SELECT;
    }


    @Override
    protected void removeMember(final long memberId) {
        // Local state is untouched until the server confirms, and errors are silent.
        new RemoveGroupMemberAction().setGroupID(getGroupId()).setAccountID(memberId).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String error) {

            }

            @Override
            protected void onSuccess(JSONObject obj) {
                AccountHelper.getGroup(getGroupId()).removeMember(memberId);
                removeFromAdapter(memberId);
            }
        }).send();
    }

    @Override
    protected void addMembers(final long... memberIds) {
        // The group is fetched before the request, so the success callback updates that same
        // object.
        final Group group = AccountHelper.getGroup(getGroupId());

        JSONArray jsonArray = new JSONArray();
        // Ids are sent as a JSON array string: for example, ids 5 and 9 become "[5,9]".
        for (long id : memberIds) {
            jsonArray.put(id);
        }
        new InviteToGroupAction().setGroupID(getGroupId()).setAccountIDs(jsonArray.toString()).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String error) {
            }

            @Override
            protected void onSuccess(JSONObject obj) {
                group.addMembers(memberIds);
                addToAdapter(memberIds);
            }
        }).send();
    }

    @Override
    protected void loadMembers() {
        Group group = AccountHelper.getGroup(getGroupId());
        String memberIds = group.getMembers();
        // split always returns at least one element, so the length test below always passes; an
        // empty member string gives [""], so empty pieces are skipped before parseLong.
        String[] ids = memberIds.split(",");

        // Sized for every piece, with count tracking the filled slots and copyOf trimming the
        // rest. For example, "3,,7" splits to ["3","","7"], fills 3 and 7, and count ends at 2.
        long id[] = new long[ids.length];
        int count = 0;

        if (ids.length != 0) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i].length() == 0) {
                    continue;
                }
                id[count++] = Long.parseLong(ids[i]);
            }
        }

        addToAdapter(Arrays.copyOf(id, count));

    }
}
