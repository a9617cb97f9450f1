/*
 * Confirm handler for the delete-message dialog: button 0 deletes the item at the position
 * captured when the dialog opened, and any other button does nothing.
 */
package com.solranor.im.fragments;

import com.solranor.im.components.AlertDialogListener;

class MessageDeleteListener implements AlertDialogListener{
	
	final MessageListFragment fragment;
	final int position;
	

	MessageDeleteListener(MessageListFragment messageListFragment, int position) {
		fragment = messageListFragment;
		this.position = position;
	}

	@Override
	public void onConfirm(int button) {
		if(button == 0){
			fragment.deleteItem(position);
		}
	}
}
