/*
 * Shows the accounts held in the local moment-ban store and keeps that store in step with the
 * server. Each add or removal first sends a FriendSetupAction, and only its success callback
 * writes the store and reloads the list. Selecting several accounts sends one request per account,
 * and each success reloads separately.
 */
package com.solranor.im.fragments;

import com.solranor.im.actions.FriendSetupAction;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.MomentDataManager;
import com.solranor.im.model.MomentBans;

import java.util.List;

import org.json.JSONObject;

public class MomentBanListFragment extends BaseMemberListFragment {
   @Override
   protected int getTitleResId() {
      return 3;
   }

   @Override
   protected void onMemberRemoved(long memberId) {
      (new FriendSetupAction()).setAccountId(memberId).setMomentBan(false).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject jsonObject) {
               MomentDataManager.deleteBan(memberId);
               MomentBanListFragment.this.loadData();
            }
         }).send();
   }

   @Override
   protected void onSelectionResult(long... memberId) {
      for (long id : memberId) {
         (new FriendSetupAction()).setAccountId(id).setMomentBan(true).prepare(new BaseResponseHandler() {
               @Override
               protected void onSuccess(JSONObject jsonObject) {
                  MomentDataManager.saveBan(id);
                  MomentBanListFragment.this.loadData();
               }
            }).send();
      }

   }

   @Override
   protected void loadData() {
      // Clearing first matters because the success callbacks call loadData again; without it,
      // every reload would append the whole ban list a second time.
      this.clearMembers();
      List<MomentBans> bans = MomentDataManager.getBans();
      long[] items = new long[bans.size()];

      for(int i = 0; i < bans.size(); ++i) {
         items[i] = bans.get(i).getAccountID();
      }

      this.addMembers(items);
   }
}
