/*
 * One member tile showing an avatar, a nickname and a remove button. The owner must call
 * setPosition with the tile's index, because a tap on the remove button reports that stored index
 * to the RemoveListener, if one is set.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solranor.im.R;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.widgets.VerticalTextView;

public class GroupHead extends FrameLayout implements View.OnClickListener {
	private SimpleDraweeView avatar;
	private VerticalTextView nickName;
	private ImageView removeButton;
	private RemoveListener removeListener;
	/**
	 * Stays 0 until setPosition is called.
	 */
	private int position;

	public GroupHead(Context context) {
		this(context, null);
	}

	public GroupHead(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GroupHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.group_profile_layout, this);
		avatar = findViewById(R.id.profile_image);
		nickName = findViewById(R.id.profile_nick_name);
		nickName.setTextSize(30);
		removeButton = findViewById(R.id.remove_group_member);
		removeButton.setOnClickListener(this);
	}
	
	/**
	 * Sets the avatar from a drawable resource instead of a URL and leaves nickname visibility
	 * unchanged.
	 */
	public void setProfileRes(int id, String name) {
		avatar.setImageResource(id);
		nickName.setText(name);
	}
	
	public void setRemoveListener(RemoveListener listener) {
		this.removeListener = listener;
	}
	
	public void loadProfile(String url, String name) {
		ImageLoader.newBuilder().load(url).size(100).into(avatar);
		// A null name hides the nickname; a non-null one only sets text, so a label hidden earlier
		// stays hidden until setNickNameVisible(true).
		if (name == null) {
			nickName.setVisibility(GONE);
		} else {
			nickName.setText(name);
		}
	}
	
	public void setNickNameVisible(boolean visible) {
		if (visible)
			nickName.setVisibility(VISIBLE);
		else 
			nickName.setVisibility(GONE);
	}
	
	public void setRemoveVisible(boolean visible) {
		if (visible)
			removeButton.setVisibility(VISIBLE);
		else 
			removeButton.setVisibility(GONE);
	}
	
	public ImageView getImageView() {
		return avatar;
	}

	@Override
	public void onClick(View view) {
		if (removeListener != null)
			removeListener.onRemove(position);
	}
	
	public void setPosition(int position) {
		this.position = position;
	}
}
