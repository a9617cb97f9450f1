/*
 * Shows a checkable list built from the JSON array in the "list" argument. When the screen closes,
 * it returns each row's id and checked state as a JSON array string under "result". getResultJson
 * reads the adapter that createContentView fills, so the result keeps the list's order.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.adapters.ItemListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.parser.ListItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListPickerFragment 
      extends BaseToolbarFragment {

	ItemListAdapter adapter;

	@Override
	public View createContentView(LayoutInflater inflater, 
			     ViewGroup container, Bundle savedInstanceState) {
 		
        View contentView = inflater.inflate(R.layout.r2, 
        								container, false);
        BaseListView listView = 
        		(BaseListView)contentView.findViewById(R.id.M2); 

		adapter = new ItemListAdapter();
		listView.setAdapter(adapter);
	     
		Bundle bundle = getArguments();
		
		// A type-3 row is added before the parsed items, and getResultJson serializes it too.
		adapter.addItem(new ListItem(3));
		
		try {
			// Each entry needs id, label and status. A bad entry stops parsing but keeps the rows
			// already added: with three entries, if the second lacks status, only the first is
			// shown.
			JSONArray jArr = new JSONArray(bundle.getString("list"));
			for (int i = 0; i < jArr.length(); i++) {
				ListItem listItem = new ListItem();
				JSONObject jObj = (JSONObject)jArr.get(i);
				listItem.setId(jObj.getInt("id"));
				listItem.setLabel(jObj.getString("label"));
				listItem.setChecked(jObj.getBoolean("status"));
				adapter.addItem(listItem); 
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		hideRightButton();
		adapter.notifyDataSetChanged();

		return contentView;
	}

	@Override
	protected void closeScreen() {
        // Closing always reports RESULT_OK with the current checked states.
        Intent intent = new Intent();
        intent.putExtra("result", getResultJson());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
	}
	
	@Override
	protected void onRightButtonClick() {

	}

	public String getResultJson() {
        ArrayList<ListItem> items = adapter.getItems();
		JSONArray jArr = new JSONArray();
		JSONObject jObj = new JSONObject();
        try {
            for (ListItem item: items) {
            	JSONObject o = new JSONObject();
            	o.put("id", item.getId());
            	o.put("status", item.isChecked());
                jArr.put(o);
            }
	        jObj.put("list", jArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

        return jArr.toString();
	}
}
