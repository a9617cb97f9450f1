/*
 * Emoji keyboard panel: a ViewPager of grid pages with a page indicator and a tab strip. The
 * constructor builds the emoji pages and tab 0; showStickers appends a sticker tab, a store tab
 * and the sticker pages. tabPages maps a tab to its first page and tabOf maps a page back to its
 * tab, so tab taps and page swipes keep the same tab highlighted.
 */
package com.solranor.im.components;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.viewpagerindicator.LinePageIndicator;
import com.solranor.im.R;
import com.solranor.im.activities.StickerStoreActivity;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import java.util.HashMap;
import java.util.Map;

public class EmojiGrid extends FrameLayout implements ViewPager.OnPageChangeListener, ItemClickListener {
	private ViewPager pager;
	private LinePageIndicator indicator;
	private Context context;
	private ImageButton sendButton;
	private HorizontalListView tabList;
	private EmojiTabAdapter tabAdapter;
	private EmojiPagerAdapter pagerAdapter;
	/**
	 * Tab index to first page: 0→0 from the constructor, 1→8 after showStickers; a tapped tab with
	 * no entry opens the sticker store.
	 */
	private Map<Integer, Integer> tabPages = new HashMap<Integer, Integer>();
	private EmojiCallback callback;

	public EmojiGrid(Context context, EmojiCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
		LayoutInflater.from(context).inflate(R.layout.emoji_layout, this);
		pager = findViewById(R.id.emoji_pager);
		indicator = findViewById(R.id.indicator);
		sendButton = findViewById(R.id.send_emoji);
		tabList = findViewById(R.id.emoji_tab);
		tabAdapter = new EmojiTabAdapter(this);
		pagerAdapter = new EmojiPagerAdapter(this);

		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(this);
		
		tabAdapter.addTab(R.drawable.emoji_1f600, true);
		tabList.setAdapter(tabAdapter);
		tabList.setOnItemClickListener(this);
		
		buildGrids(R.layout.emoji_grid_layout, R.layout.emoji_item, EmojiData.EMOJI_IDS, EmojiData.EMOJI_CODES);
		pagerAdapter.notifyDataSetChanged();
		tabPages.put(0, 0);
	}
	
	/**
	 * Pages 0 to 7 belong to tab 0 and page 8 onward to tab 1, matching the 8 stored for tab 1.
	 */
	private int tabOf(int position) {
		if (position < 8)
			return 0;
		else 
			return 1;
	}
	
	/**
	 * Each inner array of resIds becomes one page holding one row, and cell j of page i takes the
	 * code entries[i][j], so entries must match resIds in shape or indexing throws.
	 */
	private void buildGrids(int gridLayout, int rowLayout, int [][] resIds, String [][] entries) {
		int i = 0;
		for (int [] ids : resIds) {
			int j = 0;
			EmojiGridPage page = new EmojiGridPage(this, context, gridLayout);
			EmojiRow row = new EmojiRow(this, rowLayout);
			for (int id : ids) {
				EmojiCell cell = new EmojiCell(this, id);
				row.addCell(cell);
				cell.setCode(entries[i][j++]);
			}
			page.setRow(row);
			page.setCallback(callback);
			pagerAdapter.addPage(page);
			i++;
		}
		indicator.setViewPager(pager);
	}

	public void showStickers() {
		tabAdapter.addTab(R.drawable.st00101, false);
		tabAdapter.addTab(R.drawable.icon_sticker_store, false);
		tabAdapter.notifyDataChanged();
		buildGrids(R.layout.large_emoji_grid_layout, R.layout.large_emoji_item, EmojiData.STICKER_IDS, EmojiData.STICKER_CODES);
		pagerAdapter.notifyDataSetChanged();
		tabPages.put(1, 8);
	}

	@Override
	public void onItemClick(View view, int pos, long id) {
		// Example: after showStickers, tapping tab 1 selects it and moves to page 8, whose
		// onPageSelected maps back to tab 1; tapping tab 2, which has no entry, launches
		// StickerStoreActivity.
		if (tabPages.containsKey(pos)) {
			tabAdapter.selectItem(pos);
			pager.setCurrentItem(tabPages.get(pos));
		} else {
			ActivityLauncher.startActivity(getContext(), StickerStoreActivity.class, false);
		}
	}

	@Override
	public void onItemLongClick(View view, int pos, long id) {

	}

	public ImageButton getSendButton() {
		return sendButton;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int state, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int state) {
		int tab = tabOf(state);
		tabAdapter.selectItem(tab);
	}
}
