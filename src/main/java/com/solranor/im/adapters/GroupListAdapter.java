/*
 * Lists the groups the signed-in account belongs to. The constructor starts LoadGroupsTask, which
 * reads every group on a background thread and turns each group that has the account as a member
 * into a ListItem. Back on the main thread, the task appends these to the inherited items list and
 * notifies the view. Binding reuses ListItem fields for layout: the four margins become corner
 * radii, and icon size, icon padding, badge count and padding become the row's left, right, top
 * and bottom margins. A click reports the group id and the bind-time position.
 */
package com.solranor.im.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.im.components.GroupProfileView;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.im.model.Group;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示群聊列表的Adapter
 *
 */
public class GroupListAdapter extends MessageListAdapter {

    private class LoadGroupsTask extends AsyncTask<Fragment, Void, Void> {
        /**
         * Rows collect here off the main thread and reach the adapter's items only in
         * onPostExecute.
         */
        private final List<ListItem> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Fragment... fragments) {
            Context context = fragments[0].getContext();
            if (context == null)
                return null;
            List<Group> groups = Group.getList();
            for (Group group : groups) {
                long groupID = group.getGroupID();
                long selfID = AccountManager.getInstance().getAccount().getAccountID();
                // Groups that don't have the current account as a member are skipped.
                if (group.hasMember(selfID)) {
                    ListItem item = new ListItem();
                    item.setId(groupID);
                    // The profile string is kept as the tag and cast back to String in bind for
                    // the group picture.
                    item.setTag(group.getProfilesString());
                    if (group.getName() != null)
                        item.setLabel(group.getName());
                    else
                        item.setLabel(context.getString(R.string.Q7));
                    item.setType(4);
                    item.setPreview(context.getString(R.string.re, group.getMemberCount()));
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.F));
                    // These four values feed setCornerRadii in bind, not the row's margins.
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0),
                            ResourceUtils.getDimen(R.dimen.a0), ResourceUtils.getDimen(R.dimen.a0));
                    loaded.add(item);
                }

            }
            // Only the last row gets an icon padding, which bind applies as its right margin. With
            // no rows, nothing is set.
            if (!loaded.isEmpty())
                loaded.get(loaded.size() - 1).setIconPadding(ResourceUtils.getDimen(R.dimen.F));
            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            // Rows built in the background are added here on the main thread. This is the first
            // time the list hears of them.
            items.addAll(loaded);
            notifyDataSetChanged();
        }
    }

    private Fragment fragment;

    /**
     * 构造群聊列表Adapter
     * @param fragment 所属的Fragment
     */
    public GroupListAdapter(Fragment fragment) {
        super();
        this.fragment = fragment;
        // Loading starts at construction. The fragment's context is taken on the background
        // thread, and rows load only if the fragment is still attached when the task starts.
        new LoadGroupsTask().execute(fragment);
    }

    private void onGroupClicked(ListItem item, int position, View view) {
        if (itemClickListener != null) {
            // The long group id is cast to int, so ids beyond the int range are cut to their low
            // 32 bits.
            itemClickListener.onItemClick(view, (int) item.getId(), position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createOtherViewHolder(int type, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.l2, parent, false);
        // The holder keeps no view references; bind looks its views up by id each time.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    protected void onBindOtherViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        GroupProfileView groupProfileView = holder.itemView.findViewById(R.id.h7);
        groupProfileView.setImages((String)item.getTag(), true, ImageLoader.withFragment(fragment));
        //设置圆角
        if (holder.itemView instanceof BorderViewGroup) {
            ((BorderViewGroup)holder.itemView).setCornerRadii(item.getMarginLeft(), item.getMarginTop(),
                    item.getMarginRight(), item.getMarginBottom());
        }
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Margins are applied only when the layout params support them. Icon size and icon padding
        // become the left and right margins. Badge count and padding, which LoadGroupsTask never
        // sets, fill the top and bottom.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = item.getIconSize();
            ((ViewGroup.MarginLayoutParams) layoutParams).rightMargin = item.getIconPadding();
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = item.getBadgeCount();
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = item.getPadding();
        }
        //插入群组名和群组的数量信息
        VerticalTextView nameView = holder.itemView.findViewById(R.id.g7);
        nameView.setText(item.getLabel());
        VerticalTextView memberCountView = holder.itemView.findViewById(R.id.f7);
        memberCountView.setText(item.getPreview());
        //设置Item的点击动作
        View container = holder.itemView.findViewById(R.id.c5);
        // The click passes the bind-time position, not one read when the click happens.
        container.setOnClickListener(view -> onGroupClicked(item, position, view));
    }
}
