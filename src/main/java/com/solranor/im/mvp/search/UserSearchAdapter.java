package com.solranor.im.mvp.search;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solranor.im.mvp.bean.parser.SearchResultParser;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends BaseSearchAdapter<UserViewHolder> {

    public interface OnUserClickListener {
        void onUserClick(SearchResultParser result);
    }

    private final List<SearchResultParser> users = new ArrayList<>();

    private OnUserClickListener clickListener;

    public UserSearchAdapter(Class<UserViewHolder> holderClass, String hint, Fragment fragment) {
        super(holderClass, hint, fragment);
    }

    /**
     * Apply items to the adapter, but without update ui.
     * @param appended New items.
     */
    public void addItems(List<SearchResultParser> appended) {
        // Appends only; callers must call notifyChanged to refresh the list.
        this.users.addAll(appended);
    }


    /**
     * Clear all items.
     */
    public void clearItems() {
        users.clear();
    }

    @Override
    protected int getResultCount() {
        return users.size();
    }

    @Override
    protected UserViewHolder createHolder(ViewGroup parent) {
        UserViewHolder holder = UserViewHolder.create(parent, fragment);
        holder.itemView.setOnClickListener(view -> onItemClicked(holder, view));
        return holder;
    }

    @Override
    protected void bindItem(UserViewHolder holder, int position) {
        holder.bind(users.get(position));
    }

    private void onItemClicked(UserViewHolder holder, View view) {
        // A negative holder position means the view is not bound to an item, so the click is
        // ignored.
        int position = holder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        // Converts to an index into the user list; the range check drops clicks on non-result
        // rows.
        position = toAdapterPosition(position);
        if (position >= 0 && position < users.size()) {
            SearchResultParser item = users.get(position);
            if (item != null && clickListener != null) {
                clickListener.onUserClick(item);
            }
        }
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.clickListener = listener;
    }

}
