/*
 * Lets the user choose a cover image, either from covers listed by the server or from a new photo
 * taken or picked through the camera base class. Server covers are listed on creation, and a
 * selected local image is added to the same list. When a local image is tapped, it is first
 * uploaded to get an address. Any chosen address is then sent as the new cover, the returned basic
 * profile is stored in the account manager, and the activity finishes with the address as its
 * result.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.uploader.ApiCallback;
import com.uploader.ApiClient;
import com.solranor.im.R;
import com.solranor.im.api.CoverListApi;
import com.solranor.im.api.CoverUploadApi;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.helper.AccountManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMomentHeaderSelectFragment extends CameraFragment implements AdapterView.OnItemClickListener{
	LoadingDialog loadingDialog;
	private CoverAdapter adapter;
	// cover images use a 50:19 aspect ratio
	private static final int MAX_WIDTH = 50;
	private static final int MAX_HEIGHT = 19;
	public PersonalMomentHeaderSelectFragment() {
		
	}
	/**
	 * The caller reads the chosen address from the "cover" extra with RESULT_OK; finishing here
	 * ends the selection screen.
	 */
	private void finishWithCover(String url){
		Intent result = new Intent();
		result.putExtra("cover", url);
		getActivity().setResult(Activity.RESULT_OK, result);
		getActivity().finish();
	}
	private void uploadCover(final String url){
		// Both callbacks dismiss the dialog. On success the profile is updated before finishing,
		// so a response without "basic" leaves the screen open.
		new CoverUploadApi().setCover(url).setCallback(new JsonCallback(){
			@Override
			protected void onMessage(String errorMsg) {
				loadingDialog.dismiss();
			}

			@Override
			public void onJson(JSONObject res) {
				loadingDialog.dismiss();
				try{
					JSONObject basic = res.getJSONObject("basic");
					AccountManager.getInstance().updateBasicInfo(basic);
					finishWithCover(url);
				}catch(JSONException ex){
					ex.printStackTrace();
				}
			}}).send();
	}
	@Override
	public void onHeaderSelect(int headerId) {
		// Only these two header IDs act and any other ID is ignored; both ask for a crop at the
		// fixed ratio.
		if(headerId==-101){
			captureWithAspect(MAX_WIDTH, MAX_HEIGHT);
		}else if(headerId==-102){
			pickFromGalleryWithAspect(MAX_WIDTH, MAX_HEIGHT);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.wide_image_list_layout,container,false);
		ListView listView = (ListView)v.findViewById(R.id.pay_list);
		adapter = new CoverAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// loadCovers only sends the request here; results are added later from the callback, after
		// the adapter already exists.
		loadCovers();
		loadingDialog = new LoadingDialog(getActivity());
		return v;
	}
	private void loadCovers(){
		new CoverListApi().setCallback(new JsonCallback(){
			@Override
			protected void onMessage(String errorMsg) {
				
			}

			@Override
			public void onJson(JSONObject res) {
				try{
					parseCovers(res);
				}catch(JSONException ex){
					ex.printStackTrace();
				}
			}}).send();
	}
	protected void parseCovers(JSONObject response) throws JSONException{
		JSONArray coverUrls = response.getJSONArray("covers");
		// Server covers are marked non-local, so tapping them skips the image upload.
		for(int index = 0;index<coverUrls.length();index++){
			CoverItem item = new CoverItem(coverUrls.getString(index),false);
			adapter.addItem(item);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onImagesSelected(String... picPaths) {
		// Only the first selected path is used. The item is marked local, so a tap uploads it
		// before it becomes the cover.
		CoverItem item = new CoverItem(picPaths[0],true);
		adapter.addItem(item);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CoverItem item = adapter.getCover(position);
		if(item.isLocal){
			// local images are uploaded first, then the returned address is set as cover
			loadingDialog.show();
			// Upload type 3 is passed on as is; the response is used as the address only when
			// the error flag is clear.
			ApiClient.upload(3, item.path, new ApiCallback(){

				@Override
				public void onResult(boolean error, String response) {
					loadingDialog.dismiss();
					// On an upload error the dialog is closed and nothing else happens, so the
					// user can tap again.
					if(error){
						return;
					}
					uploadCover(response);
				}}, null);
		}else{
			uploadCover(adapter.getCover(position).path);
		}
		
	}

}
