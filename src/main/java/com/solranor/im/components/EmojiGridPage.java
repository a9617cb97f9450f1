package com.solranor.im.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * One page of an {@link EmojiGrid}: a grid of the given layout showing a row of cells; a tapped
 * cell's code goes to the callback.
 */
class EmojiGridPage implements AdapterView.OnItemClickListener {
	final EmojiGrid grid;
	final GridView view;
	private EmojiRow row;
	private EmojiCallback callback;

	EmojiGridPage(EmojiGrid grid, Context context, int gridLayout) {
		this.grid = grid;
		view = (GridView) LayoutInflater.from(context).inflate(gridLayout, null);
		view.setOnItemClickListener(this);
	}

	void setRow(EmojiRow row) {
		this.row = row;
		view.setAdapter(row);
	}

	void setCallback(EmojiCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (callback != null) {
			callback.onEmojiClick(row.getItem(position).code);
		}
	}
}
