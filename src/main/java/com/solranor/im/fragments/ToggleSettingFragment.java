/*
 * Shows a horizontal list of setting toggles built from a JSON string in the "list" argument, and
 * can serialize their state back to JSON. onCreateView creates and fills the SettingAdapter and
 * toJson reads it, so toJson needs the view to have been created first.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.adapter.SettingAdapter;
import com.solranor.im.model.SettingItem;
import com.solranor.ui.horizontallistview.HorizontalListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToggleSettingFragment extends BaseFragment {
	SettingAdapter adapter;

	/**
	 * Produces an array string such as [{"id":4,"status":true}], with one object per adapter item
	 * in adapter order, including the leading item added in onCreateView.
	 */
	public String toJson(){
		ArrayList<SettingItem> list  = this.adapter.getItems();
		JSONArray ja = new JSONArray();
		JSONObject jo = new JSONObject();
		try{
			for(SettingItem item : list){
				JSONObject joo =  new JSONObject();
				joo.put("id",item.getId());
				joo.put("status", item.getStatus());
				ja.put(joo);
			}
			jo.put("list",ja);
		}catch(JSONException je){
			je.printStackTrace();
		}
		return ja.toString();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.horizontal_list_layout,
				container,false);
		HorizontalListView list = (HorizontalListView) v
				.findViewById(R.id.horizontal_list);

		adapter = new SettingAdapter();
		list.setAdapter(adapter);
		
		Bundle b = getArguments();
		
		// Added ahead of the parsed entries, so it sits at position 0 of the list.
		SettingItem first = new SettingItem(3);
		adapter.addItem(first);

		// A malformed entry stops the loop but keeps the items added before it, and the adapter is
		// still updated below.
		try {
			JSONArray ja = new JSONArray(b.getString("list"));
			for (int i = 0; i < ja.length(); i++) {
				SettingItem item = new SettingItem();
				JSONObject jo = (JSONObject) ja.get(i);
				item.setId((long) jo.getInt("id"));
				item.setLabel(jo.getString("label"));
				item.setStatus(jo.getBoolean("status"));
				adapter.addItem(item);
			}
		} catch (JSONException je) {
			je.printStackTrace();
		}
		adapter.update();

		return v;
	}

}
