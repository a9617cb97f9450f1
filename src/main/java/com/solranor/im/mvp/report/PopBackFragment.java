/*
 * Shows the screen that ends a report, with the right toolbar button hidden. On finish it pops the
 * back stack to the fragment named in its pop_to argument, or finishes normally when that argument
 * is absent.
 */
package com.solranor.im.mvp.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseToolbarFragment;

public class PopBackFragment extends BaseToolbarFragment {
    public static final String POP_TO_KEY = "pop_to";
    private String popTo;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_done, container, false);
        this.hideRightButton();

        if (getArguments() != null) {
            popTo = getArguments().getString(POP_TO_KEY);
        }
        return view;
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void finish() {
        // popTo is set only when arguments were present at view creation; ReportFormFragment
        // passes ReasonListFragment's class name here.
        if (popTo != null)
            popBackStackTo(popTo, 1);
        else
            super.finish();
    }
}
