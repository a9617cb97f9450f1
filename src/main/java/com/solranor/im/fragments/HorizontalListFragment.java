/*
 * Base fragment for settings screens: it inflates a horizontal list with a default SettingsAdapter
 * and records the current account. Item click and save hooks are empty here, for subclasses to
 * fill in.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.adapters.SettingsAdapter;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public class HorizontalListFragment extends Fragment implements ItemClickListener {

    protected HorizontalListView listView;
    /**
     * Keeps pointing to the default adapter even after setListAdapter installs a different one.
     */
    protected SettingsAdapter adapter;
    /**
     * Read once, in onCreateView; a later account switch is not seen here.
     */
    protected Account account;

    /**
     * Needs onCreateView to have run, because listView is assigned there.
     */
    protected void setListAdapter(RecyclerView.Adapter adapter) {
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.horizontal_list_layout, container, false);
        listView = (HorizontalListView) v.findViewById(R.id.horizontal_list);
        listView.setOnItemClickListener(this);
        adapter = new SettingsAdapter();
        listView.setAdapter(adapter);

        account = AccountManager.getInstance().getCurrentAccount();

        return v;
    }

    /**
     * Only 1 counts as set; 0 and every other value return false.
     */
    protected boolean isFlagSet(short value) {
        return (value == 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void saveSettings() {

    }

    @Override
    public void onItemClick(View view, int position, long id) {

    }

    @Override
    public void onItemLongClick(View view, int position, long id) {

    }
}
