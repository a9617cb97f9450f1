/*
 * Shows user search results in a footer-backed list, binding each user's avatar, signature,
 * distance, age and gender, city, membership, name and time into a UserViewHolder. Items, the
 * click listener and the footer text are held by the FooterAdapter base; onDataLoaded sets the
 * footer text before handing on to the base.
 */
package com.solranor.im.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.mvp.base.adapter.FooterAdapter;
import com.solranor.im.mvp.search.UserViewHolder;
import com.solranor.im.parser.UserInfoParser;

public class SearchResultAdapter extends FooterAdapter<UserInfoParser> {
    /**
     * Passed to UserViewHolder.create and used to resolve the footer string.
     */
    private final Fragment fragment;

    public SearchResultAdapter(Fragment context) {
        super();
        fragment = context;
    }

    /**
     * Rounds small distances up and large ones down to whole kilometres: 40 gives "100m", 350
     * gives "350m", 2500 gives "2km" by integer division.
     */
    private String formatDistance(int distance) {
        if (distance < 100) {
            return "100m";
        } else if (distance >= 1000) {
            return (distance / 1000) + "km";
        } else {
            return distance + "m";
        }
    }

    private void handleItemClick(RecyclerView.ViewHolder holder, View view) {
        if (onItemClickListener != null) {
            // The position passed on is whatever holder.getAdapterPosition() returns when the click happens, not
            // the position used at bind time.
            onItemClickListener.onItemClick(view, 0, holder.getAdapterPosition());
        }
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        UserViewHolder viewHolder = (UserViewHolder) holder;
        UserInfoParser user = getItem(position);
        // A position outside the list yields null from getItem, and the holder is left with
        // whatever it showed before.
        if (user == null) {
            return;
        }
        viewHolder.loadAvatar(user.getProfile());
        viewHolder.setSignature(user.getIntroduction());

        // Distance is shown only when the user allows it; otherwise null is passed to the holder.
        if (user.isVisible()) {
            viewHolder.setDistance(formatDistance(user.getDistance()));
        } else {
            viewHolder.setDistance(null);
        }

        viewHolder.setGenderAge(user.getGender(), user.getBirthday());
        viewHolder.setCity(user.getCity());
        viewHolder.setVip(user.isStatus(), user.getMemberPoint());
        viewHolder.setName(user.getNickName());

        // Zero and negative timestamps are both passed on as 0.
        if (user.getTimestamp() <= 0) {
            viewHolder.setTime(0);
        } else {
            viewHolder.setTime(user.getTimestamp());
        }

        // A new click listener is set on each bind.
        holder.itemView.setOnClickListener(view -> handleItemClick(holder, view));
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return UserViewHolder.create(parent, fragment);
    }

    @Override
    public void onDataLoaded(boolean loadedAny) {
        // The footer message appears only when the list is empty and the last load returned
        // nothing; in every other case the footer text is cleared.
        if (items == null || items.isEmpty()) {
            if (!loadedAny) {
                setFooterText(fragment.getString(R.string.i5));
            } else {
                setFooterText(null);
            }
        } else {
            setFooterText(null);
        }
        super.onDataLoaded(loadedAny);
    }

    @Override
    public void clearItems() {
        if (items == null) {
            return;
        }
        items.clear();
    }

    @Override
    public UserInfoParser getItem(int i) {
        // Returns null for negative indexes and for any index at or past the end; with 3 items,
        // index 3 fails 3 < 4 and yields null.
        if (i < 0) {
            return null;
        }

        if (items == null || items.size() < i + 1) {
            return null;
        }
        return items.get(i);
    }

    @Override
    public long getItemId(int position) {
        // Uses the account id as the stable item id.
        return items.get(position).getAccountId();
    }
}
