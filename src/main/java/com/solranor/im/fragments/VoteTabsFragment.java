/*
 * Hosts vote list fragments in a child container. When "list_type" is 1 and groupID is nonzero, it
 * shows one group list and hides the tab bar; otherwise it shows two tabs, "mine" and "my
 * anticipate", each backed by a VoteListFragment with list_type 0 or 2. switchTab hides every
 * child, adds the target under its tag if it is missing and shows it, so tab switches keep each
 * list alive. The right button opens ComposeVoteActivity for request 2, passing groupID in group
 * mode, and OK results refresh the mine list.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.im.R;
import com.solranor.im.activities.ComposeVoteActivity;
import com.solranor.im.components.VoteListTab;
import com.solranor.im.manager.ActivityLauncher;

import java.util.List;

public class VoteTabsFragment extends BaseToolbarFragment {
    public static final String TAB_MINE = "vote_tab_mine";
    public static final String TAB_MY_ANTICIPATE = "vote_tab_my_anticipate";
    public static final String TAB_GROUP = "vote_tab_group";


    public static final int TYPE_GROUP = 1;
    public static final int TYPE_MY_ANTICIPATE = 2;

    /**
     * Set only in two-tab mode; in group mode all four stay null.
     */
    private VoteListTab mineTab, anticipateTab;
    private VoteListFragment mineFragment, anticipateFragment;

    private int listType;
    private long groupId;

    private void onMineTabClick(View v) {
        switchTab(TAB_MINE, mineFragment);
        mineTab.setSelected(true);
        anticipateTab.setSelected(false);
    }

    private void onAnticipateTabClick(View v) {
        switchTab(TAB_MY_ANTICIPATE, anticipateFragment);
        mineTab.setSelected(false);
        anticipateTab.setSelected(true);
    }

    // hides every child fragment, adds the target one if it is not there yet and shows it
    private void switchTab(String tabTag, Fragment newFragment) {
        FragmentManager fm = getChildFragmentManager();
        // When a fragment with tabTag already exists, newFragment is ignored and the existing one
        // is shown.
        FragmentTransaction transaction = fm.beginTransaction();
        List<Fragment> fragments = fm.getFragments();
        for (Fragment f : fragments) {
            transaction.hide(f);
        }
        Fragment fragment = fm.findFragmentByTag(tabTag);
        if (fragment == null) {
            fragment = newFragment;
            transaction.add(android.R.id.tabcontent, newFragment, tabTag);
        }
        transaction.show(fragment);
        // commitNow applies the change at once, so a following switchTab call sees this fragment
        // in getFragments and findFragmentByTag.
        transaction.commitNow();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.F5, container, false);
        Bundle arg = getArguments();
        if (arg != null) {
            listType = arg.getInt("list_type");
            groupId = arg.getLong("groupID");
            // A zero groupID falls through to the two-tab layout even for type 1.
            if (listType == TYPE_GROUP && groupId != 0) {
                Fragment fragment = new VoteListFragment();
                // The group list receives the whole argument bundle, including list_type and
                // groupID.
                fragment.setArguments(arg);
                switchTab(TAB_GROUP, fragment);
                View tabContainer = rootView.findViewById(R.id.x9);
                tabContainer.setVisibility(View.GONE);
            } else {
                Bundle myVoteArg = new Bundle();
                myVoteArg.putInt("list_type", 0);
                mineFragment = new VoteListFragment();
                mineFragment.setArguments(myVoteArg);
                Bundle anticipateArg = new Bundle();
                anticipateArg.putInt("list_type", 2);
                anticipateFragment = new VoteListFragment();
                anticipateFragment.setArguments(anticipateArg);
                // Both tabs are added here; mine is switched to last, so it is the one visible at
                // start.
                switchTab(TAB_MY_ANTICIPATE, anticipateFragment);
                switchTab(TAB_MINE, mineFragment);
                mineTab = rootView.findViewById(R.id.w9);
                mineTab.setIcon(R.drawable.Ci);
                anticipateTab = rootView.findViewById(R.id.u9);
                anticipateTab.setIcon(R.drawable.Di);
                mineTab.setOnClickListener(this::onMineTabClick);
                anticipateTab.setOnClickListener(this::onAnticipateTabClick);
                mineTab.setSelected(true);
            }
        }
        // The right icon is set in every case, including when there are no arguments, where
        // listType stays 0.
        setRightIcon(R.drawable.A);
        return rootView;
    }

    @Override
    protected void onRightButtonClick() {
        Bundle bundle = new Bundle();
        // Only group mode sends the group id to the compose screen.
        if (getListType() == TYPE_GROUP) {
            bundle.putLong("groupID", getGroupId());
        }
        ActivityLauncher.launchActivityForResult(getActivity(),
                ComposeVoteActivity.class,
                2, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // In group mode mineFragment is null, so neither request refreshes anything.
            if (requestCode == 2) {
                if (mineFragment != null) {
                    mineFragment.refresh();
                }
            } else if (requestCode == 1) {
                if (mineFragment != null) {
                    // The detail returns the deleted vote's voteID; -1 means absent. data is
                    // dereferenced without a null check. The list is reloaded without it.
                    int pos = data.getIntExtra("voteID", -1);
                    if (pos != -1) {
                        mineFragment.refresh();
                    }
                }
            }
        }
    }

    public long getGroupId() {
        return groupId;
    }

    public int getListType() {
        return listType;
    }
}
