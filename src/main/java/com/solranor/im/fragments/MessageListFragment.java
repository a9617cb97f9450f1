/*
 * Shows a horizontal list of notifications of one kind, picked by the list_type argument: 2 for
 * moment messages and 1 for post messages. A click opens the moment or post detail for the item's
 * target id. A long click asks for confirmation and, through MessageDeleteListener, calls
 * deleteItem. onCreateView builds the adapter for the type and clears the matching Analytics
 * entries.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.activities.MomentDetailActivity;
import com.solranor.im.activities.PostDetailActivity;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.helper.Analytics;
import com.solranor.im.helper.LocalMessageHelper;
import com.solranor.im.helper.MomentCache;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public class MessageListFragment 
	extends BaseFragment
	implements ItemClickListener{

	private MessageListAdapter adapter;
	private int listType;
	
	/**
	 * Deletes the stored messages for the item's target id from MomentCache for type 2 or
	 * LocalMessageHelper for type 1, then removes every adapter row with that target id, not just
	 * the clicked one. Every lookup by position happens before the removal, so the position is
	 * still valid when read.
	 */
	final void deleteItem(int position){
		if(listType == 2){
			MomentCache.deleteMessages(adapter.getMessage(position).getTargetId());
		}else if(listType == 1){
			LocalMessageHelper.deleteMessages(adapter.getMessage(position).getTargetId());
		}
		adapter.removeByTargetId(adapter.getMessage(position).getTargetId());
	}
	
	public void refreshList(){
		adapter.reload();
	}

    @Override
    public void onItemClick(View view, int position, long id) {
		Bundle bundle = new Bundle();
		if(listType == 2){
			bundle.putLong("momentID", adapter.getMessage(position).getTargetId());
			ActivityLauncher.start(getActivity(), MomentDetailActivity.class, 
					false, bundle);
		}else if(listType == 1){
			bundle.putLong("postID", adapter.getMessage(position).getTargetId());
			ActivityLauncher.start(getActivity(), PostDetailActivity.class, 
					false, bundle);
		}
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
    	new AlertDialogBuilder(getActivity())
    		.setMessage(R.string.alert_delete_moment_message)
    		.setPositiveText(R.string.alert_positive_yes)
    		.setNegativeText(R.string.alert_negative)
    		.setListener(
    			new MessageDeleteListener(this, position))
    		.show();
    }
    
    /**
     * Returns the list_type argument, which is 0 until onCreateView has read it.
     */
    public int getListType() {
		return listType;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.horizontal_list_layout, container, false);
        HorizontalListView list = (HorizontalListView)rootView.findViewById(R.id.horizontal_list);
        list.setShowEndDivider(true);
        list.setOnItemClickListener(this);
        
        Bundle bundle = getArguments();
        // With no bundle or list_type 0 there is no adapter type to use, so the hosting activity
        // is finished and no view is returned.
        if(bundle == null || bundle.getInt("list_type") == 0){
        	getActivity().finish();
        	return null;
        }
        
        listType = bundle.getInt("list_type");
        adapter = new MessageListAdapter(listType);
        list.setAdapter(adapter);
        
        if(listType == 2){
        	Analytics.getInstance().clear("circle_inform");
        }else if(listType == 1){
        	Analytics.getInstance().clear("topic_message_like");
        	Analytics.getInstance().clear("topic_message_comment");
        }
        
        return rootView;
    }

}
