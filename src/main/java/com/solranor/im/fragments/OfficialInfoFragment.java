/*
 * Shows the profile of one official account whose ID arrives in the arguments. The view is
 * inflated and its fields are bound first, then a lookup request fills the avatar, name and
 * introduction once its JSON response arrives.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solranor.im.R;
import com.solranor.im.actions.OfficialFindAction;
import com.solranor.im.helper.JsonResponseHandler;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialInfoFragment extends Fragment {
	SimpleDraweeView avatar;
	VerticalTextView nameView,descriptionView;
	public OfficialInfoFragment() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.official_info_layout, container,false);
		long officialID = getArguments().getLong("officialID");
		avatar = (SimpleDraweeView)v.findViewById(R.id.official_head);
		nameView = (VerticalTextView)v.findViewById(R.id.official_name);
		descriptionView = (VerticalTextView)v.findViewById(R.id.official_description);
		// The request is sent without waiting: the view is returned at once and filled later from
		// the handler, which is why the fields are bound before send.
		new OfficialFindAction().setOfficialId(officialID).prepare(new JsonResponseHandler(){

			@Override
			protected void onFailure(String errorMsg) {
				
			}

			@Override
			protected void onSuccess(JSONObject res) {
				// All three keys must be present. A missing one throws JSONException, which is
				// only printed, and every view stays unchanged because all reads happen before any
				// set.
				try{
					String name = res.getString("nickName");
					String avatarUrl = res.getString("profile");
					String description = res.getString("introduction");
					ImageLoader.newBuilder().load2(avatarUrl).size(100).loadIntoViewScaled(avatar, avatar);
					nameView.setText(name);
					descriptionView.setText(description);
				}catch(JSONException ex){
					ex.printStackTrace();
				}
			}}).send();
		return v;
	}

}
