/*
 * Shows a tip text with link detection above three buttons, and each button opens an activity by
 * class name with a single int argument. Taps on links in the tip are passed to LinkHandler
 * together with this fragment. When the fragment is destroyed it calls OpenIdAction.clearOpenId().
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.actions.OpenIdAction;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.widgets.VerticalTextView;

public class LinkEntryFragment extends BaseToolbarFragment implements View.OnClickListener {

    /**
     * Matches the span click listener's signature so it can be passed as a method reference. The
     * text view argument is not used; only the fragment, the span and the long-click flag go to
     * LinkHandler.
     */
    private void handleLinkSpan(VerticalTextView textView, ClickableSpan span, boolean longClick) {
        LinkHandler.handleFragmentSpan(this, span, longClick);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.h3, container, false);
        VerticalTextView tipView = (VerticalTextView) contentView.findViewById(R.id.M6);

        tipView.setCheckLink(true);
        tipView.setLinkFilter(7);
        // Link checking, the filter and the click listener are all set on the view before its text
        // is assigned.
        tipView.setSpanClickListener(this::handleLinkSpan);
        tipView.setText(getString(R.string.o4));

        contentView.findViewById(R.id.o3).setOnClickListener(this);
        contentView.findViewById(R.id.n3).setOnClickListener(this);
        contentView.findViewById(R.id.p3).setOnClickListener(this);

        return contentView;
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onClick(View v) {
        // A click that arrives after the fragment is detached has no activity to launch from, so
        // it is dropped.
        if (getActivity() == null) {
            return;
        }

        int id = v.getId();
        Bundle arguments = new Bundle();
        // Both o3 and p3 open the post list activity and differ only in list_type (2 versus 0). n3
        // opens the image material activity with mode 2.
        if (id == R.id.o3) {
            arguments.putInt("list_type", 2);
            ActivityLauncher.launchActivityByName(getActivity(), "com.solranor.im.activities.PostListActivity", arguments);
        }
        else if (id == R.id.n3) {
            arguments.putInt("mode", 2);
            ActivityLauncher.launchActivityByName(getActivity(), "com.solranor.im.activities.ImageMaterialActivity", arguments);
        }
        else if (id == R.id.p3) {
            arguments.putInt("list_type", 0);
            ActivityLauncher.launchActivityByName(getActivity(), "com.solranor.im.activities.PostListActivity", arguments);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OpenIdAction.clearOpenId();
    }
}
