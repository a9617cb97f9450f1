/*
 * Builds a four-tab bar from one inflated layout, marks the chosen tab as selected and reports its
 * position to an optional TabSelectListener. The tabs are stored in list order 0 to 3, but their
 * positions are 0, 1, 4 and 3, and both selectTab and onClick translate between the two.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

public class TabBarHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    /**
     * List order matters, because selectTab addresses the tabs by index.
     */
    public final List<TabItem> tabs = new ArrayList<>();
    private TabSelectListener listener;

    public TabBarHolder(@NonNull ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.v, parent, false));
        tabs.add(new TabItem(itemView.findViewById(R.id.E3),
                R.string.Qa, R.drawable.L8));
        tabs.add(new TabItem(itemView.findViewById(R.id.F3),
                R.string.K8, R.color.J));
        tabs.add(new TabItem(itemView.findViewById(R.id.H3),
                R.string.M8, R.color.J));
        tabs.add(new TabItem(itemView.findViewById(R.id.G3),
                R.string.I5, R.drawable.y8));
        // The first tab starts selected, so a new bar shows position 0 as chosen.
        tabs.get(0).rootView.setSelected(true);
        for (TabItem tabItem : tabs) {
            tabItem.rootView.setOnClickListener(this);
        }
    }

    public void setOnTabSelectedListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void selectTab(int position) {
        tabs.get(0).rootView.setSelected(position == 0);
        tabs.get(1).rootView.setSelected(position == 1);
        // The third tab answers to position 4, so selectTab(2) leaves every tab unselected.
        tabs.get(2).rootView.setSelected(position == 4);
        tabs.get(3).rootView.setSelected(position == 3);
    }

    public interface TabSelectListener {

        void onTabSelected(int position);
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already selected does nothing and sends no callback.
        if (!v.isSelected()) {
            int position;
            if (v.getId() == R.id.F3) {
                position = 1;
            } else if (v.getId() == R.id.H3) {
                position = 4;
            } else if (v.getId() == R.id.G3) {
                position = 3;
            } else {
                // The first tab and any unrecognised id both map to position 0.
                position = 0;
            }
            for (TabItem tabItem : tabs) {
                tabItem.rootView.setSelected(tabItem.rootView == v);
            }
            if (listener != null) {
                listener.onTabSelected(position);
            }
        }
    }

    public class TabItem {

        private final View rootView;
        public final VerticalTextView labelView;
        private final VerticalTextView titleView;

        /**
         * iconDrawableId is set as the background and receives either a drawable or a colour
         * resource; labelView is looked up but gets no text here.
         */
        private TabItem(View rootView, int title, int iconDrawableId) {
            this.rootView = rootView;
            titleView = rootView.findViewById(R.id.y9);
            labelView = rootView.findViewById(R.id.v9);
            rootView.setBackgroundResource(iconDrawableId);
            titleView.setText(ResourceUtils.getString(title));
        }

    }
}
