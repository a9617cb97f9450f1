/*
 * Searches for an account by keyword and opens its profile page, and offers invitations through
 * the contact list or WeChat sharing. A search shows a loading dialog, which both success and
 * error callbacks dismiss. On success the account is saved through AccountHelper before its page
 * is opened. The invite buttons darken while pressed by applying a color matrix to their
 * backgrounds.
 */
package com.solranor.im.fragments;

import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.actions.AccountSearchAction;
import com.solranor.im.activities.ContactListActivity;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.AnalyticsHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.WeChatShare;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, TextView.OnEditorActionListener {

    private EditText searchInput;

    /**
     * A 4x5 color matrix that keeps each channel's scale but shifts red, green and blue by -100 on
     * the 0–255 scale. Alpha is unchanged, so the button looks darker.
     */
    public static final float[] DIM_MATRIX = {
            1.0f, 0.0f, 0.0f, 0.0f, -100.0f,
            0.0f, 1.0f, 0.0f, 0.0f, -100.0f,
            0.0f, 0.0f, 1.0f, 0.0f, -100.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

    /**
     * Passes every color through unchanged. Applying it undoes the darkening.
     */
    public static final float[] IDENTITY_MATRIX = {
            1.0f, 0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f, 0.0f };

    LoadingDialog loadingDialog;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.search_account_layout, container, false);

		searchInput = (EditText) v.findViewById(R.id.search_account_input);
        ImageButton searchButton = (ImageButton) v.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		searchInput.setOnEditorActionListener(this);

		ImageButton inviteContact = (ImageButton) v.findViewById(R.id.invite_contact);
		inviteContact.setOnTouchListener(this);
		inviteContact.setOnClickListener(this);

		ImageButton inviteWechatCircle = (ImageButton) v.findViewById(R.id.invite_wechat_circle);
		inviteWechatCircle.setOnTouchListener(this);
		inviteWechatCircle.setOnClickListener(this);

		ImageButton inviteWechat = (ImageButton) v.findViewById(R.id.invite_wechat);
		inviteWechat.setOnTouchListener(this);
		inviteWechat.setOnClickListener(this);

		AnalyticsHelper.trackEvent(getActivity(), "open_add_friend_page");

		// Created once per view. searchAccount reuses it for each search.
		loadingDialog = new LoadingDialog(getActivity());
		return v;
	}
	
	private void searchAccount(String keyword) {
		loadingDialog.show();
		AnalyticsHelper.trackEvent(getActivity(), "action_search_account");
		new AccountSearchAction().setText(keyword).prepare(new BaseResponseHandler() {
			
			@Override
			protected void onSuccess(JSONObject jsonObject) {
				loadingDialog.dismiss();

				try {
					// The account is saved before its id is read. A response without "accountID"
					// still saves the account, then throws, is caught, and opens nothing.
					AccountHelper.saveAccount(jsonObject);
					long accountId = jsonObject.getLong("accountID");
					int source = 0;

					// the search type decides which source the profile page is opened with
					if (jsonObject.has("searchType")) {
						int searchType = jsonObject.getInt("searchType");
						// For example, searchType 0 opens with source 5 and searchType 1 with
						// source 4. Any other value, or no "searchType", keeps 0.
						if (searchType == 0) {
							source = 5;
						} else if (searchType == 1) {
							source = 4;
						}
					}
					ActivityLauncher.open(getActivity(), accountId, source);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onError(String errMsg) {
				loadingDialog.dismiss();
			}
			
		}).send();
	}

	@Override
	public void onClick(View v) {
        // The share text is loaded on every click, including clicks that do not share.
        String url = getString(R.string.wechat_share_text);
		if (v.getId() == R.id.invite_contact) {
			ActivityLauncher.open(getActivity(), ContactListActivity.class, false);
		} else if (v.getId() == R.id.invite_wechat_circle) {
			WeChatShare.getInstance().sendText(getActivity(), 1, url);
			AnalyticsHelper.trackEvent(getActivity(), "share_timeline_start");
		} else if (v.getId() == R.id.invite_wechat) {
			WeChatShare.getInstance().sendText(getActivity(), 0, url);
			AnalyticsHelper.trackEvent(getActivity(), "share_weixin_start");
		} else if (v.getId() == R.id.search_button) {
			// An empty field sends no request.
			if (searchInput.length() != 0) {
				searchAccount(searchInput.getText().toString());
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Any action other than a press restores the normal color, including release and cancel.
		// Returning false lets the click listener still fire.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(DIM_MATRIX));
		} else {
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(IDENTITY_MATRIX));
		}
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		// A null event, as with some soft-keyboard actions, or a key press searches, so a key
		// release does not search a second time. Returning true consumes every editor action, even
		// when the field is empty.
		if (v.length() != 0 && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
			searchAccount(v.getText().toString());
		}
		
		return true;
	}
}
