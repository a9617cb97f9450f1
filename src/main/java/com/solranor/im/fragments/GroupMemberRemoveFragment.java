/*
 * Lists a group's members, built from the group's stored comma-separated member ids, and lets the
 * group's creator remove other members. A removal request goes to the server first. Only its
 * success callback updates the stored group, drops the row from this list and posts an
 * OrderIdEvent with the group id. Selections made in the member picker go to
 * GroupMemberFragmentExKt.inviteFriends rather than being handled here.
 */
package com.solranor.im.fragments;

import android.text.TextUtils;

import com.solranor.im.R;
import com.solranor.im.actions.RemoveGroupMemberAction;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.events.OrderIdEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.model.Group;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class GroupMemberRemoveFragment extends BaseMemberListFragment {
   @Override
   protected int getTitleResId() {
      return 4;
   }

   /**
    * Only the creator may long-press, and never on their own row. The result is true only when the
    * group exists, the pressed id differs from the creator id, and the signed-in account is the
    * creator.
    */
   @Override
   protected boolean isLongPressable(long id) {
      Group group = Group.find(this.getGroupId());
      if (group != null && group.getCreater() != id && group.getCreater() == AccountManager.getInstance().getAccount().getAccountID()) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   protected void onMemberRemoved(long memberId) {
      (new RemoveGroupMemberAction()).setGroupID(this.getGroupId()).setAccountID(memberId).prepare(new BaseResponseHandler() {
            // Runs only after the server accepts the removal. The group is read again, the member
            // is dropped and the group is saved, and only then does the row leave the list and the
            // event get posted.
            @Override
            protected void onSuccess(JSONObject jsonObject) {
               Group group = Group.find(GroupMemberRemoveFragment.this.getGroupId());
               group.removeMember(memberId);
               group.update();
               GroupMemberRemoveFragment.this.removeMember(memberId);
               EventBus.getDefault().post(new OrderIdEvent(group.getGroupID()));
            }
         }).send();
   }

   public void showRemoveResult(boolean success, String name) {
      (new ConfirmDialogFragment()).setTitle(String.format(this.getString(success ? R.string.Y1 : R.string.X1), name)).setPositiveText(R.string.U2).setNegativeVisible(false).showOnTopActivity();
   }

   @Override
   protected void onSelectionResult(long... selection) {
      GroupMemberFragmentExKt.inviteFriends(this, selection);
   }

   /**
    * Parses the stored member string into ids. Blank entries become 0, so "12,,34" yields {12, 0,
    * 34}, and a non-numeric entry makes Long.parseLong throw NumberFormatException.
    */
   @Override
   protected void loadData() {
      String[] members = Group.find(this.getGroupId()).getMembers().split(",");
      long[] newValue = new long[members.length];
      // String.split drops trailing empty entries, so a string made only of commas gives a
      // zero-length array and no ids. An empty string still gives one blank entry, which is added
      // as 0.
      if (members.length != 0) {
         for(int i = 0; i < members.length; ++i) {
            if (TextUtils.isEmpty(members[i])) {
               newValue[i] = 0L;
            } else {
               newValue[i] = Long.parseLong(members[i]);
            }
         }
      }

      this.addMembers(newValue);
   }
}
