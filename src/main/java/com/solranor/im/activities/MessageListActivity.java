/*
 * Displays a message list whose kind comes from the intent extras, with a clear icon in the title
 * bar. Tapping the icon asks for confirmation. clearMessages then empties the store for that list
 * type, moment messages from MomentCache or chat messages from LocalMessageHelper, and refreshes
 * the list.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.fragments.MessageListFragment;
import com.solranor.im.helper.LocalMessageHelper;
import com.solranor.im.helper.MomentCache;

/**
 * 消息列表Activity
 *
 */
public class MessageListActivity extends TitlebarActivity {
	/**
	 * List types compared with the fragment's getListType to decide which store to empty.
	 */
	public static final int MODE_CHAT = 1;
	public static final int MODE_MOMENT = 2;
	
	private MessageListFragment messageListFragment;

	/**
	 * Any other list type clears nothing but still refreshes the list.
	 */
	final void clearMessages() {
		if (messageListFragment.getListType() == MODE_MOMENT) {
			MomentCache.clearMessages();
		}else if(messageListFragment.getListType() == MODE_CHAT){
			LocalMessageHelper.clearMessages();
		}
		messageListFragment.refreshList();
	}
	
	@Override
	public void onTitleBarAction() {
		// The same confirmation message is shown for chat and moment lists alike.
		new AlertDialogBuilder(this)
			.setMessage(R.string.alert_delete_moment_messages)
			.setPositiveButton(R.string.alert_positive_yes)
			.setNegativeButton(R.string.alert_negative)
			.setListener(new AlertDialogListener() {
				@Override
				public void onConfirm(int result) {
					// 0 is the positive button
					if(result == 0) {
						clearMessages();
					}
				}
			})
			.show();
	}
	
	@Override
	public void onClose() {
		finish();
	}
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	setRightIcon(R.drawable.icon_clear_location_data);

    	messageListFragment = new MessageListFragment();
    	// The fragment reads its list type from these extras, so the caller chooses chat or moment
    	// when starting the activity.
    	messageListFragment.setArguments(getIntent().getExtras());
    	
    	showFragment(messageListFragment);
	} 
}
