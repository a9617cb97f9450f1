/*
 * Lists groups horizontally. A tap opens the group's chat, or in select mode returns the group id
 * to the calling activity. Select mode comes from the "select" argument read in onCreateView.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.activities.ChatActivity;
import com.solranor.im.contacts.GroupAdapter;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.items.SettingItem;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public class GroupListFragment extends Fragment implements ItemClickListener {
    private GroupAdapter adapter;
    private boolean selectMode = false;

    @Override
    public void onItemClick(View view, int index, long id) {
        SettingItem item = adapter.getItem(index);
        if (!selectMode) {
            Bundle data = new Bundle();
            // The chat is opened with session type 2 and the group id as session value.
            data.putShort("sessionType", (short) 2);
            data.putLong("sessionValue", item.getId());
            ActivityLauncher.startActivity(getActivity(), ChatActivity.class, true, data);
        } else {

            // The id is returned as a long extra under "selected", and the host activity then
            // finishes.
            Intent data = new Intent();
            data.putExtra("selected", item.getId());
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }

    }

    /**
     * Long presses are ignored.
     */
    @Override
    public void onItemLongClick(View view, int index, long id) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.horizontal_list_layout, container, false);
        HorizontalListView listView = (HorizontalListView) v.findViewById(R.id.horizontal_list);
        listView.setOnItemClickListener(this);
        listView.setShowEndDivider(true);

        adapter = new GroupAdapter(getActivity());
        listView.setAdapter(adapter);

        Bundle data = getArguments();

        // Missing arguments mean normal chat mode.
        selectMode = data != null && data.getBoolean("select");

        return v;
    }
}
