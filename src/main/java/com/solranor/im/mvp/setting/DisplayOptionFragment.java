/*
 * Shows two selectable display options in a non-scrolling list and restarts the activity when a
 * different one is tapped. The value stored in ChoiceStore, 0 or 1, decides which option is marked
 * selected, and each option's id equals the value it saves. A tap on the current choice does
 * nothing, while any other tap saves the new value and restarts the activity.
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
import com.solranor.im.ZugaIM;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ActivityUtils;
import com.solranor.im.utils.ChoiceStore;
import com.solranor.im.utils.ResourceUtils;

public class DisplayOptionFragment extends BaseToolbarFragment<Lifecycle>
        implements OnItemClickListener {

    private MessageListAdapter adapter;
    private RecyclerView recyclerView;
    private int selectedOption;

    public DisplayOptionFragment() {
        adapter = new MessageListAdapter();
        // This is a placeholder until createContentView reads the stored choice.
        selectedOption = 0;
    }


    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RecyclerView.LayoutManager layoutManager = new HorizontalLayoutManager(container.getContext());
        ((HorizontalLayoutManager) layoutManager).setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        // The choice is read on every view build, so the selected mark follows the stored value
        // and not this field's earlier state.
        selectedOption = ChoiceStore.getChoice(requireContext());
        // Option ids 0 and 1 match the values onItemClick passes to ChoiceStore.saveChoice, so
        // each id also serves as the stored value.
        adapter.addItem(new ListItem(8)
                .setId(0L)
                .setSelected(selectedOption == 0)
                .setLabel(getString(R.string.Ac))
                .setIconSize(ZugaIM.getInstance().getResources().getDimensionPixelSize(R.dimen.G))
                .setMargins(ResourceUtils.getDimensionPixelSize(R.dimen.a0), 0,
                        ResourceUtils.getDimensionPixelSize(R.dimen.a0), 0));

        adapter.addItem(new ListItem(8)
                .setId(1L)
                .setSelected(1 == selectedOption)
                .setLabel(getString(R.string.zc))
                .setIconSize(ResourceUtils.getDimensionPixelSize(R.dimen.b0))
                .setMargins(0, ResourceUtils.getDimensionPixelSize(R.dimen.a0),
                        0, ResourceUtils.getDimensionPixelSize(R.dimen.a0)));
        adapter.addItem(new ListItem(3));
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }


    @Override
    public void onRightButtonClick() {

    }

    @Override
    public void onItemClick(View itemView, int groupPosition, int childPosition) {
        long id = adapter.getItem(childPosition).getId();
        // The ids here are 0 or 1, so the narrowing cast loses nothing.
        int selected = (int) id;
        // Tapping the current choice skips both the save and the restart.
        if (selected == selectedOption) {
            return;
        }
        if (selected == 0) {
            ChoiceStore.saveChoice(requireContext(), 0);
        } else if (selected == 1) {
            ChoiceStore.saveChoice(requireContext(), 1);

        }
         ActivityUtils.restart(requireActivity());
    }

    @Override
    public void onItemLongClick(View view, int groupPosition, int childPosition, int x, int y) {

    }
}
