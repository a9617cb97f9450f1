/*
 * Hands a ViewPager the grid views of its pages and uses each view itself as the key that
 * identifies its page.
 */
package com.solranor.im.components;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of an {@link EmojiGrid}'s pager, in the order they were added.
 */
class EmojiPagerAdapter extends PagerAdapter {
	final EmojiGrid grid;
	private final List<EmojiGridPage> pages = new ArrayList<EmojiGridPage>();

	EmojiPagerAdapter(EmojiGrid grid) {
		this.grid = grid;
	}

	void addPage(EmojiGridPage page) {
		pages.add(page);
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pages.get(position).view;
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page keeps its view, so this only detaches it, and a later instantiateItem attaches
		// the same view again.
		container.removeView((View) object);
	}
}
