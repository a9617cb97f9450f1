/*
 * Builds its layout in code: a vertical column of tab labels on the left and a frame on the right
 * that holds the child lists. Selecting a tab hides every child fragment. It then shows the list
 * for that type, or adds it tagged with the type's name the first time, and marks only that tab
 * label as selected. The frame's view id is kept across saved state, so restored child fragments
 * find their container again.
 */
package com.solranor.im.mvp.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solranor.im.R;
import com.solranor.im.actions.NotificationType;
import com.solranor.im.fragments.BaseToolbarFragment;

/**
 * The notification center: one tab per notification type (comments, likes, mentions, forwards,
 * followers, system), each showing a NotificationListFragment of that type. The comments tab
 * opens first.
 */
public class NotificationFragment extends BaseToolbarFragment {
    /**
     * TYPES and LABELS are parallel arrays, where index i in one matches index i in the other, and
     * tabs has one slot per type. Adding a type means adding its label at the same position.
     */
    private static final NotificationType[] TYPES = {NotificationType.Comment, NotificationType.Like,
            NotificationType.Mention, NotificationType.Forward, NotificationType.Follower, NotificationType.System};
    private static final int[] LABELS = {R.string.notification_comment, R.string.notification_like,
            R.string.notification_mention, R.string.notification_forward, R.string.notification_follower,
            R.string.notification_system};

    private final TextView[] tabs = new TextView[TYPES.length];
    private int containerId;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hideRightButton();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout tabBar = new LinearLayout(inflater.getContext());
        tabBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < TYPES.length; i++) {
            final int index = i;
            TextView tab = new TextView(inflater.getContext());
            tab.setText(LABELS[i]);
            tab.setBackgroundResource(R.drawable.tab_post_new_bg);
            tab.setOnClickListener(v -> selectTab(index));
            // A height of 0 with weight 1 splits the column's height evenly among the tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0, 1f));
            tabs[i] = tab;
        }
        root.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        // A saved id is reused so the child fragments the FragmentManager restores go back into a
        // container with the same id. A new id is generated only when there is no saved one.
        containerId = savedInstanceState != null && savedInstanceState.containsKey("container_id")
                ? savedInstanceState.getInt("container_id") : View.generateViewId();
        content.setId(containerId);
        root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation. After a restore, the tagged list is found and shown instead
        // of being added again.
        selectTab(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the id for createContentView to read back after the fragment is recreated.
        outState.putInt("container_id", containerId);
    }

    @Override
    protected void onRightButtonClick() {
    }

    /**
     * Hides the other lists and shows the list of the tab, made on its first selection.
     */
    private void selectTab(int index) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every current child, including the one about to be shown. show then reverses that
        // within the same transaction.
        for (Fragment fragment : manager.getFragments()) {
            transaction.hide(fragment);
        }
        String tag = TYPES[index].getNotificationType();
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment == null) {
            Bundle args = new Bundle();
            // The list learns its type only from the int code stored in its arguments under
            // "type".
            args.putInt("type", TYPES[index].getCode());
            fragment = new NotificationListFragment();
            fragment.setArguments(args);
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, so a later findFragmentByTag already sees a newly
        // added list.
        transaction.commitNow();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
    }
}
