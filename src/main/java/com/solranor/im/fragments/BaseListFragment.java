/*
 * Base for list screens: createContentView inflates a list and an empty-text view, installs a
 * MessageListAdapter, registers the subclass as the item click listener and caches the current
 * account. Subclasses call it first and then fill adapter; showEmptyMessage switches between the
 * list and the text.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.horizontalrefreshlayout.HorizontalListAdapter;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.widgets.VerticalTextView;

/**
 * Base layout for a list of items.
 * 
 *
 */
public abstract class BaseListFragment extends BaseToolbarFragment 
	      implements OnItemClickListener {

    protected BaseListView listView;   
	protected MessageListAdapter adapter;
	protected Account account;
	private VerticalTextView emptyText;

	public void refresh() {
		
	}
	
	@Override
	public @androidx.annotation.MainThread View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.r2, 
        						container, false);
        listView = (BaseListView)contentView.findViewById(R.id.M2);
        emptyText = (VerticalTextView)contentView.findViewById(R.id.N1);
        
        listView.setOnItemClickListener(this);

        adapter = new MessageListAdapter(); 

        listView.setAdapter(adapter);
        
		account = AccountManager.getInstance().getAccount();

		return contentView;
	}

	/**
	 * Replaces the list's adapter but not the adapter field, so code that uses adapter keeps
	 * working on the original one.
	 */
	protected void setListAdapter(HorizontalListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	/**
	 * A null or empty message shows the list again; any other text hides the list and shows the
	 * text instead.
	 */
	protected void showEmptyMessage(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			emptyText.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			emptyText.setText(msg);
		} else {
			emptyText.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only the value 1 counts as enabled.
	 */
	protected boolean isEnabledState(short state) {
		return state == 1;
	}
}
