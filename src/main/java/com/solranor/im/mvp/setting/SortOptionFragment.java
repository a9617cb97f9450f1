/*
 * Lets the user pick one of two themes, or none, from a non-scrolling list, and saves and applies
 * the choice at once. The stored default theme uses 0 for no theme, while the list uses
 * OPTION_NONE (-1), so the value is mapped both ways. A stored 0 shows the none item selected, and
 * tapping none saves and applies 0. Tapping a different option moves the selection mark before the
 * theme is saved.
 */
package com.solranor.im.mvp.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalLayoutManager;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ActivityUtils;
import com.solranor.im.utils.ResourceUtils;

public class SortOptionFragment extends BaseToolbarFragment
        implements OnItemClickListener {
    /**
     * These are the ids of the list items; OPTION_NONE stands for the stored value 0.
     */
    public static final int OPTION_NONE = -1;
    public static final int OPTION_FIRST = 1;
    public static final int OPTION_SECOND = 2;

    private MessageListAdapter adapter;
    private RecyclerView recyclerView;
    private int selectedOption;

    public SortOptionFragment() {
        selectedOption = OPTION_NONE;
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read each time the view is built; a stored value that matches none of the ids leaves
        // every item unselected.
        selectedOption = SettingHelper.getDefaultTheme();
        if (selectedOption == 0) {
            selectedOption = -1;
        }
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        HorizontalLayoutManager layoutManager = new HorizontalLayoutManager(container.getContext());
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MessageListAdapter();
        adapter.addItem(new ListItem(8)
                .setId((long) OPTION_FIRST)
                .setSelected(OPTION_FIRST == selectedOption)
                .setLabel(getString(R.string.Yc))
                .setIconSize(ResourceUtils.getDimensionPixelSize(R.dimen.G)));

        adapter.addItem(new ListItem(8)
                .setId((long) OPTION_SECOND)
                .setSelected(OPTION_SECOND == selectedOption)
                .setLabel(getString(R.string.ad))
                .setIconSize(ResourceUtils.getDimensionPixelSize(R.dimen.F)));

        adapter.addItem(new ListItem(8)
                .setId((long) OPTION_NONE)
                .setSelected(selectedOption == OPTION_NONE)
                .setLabel(getString(R.string.cd))
                .setIconSize(ResourceUtils.getDimensionPixelSize(R.dimen.F))
                .setIconPadding(ResourceUtils.getDimensionPixelSize(R.dimen.G)));

        // Trailing item of type 3, which onItemClick ignores because it is not of type 8.
        adapter.addItem(new ListItem(3));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    protected void onRightButtonClick() {

    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onItemClick(View itemView, int groupPosition, int childPosition) {
        ListItem item = adapter.getItem(childPosition);
        if (item.getType() != 8) {
            return;
        }
        // A tap on the already selected option skips the redraw but still saves and applies the
        // theme below.
        if (selectedOption != item.getId()) {
            ListItem oldSelected = adapter.findItemById(selectedOption);
            int oldPosition = adapter.indexOfId(selectedOption);
            // Guards against no item being found for the old id, or that item not being marked
            // selected.
            if (oldSelected != null && oldSelected.isSelected()) {
                oldSelected.setSelected(false);
                // Only the two changed rows are redrawn: the old one at its index and the new one
                // at the tapped position.
                adapter.notifyItemChanged(oldPosition);
            }
            item.setSelected(true);
            adapter.notifyItemChanged(childPosition);
        }
        // The ids are -1, 1 or 2, so the cast loses nothing.
        selectedOption = (int) item.getId();
        // Maps back to the stored form: tapping none saves and applies 0, and any other option
        // saves and applies its own id, for example 2.
        if (selectedOption == OPTION_NONE) {
            SettingHelper.saveDefaultTheme(0);
            ActivityUtils.applyTheme(0);
        } else {

            SettingHelper.saveDefaultTheme(selectedOption);
            ActivityUtils.applyTheme(selectedOption);

        }
    }

    @Override
    public void onItemLongClick(View view, int groupPosition, int childPosition, int x, int y) {

    }
}
