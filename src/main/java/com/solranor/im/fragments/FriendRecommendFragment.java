/*
 * Shows recommended friends in a horizontal list backed by RecommendAdapter, with the fragment
 * acting as the adapter's listener. A tap opens the user's profile, the item action sends or
 * cancels a friend request depending on status, and a long press offers a delete menu that removes
 * the entry from the adapter. Each view creation also records a "friend_recommend" analytics
 * event.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.contacts.RecommendAdapter;
import com.solranor.im.contacts.RecommendListener;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.items.RecommendedFriend;
import com.solranor.im.helper.Analytics;
import com.solranor.widgets.VerticalTextView;
import com.solranor.ui.horizontallistview.HorizontalListView;

public class FriendRecommendFragment extends Fragment implements RecommendListener {
    RecommendAdapter adapter;
    private ActionMenu optionsDialog;

    @Override
    public void onItemClick(int index) {
        RecommendedFriend f = adapter.getItem(index);
        ActivityLauncher.openProfile(getActivity(), f.getUserId(), 6);
    }

    @Override
    public void onItemAction(int index) {
        RecommendedFriend f = adapter.getItem(index);
        // A status of 1 cancels the request for that user; any other status sends a new one.
        if (f.getStatus() == 1) {
            adapter.cancelRequest(f.getUserId());
        } else {
            adapter.sendRequest(f.getUserId());
        }
    }


    @Override
    public void onItemLongClick(final int index) {
        // The listener is replaced on every long press, so the menu removes the item pressed most
        // recently. The chosen action value is ignored because the menu has only one entry.
        optionsDialog.setListener(new HeaderSelectListener() {
            @Override
            public void onSelect(int action) {
                adapter.removeItem(index);
            }
        });
        optionsDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.horizontal_list_layout, container, false);

        adapter = new RecommendAdapter(getActivity(), this);

        HorizontalListView listView = (HorizontalListView) v.findViewById(R.id.horizontal_list);
        listView.setAdapter(adapter);
        listView.setShowEndDivider(true);

        VerticalTextView emptyText = (VerticalTextView) v.findViewById(R.id.empty_text);
        emptyText.setText(getString(R.string.empty));
        // The empty label is set from the adapter count at creation only and isn't updated here
        // when items change.
        if (adapter.getItemCount() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }

        optionsDialog = new ActionMenu(getActivity());
        optionsDialog.addItem(0, R.string.menu_text_delete);

        Analytics.getInstance().track("friend_recommend");

        return v;
    }
}
