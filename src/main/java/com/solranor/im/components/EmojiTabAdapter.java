/*
 * Keeps the tab icons in the order they are added, plus one selected index. Each change of
 * selection redraws every tab, so the tab selected before loses its lighter ground.
 */
package com.solranor.im.components;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab row of an {@link EmojiGrid}: one icon a tab, the selected tab on a lighter ground.
 */
class EmojiTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	final EmojiGrid grid;
	private final List<Integer> icons = new ArrayList<Integer>();
	/**
	 * Starts at 0, so the first tab counts as selected until another one is.
	 */
	private int selected;

	EmojiTabAdapter(EmojiGrid grid) {
		this.grid = grid;
	}

	void addTab(int iconRes, boolean select) {
		icons.add(iconRes);
		// The latest tab added with select true wins: if the third tab is added this way, index 2
		// becomes selected.
		if (select) {
			selected = icons.size() - 1;
		}
	}

	void notifyDataChanged() {
		notifyDataSetChanged();
	}

	void selectItem(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return icons.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Each tab is a square icon built in code and sized by the emoji_tab_size dimension. The
		// anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
		ImageView view = new ImageView(parent.getContext());
		int size = parent.getResources().getDimensionPixelSize(R.dimen.emoji_tab_size);
		view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ImageView view = (ImageView) holder.itemView;
		view.setImageResource(icons.get(position));
		view.setBackgroundResource(position == selected ? R.color.emoji_tab_selected : R.color.emoji_tab_normal);
	}
}
