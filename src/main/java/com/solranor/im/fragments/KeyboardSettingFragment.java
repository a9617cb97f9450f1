/*
 * Shows keyboard settings as a horizontal list whose rows come from KeyboardSettingAdapter, with
 * this fragment acting as both row-click listener and the adapter's switch listener. Row ids 1 and
 * 3 open the layout and user dictionary screens, while switch id 2 hands its keep/unkeep change to
 * the adapter. updateKeepUserDictionary later writes that switch's current state through
 * InputHelper under the keep_user_dictionary key.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.activities.KeyboardLayoutSelectActivity;
import com.solranor.im.activities.ManageUserDictionaryActivity;
import com.solranor.im.adapters.AlertSettingListener;
import com.solranor.im.adapters.KeyboardSettingAdapter;
import com.solranor.im.helper.InputHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public class KeyboardSettingFragment extends Fragment implements AlertSettingListener, ItemClickListener{

	private KeyboardSettingAdapter adapter;

	/**
	 * Reads the state from the adapter rather than taking it as an argument, so it reflects
	 * whatever the adapter last recorded; the adapter only exists after onCreateView has run.
	 */
	public void updateKeepUserDictionary(){
		// item 2 is the "keep user dictionary" switch
		boolean enabled = 
				adapter.getItemById(2L)
				.isChecked();
		InputHelper.getInstance(getActivity())
				.putBoolean("keep_user_dictionary", enabled);
	}
	
	/**
	 * Only switch id 2 is acted on and other ids are ignored; the adapter decides what checking or
	 * unchecking means, and only the checked case is given the activity.
	 */
	@Override
	public void onSwitchChanged(int id, boolean checked) {
		if(id == 2){
			if(checked){
				adapter.onKeepChecked(getActivity());
			}else{
				adapter.onKeepUnchecked();
			}
		}
	}
    
    @Override
    public void onItemClick(View view, int position, long id) {
        // item 1 opens the keyboard layout screen, item 3 the user dictionary
        if(id == 1L){
            ActivityLauncher.start(getActivity(), KeyboardLayoutSelectActivity.class, false);
        }else if(id == 3L){
        	ActivityLauncher.start(getActivity(), ManageUserDictionaryActivity.class, false);
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
    }

	/**
	 * Every other method uses the adapter field, so they all depend on this having run; the
	 * fragment is registered both for row clicks and for switch changes.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.horizontal_list_layout, container, false);
		HorizontalListView list = (HorizontalListView)rootView.findViewById(R.id.horizontal_list);
		list.setOnItemClickListener(this);
		
		adapter = new KeyboardSettingAdapter(getActivity());
		adapter.setSettingListener(this);
		list.setAdapter(adapter);
		
		return rootView;
	}

}
