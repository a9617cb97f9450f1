/*
 * Shows attached images in a vertical grid backed by one ImageAdapter built with the view;
 * additions, removals, lookups and counts are forwarded to it. The image cap comes from the first
 * styled attribute (default 6) and is kept the same in the view and in the adapter, so
 * getRemainingCount can subtract from it.
 */
package com.solranor.im.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import com.solranor.im.Styleables;
import com.solranor.im.adapters.ImageAdapter;
import com.solranor.im.entities.AttachItem;
import com.solranor.ui.widget.VerticalGridView;

public class AttachImageView extends VerticalGridView {
	private ImageAdapter adapter = new ImageAdapter();
	private int maxCount;
    private Handler handler;

	public AttachImageView(Context context) {
		this(context, null);
	}

	public AttachImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AttachImageView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		setAdapter(adapter);

		TypedArray props = context.obtainStyledAttributes(attrs, Styleables.VerticalTextView, style, 0);
		// Attribute index 0 is the cap; with no attributes or no value set, the grid allows 6
		// images.
		maxCount = props.getInt(0, 6);
		adapter.setMaxCount(maxCount);
		props.recycle();
        // A Handler made without a Looper posts to the thread that builds the view, so the delayed
        // layout in addImages runs there.
        handler = new Handler();
	}
	
	public AttachItem getItem(int position) {
		return adapter.getAttachItem(position);
	}
	
	public void adjustSpacing() {
		adapter.adjustSpacing();
	}
	
	public void addImage(String uri) {
		adapter.addImage(uri);
	}
	
	public void addImages(String ... uris) {
		int i = 0;
		for (; i < uris.length; i++) {
			adapter.addImage(uris[i]);
		}
        // The adapter is notified once after the whole batch rather than per image, and the layout
        // request follows 500 ms later.
        adapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 500);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	public void removeImage(int pos) {
		adapter.removeImage(pos);
	}
	
	@Override
	public int getCount() {
		return adapter.getCount();
	}
	
	public int getMaxCount() {
		return maxCount;
	}
	
	public int getRemainingCount() {
		// The adapter's last item is the "+" tile while there is room, which is no image: an empty
		// grid with the default cap of 6 reports 6; a full one (6 images, no tile) reports 0.
		int count = adapter.getCount();
		if (count > 0 && adapter.getAttachItem(count - 1).getPath() == null) {
			count--;
		}
		return maxCount - count;
	}
	
	/**
	 * Updates this field and the cap the adapter enforces.
	 */
	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
		adapter.setMaxCount(maxCount);
	}
}
