/*
 * Tab item for the vote list, made of an icon with an indicator under it. Selection is forwarded
 * to both children so that their state-dependent drawables change together.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solranor.im.R;

/**
 * 投票列表前面的Tab
 * 有个图标和一个下面的指示器
 */
public class VoteListTab extends FrameLayout {
	private ImageView icon;
	private View indicator;
	public VoteListTab( Context context,  AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.l5, this);

		icon = findViewById(R.id.B7);
		indicator = findViewById(R.id.A7);
	}

	public void setIcon(int id) {
		icon.setImageResource(id);
	}

	@Override
	public void setSelected(boolean selected) {
		icon.setSelected(selected);
		indicator.setSelected(selected);
	}
}
