/*
 * The adapter copies the fixed drawable array into its own list when refresh runs, and keeps one
 * selected id. Both refresh and a change of selection redraw every cell with notifyDataSetChanged.
 * Cells are matched to the selection by drawable id, not by position.
 */
package com.solranor.im.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.im.R;
import com.solranor.im.components.ImageGridViewHolder;

import java.util.ArrayList;

/**
 * The older background picker's grid (ChatBackgroundSelectionFragment): the built-in backgrounds by
 * drawable id, the selected one checked. A tap selects one and hands its id to the fragment, which
 * stores it for its chat or as the default.
 */
class BackgroundAdapter extends HorizontalListAdapter {
    /**
     * The order of this array is the order of the grid.
     */
    private static final int[] BACKGROUNDS = {R.drawable.Qc, R.drawable.Rc, R.drawable.Sc, R.drawable.Tc,
            R.drawable.Uc, R.drawable.Vc, R.drawable.Wc};

    private final ChatBackgroundSelectionFragment fragment;
    private final ArrayList<Integer> backgrounds = new ArrayList<>();
    /**
     * Stays at 0 until setSelectedBackground runs, so no cell shows checked before then, because
     * Android resource ids are never 0.
     */
    private int selectedBackground;

    BackgroundAdapter(ChatBackgroundSelectionFragment fragment) {
        this.fragment = fragment;
    }

    void refresh() {
        // Clearing first keeps a repeated refresh from appending the seven ids a second time.
        backgrounds.clear();
        for (int resId : BACKGROUNDS) {
            backgrounds.add(resId);
        }
        notifyDataSetChanged();
    }

    void setSelectedBackground(int resId) {
        selectedBackground = resId;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.d1, parent, false);
        return new ImageGridViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageGridViewHolder viewHolder = (ImageGridViewHolder) holder;
        int resId = backgrounds.get(position);
        viewHolder.bindImage(resId);
        viewHolder.setCheckedVisible(resId == selectedBackground);
        // A tap marks this id and redraws the whole grid, so the old check clears. It then passes
        // the id to the fragment as a string and sets the fragment's changed flag after that
        // handoff.
        viewHolder.setImageClickListener(view -> {
            setSelectedBackground(resId);
            fragment.onImagesSelected(String.valueOf(resId));
            fragment.changed = true;
        });
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }
}
