/*
 * Shows the locally stored block list as members and keeps it in step with the server. Removing a
 * member sends an unblock request, and picking members sends one block request per id. Only a
 * successful response changes the local Blocks records and reloads the list.
 */
package com.solranor.im.fragments;

import com.solranor.im.actions.FriendSetupAction;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.model.Blocks;

import java.util.List;

import org.json.JSONObject;

public class BlockListFragment extends BaseMemberListFragment {
    @Override
    protected int getTitleResId() {
        return 1;
    }

    @Override
    protected void onMemberRemoved(long accountId) {
        new FriendSetupAction()
                .setAccountId(accountId)
                .setBlackList(false)
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(JSONObject response) {
                        // The local row is dropped only after the server confirms, so a failed
                        // unblock leaves the shown list unchanged.
                        Blocks.delete(accountId);
                        loadData();
                    }
                })
                .send();
    }

    @Override
    protected void onSelectionResult(long... accountIds) {
        for (long accountId : accountIds) {
            new FriendSetupAction()
                    .setAccountId(accountId)
                    .setBlackList(true)
                    .prepare(new BaseResponseHandler() {
                        @Override
                        protected void onSuccess(JSONObject response) {
                            // Each confirmed id reloads the whole list, so blocking three members
                            // rebuilds it three times.
                            Blocks.insert(accountId);
                            loadData();
                        }
                    })
                    .send();
        }
    }

    @Override
    protected void loadData() {
        // The list is rebuilt from scratch each time: cleared, then refilled with every stored
        // account id in the order getList returns them. An empty table adds no members.
        clearMembers();

        long[] blocks;
        final List<Blocks> blockList = Blocks.getList();
        blocks = new long[blockList.size()];
        int idx = 0;
        for (final Blocks item : blockList) {
            blocks[idx] = item.getAccountID();
            idx++;
        }
        addMembers(blocks);
    }
}
