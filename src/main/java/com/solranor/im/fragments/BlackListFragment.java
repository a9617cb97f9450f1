/*
 * Adapts GroupEditFragment to the blocked-accounts list, returning mode 1 and loading members from
 * AccountHelper.getBlocks. Each add or remove sends one BlockRequest per account and updates the
 * local block store and reloads the list only when the request succeeds; error codes are ignored.
 */
package com.solranor.im.fragments;

import com.solranor.im.api.BlockRequest;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.model.Blocks;

import org.json.JSONObject;

import java.util.List;

public class BlackListFragment extends GroupEditFragment {
    @Override
    protected int getMode() {
        return 1;
    }

    /**
     * The account id is final so the callback can use it after the request completes.
     */
    @Override
    protected void removeMember(final long accountId) {
        new BlockRequest()
                .setAccountId(accountId).setBlock(false)
                .setCallback(new JsonCallback() {
                    @Override
                    protected void onMessage(String errorCode) {

                    }

                    @Override
                    public void onJson(JSONObject response) {
                        AccountHelper.removeBlock(accountId);
                        loadMembers();
                    }
                }).send();
    }

    /**
     * Each id gets its own request, and each success reloads the whole list, so n ids can reload n
     * times; empty varargs send nothing.
     */
    @Override
    protected void addMembers(final long... members) {
        for (final long accountId : members) {
            new BlockRequest()
                    .setAccountId(accountId).setBlock(true)
                    .setCallback(new JsonCallback() {
                        @Override
                        protected void onMessage(String errorCode) {

                        }

                        @Override
                        public void onJson(JSONObject response) {
                            AccountHelper.addBlock(accountId);
                            loadMembers();
                        }
                    }).send();
        }
    }


    /**
     * Copies the blocked account ids in list order into an array; no blocks give an empty array.
     */
    @Override
    protected void loadMembers() {
        long[] items;
        List<Blocks> blocks = AccountHelper.getBlocks();
        items = new long[blocks.size()];
        int i = 0;
        for (Blocks block : blocks)
            items[i++] = block.getAccountID();
        addToAdapter(items);
    }
}
