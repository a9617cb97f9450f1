/*
 * Shows a single moment by reusing MomentFragment's list, with loading from cache and stale
 * refresh turned off. onCreateView reads momentID from the arguments and requests that moment, and
 * MomentDetailCallback passes the reply to parseMoments, which adds it as one entry. Deleting the
 * moment also finishes the activity.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.api.MomentDetailRequest;
import com.solranor.im.data.Moment2;

import org.json.JSONObject;

public class MomentDetailFragment extends MomentFragment {

	private long momentId;
	
	@Override
	protected void loadCachedMoments(){
	}
	
	@Override
	protected void refreshIfStale(){
	}
	
	@Override
	protected void loadMoments() {
		new MomentDetailRequest()
			.setMomentId(momentId)
			.setCallback(new MomentDetailCallback(this))
			.send();
	}
	
	@Override
	protected void deleteMoment(long id){
		super.deleteMoment(id);
		getActivity().finish();
	}
	
	@Override
	protected void parseMoments(JSONObject json){
		Moment2 moment = new Moment2(json);
		adapter.addMoment(moment);
		adapter.refresh();
		postList.requestLayout();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = super.onCreateView(inflater, container, savedInstanceState);
		momentId = getArguments().getLong("momentID");
		
		loadMoments();
		
		// Refresh is disabled and its listener cleared, so the moment is loaded only once, by the
		// call in onCreateView.
		postList.setEnableRefresh(false);
		postList.setRefreshListener(null);
		
		return view;
	}

}
