/*
 * Action-menu handler: selecting item id 1 asks the fragment's adapter to delete the word at the
 * position captured when the menu was opened, and any other id is ignored.
 */
package com.solranor.im.fragments;

import com.solranor.im.components.HeaderSelectListener;

class UserDictionaryDeleteListener implements HeaderSelectListener{

	final ManageUserDictionaryFragment fragment;
	final int position;

	UserDictionaryDeleteListener(ManageUserDictionaryFragment f, int position) {
		fragment = f;
		this.position = position;
	}

	@Override
	public void onItemSelected(int id) {
		if(id == 1){
			fragment.adapter.deleteWord(fragment.getActivity(), position);
		}
	}
}
