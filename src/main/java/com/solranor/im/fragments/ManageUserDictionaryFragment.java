/*
 * Lists user dictionary words in a horizontal list and lets the user delete one. A click or long
 * click opens a one-item action menu, and choosing that item makes UserDictionaryDeleteListener
 * ask the adapter to delete the word at the captured position; refreshWordList reloads the
 * adapter.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.adapters.UserDictionaryAdapter;
import com.solranor.im.components.ActionMenu;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public class ManageUserDictionaryFragment extends Fragment implements ItemClickListener {

	/**
	 * Package-private so UserDictionaryDeleteListener can reach the adapter to delete a word.
	 */
	UserDictionaryAdapter adapter;
	private ActionMenu deleteDialog;

	/**
	 * The menu is built once and reused, but its listener is replaced on every call so the
	 * position shown is the one captured now; item id 1 is the id UserDictionaryDeleteListener
	 * checks for.
	 */
	private void showDeleteDialog(int position){

		if(deleteDialog == null){
			deleteDialog = new ActionMenu(getActivity());
			deleteDialog.addItem(1, R.string.menu_text_delete);
		}
		deleteDialog.setSelectListener(new UserDictionaryDeleteListener(this, position));
		deleteDialog.show();

	}
	
	public void refreshWordList(){
		adapter.reload();
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		showDeleteDialog(position);
	}

	@Override
	public void onItemLongClick(View view, int position, long id) {
		showDeleteDialog(position);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.horizontal_list_layout, container, false);
        HorizontalListView list = (HorizontalListView)rootView.findViewById(R.id.horizontal_list);
        list.setOnItemClickListener(this);
        
        adapter = new UserDictionaryAdapter(getActivity());
        list.setAdapter(adapter);
        
        return rootView;
    }

}
