/*
 * Holds the tiles in the order they are added. setRemoveMode marks which tiles show a remove
 * button and redraws them. Each tile reports its position back through onRemove, which turns it
 * into the entry's id before posting.
 */
package com.solranor.im.components;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The tiles of the older group member editor (GroupEditor), one GroupHead each: a placeholder shows
 * its icon, a member its avatar and name, with its remove button in remove mode; a tap on that
 * button posts a MemberRemoveEvent for the member.
 */
public class GroupMemberAdapter extends BaseAdapter implements RemoveListener {
    private final GroupEditor editor;
    private final List<MemberEntry> entries = new ArrayList<>();
    private boolean removeMode;

    public GroupMemberAdapter(GroupEditor editor) {
        this.editor = editor;
    }

    public void add(MemberEntry entry) {
        entries.add(entry);
    }

    public void clear() {
        entries.clear();
    }

    public void setRemoveMode(boolean removeMode) {
        this.removeMode = removeMode;
        for (MemberEntry entry : entries) {
            // Placeholders, which have a negative id, never become removable. Entries added after
            // this call keep whatever removable value they were given.
            entry.removable = removeMode && entry.id >= 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public MemberEntry getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled GroupHead; any other kind of convertView is replaced with a new one.
        GroupHead head = convertView instanceof GroupHead ? (GroupHead) convertView : new GroupHead(parent.getContext());
        MemberEntry entry = entries.get(position);
        if (entry.id < 0) {
            head.setProfileRes(entry.iconRes, "");
            head.setNickNameVisible(false);
        } else {
            head.loadProfile(entry.avatar, entry.nickName);
            // A member's name shows only when it has one.
            head.setNickNameVisible(entry.nickName != null);
        }
        head.setRemoveVisible(entry.removable);
        // The tile passes this position back to onRemove, so it is set again on every bind of a
        // reused tile.
        head.setPosition(position);
        head.setRemoveListener(this);
        return head;
    }

    @Override
    public void onRemove(int position) {
        // getItemId returns the entry's id, so the event carries the account id rather than the
        // position.
        EventBus.getDefault().post(new MemberRemoveEvent(editor, getItemId(position)));
    }
}
