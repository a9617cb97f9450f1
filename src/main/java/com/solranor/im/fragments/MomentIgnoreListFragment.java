/*
 * Keeps the list of accounts whose moments are ignored, using the member list UI from
 * BaseMemberListFragment. Removing a member or picking new ones sends one FriendSetupAction per
 * account. Only on success is the local MomentDataManager store changed, and then loadData
 * rebuilds the list from that store.
 */
package com.solranor.im.fragments;

import com.solranor.im.actions.FriendSetupAction;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.model.MomentIgnores;

import java.util.List;

import org.json.JSONObject;

public class MomentIgnoreListFragment extends BaseMemberListFragment {

    @Override
    protected int getTitleResId() {
        return 2;
    }

    @Override
    protected void onMemberRemoved(final long accountId) {
        new FriendSetupAction().setMomentIgnore(false).setAccountId(accountId).prepare(new BaseResponseHandler() {

            @Override
            protected void onSuccess(JSONObject json) {
                MomentDataManager.deleteIgnore(accountId);
                loadData();
            }
            
        }).send();
    }

    @Override
    protected void onSelectionResult(long... result) {
        // One request is sent per selected id, and each success reloads the whole list. Example:
        // three ids give three requests and up to three reloads. An empty result sends nothing.
        for (final long accountId : result) {
            new FriendSetupAction().setMomentIgnore(true).setAccountId(accountId).prepare(new BaseResponseHandler() {

                @Override
                protected void onSuccess(JSONObject json) {
                    MomentDataManager.saveIgnore(accountId);
                    loadData();
                }
                
            }).send();
        }
    }

    @Override
    protected void loadData() {
        // Clearing first keeps repeated reloads from adding the same ids twice.
        clearMembers();
        
        List<MomentIgnores> ignores = MomentDataManager.getIgnores();
        // The array is sized to the stored ignores, so two stored entries give a two-element array
        // of account ids.
        long[] ids = new long[ignores.size()];
        for (int i = 0; i < ignores.size(); i++) {
            ids[i] = ignores.get(i).getAccountID();
        }
        addMembers(ids);
    }

}
