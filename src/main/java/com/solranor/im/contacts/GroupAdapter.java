package com.solranor.im.contacts;

import android.content.Context;

import com.solranor.im.R;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.items.SettingItem;
import com.solranor.im.model.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * The older group list: one row per stored group that the signed-in account belongs to, its id the
 * group id and its name the group's name (or the plain "group chat" word when it has none); the rows
 * are {@link MemberAdapter}'s.
 */
public class GroupAdapter extends MemberAdapter {
    private final List<SettingItem> items = new ArrayList<>();

    public GroupAdapter(Context context) {
        long selfID = AccountManager.getInstance().getAccount().getAccountID();
        for (Group group : Group.getList()) {
            if (!group.hasMember(selfID)) {
                continue;
            }
            SettingItem item = new SettingItem();
            item.setId(group.getGroupID());
            item.setName(group.getName() != null ? group.getName() : context.getString(R.string.Q7));
            items.add(item);
        }
    }

    public SettingItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    protected CharSequence nameAt(int position) {
        return items.get(position).getName();
    }
}
