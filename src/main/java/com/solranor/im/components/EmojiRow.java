/*
 * The adapter of one page's GridView. It stores the cells in the order they are added and draws
 * each as an image; EmojiGridPage reads a tapped cell's code back through getItem.
 */
package com.solranor.im.components;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one {@link EmojiGrid} page, each shown by the item layout the grid names.
 */
class EmojiRow extends BaseAdapter {
	final EmojiGrid grid;
	private final int rowLayout;
	private final List<EmojiCell> cells = new ArrayList<EmojiCell>();

	EmojiRow(EmojiGrid grid, int rowLayout) {
		this.grid = grid;
		this.rowLayout = rowLayout;
	}

	void addCell(EmojiCell cell) {
		cells.add(cell);
	}

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public EmojiCell getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, since cells carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is. The layout's root must be an ImageView, because the
		// line below casts it to one.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(rowLayout, parent, false);
		}
		((ImageView) convertView).setImageResource(cells.get(position).resId);
		return convertView;
	}
}
