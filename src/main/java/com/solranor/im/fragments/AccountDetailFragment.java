/*
 * Shows one account's profile: a horizontal strip of profile photos, badges for gender and age,
 * visitors and distance, a membership icon, and a list of label and value rows with a moments
 * entry between spacer rows. When isSelf is true, everything is bound from the account held by
 * AccountManager. Otherwise the cached AccountSimple from AccountHelper is shown at once, and a
 * ProfileRequest then rebuilds the rows from the server JSON. Tapping a photo opens
 * ImageViewerActivity over the current profiles array. Tapping the moments row opens
 * PersonalMomentActivity with accountId and coverUrl.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.activities.ImageViewerActivity;
import com.solranor.im.activities.PersonalMomentActivity;
import com.solranor.im.activities.TitlebarActivity;
import com.solranor.im.api.ProfileRequest;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.IconCountHorizontal;
import com.solranor.im.components.ImageViewerSettings;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.FormatUtils;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailFragment extends BaseFragment implements ItemClickListener {

	private HeadListAdapter headAdapter;
	MessageListAdapter detailAdapter;

	private Account account;
	private View rootView;
	private IconCountHorizontal sexAgeView, visitorView, distanceView;
	String coverUrl;
	/**
	 * Id that marks the moments row; profile rows use id 0, so the detail click listener only
	 * reacts to that row.
	 */
	private final int momentType = -2;
	long accountId = 0;

	private boolean isSelf = false;

	/**
	 * Photo URLs shown in the head strip; onItemClick passes this array to the image viewer, so it
	 * must stay in step with headAdapter.
	 */
	private JSONArray profiles;

	/**
	 * Distances under 100 all show as "100m", including the -1 passed when the JSON has no
	 * distance. From 1000 up, integer division drops the remainder: 2500 gives "2km", while 450
	 * gives "450m".
	 */
	private String formatDistance(int distance) {
		if (distance < 100) {
			return "100m";
		}

		if (distance >= 1000) {
			return (distance / 1000) + "km";
		} else {
			return distance + "m";
		}
	}

	/**
	 * Gender 1 gets the male styling and any other value gets the female one. The title is set
	 * only when zugaID is non-null, and only if the host activity is a TitlebarActivity, since the
	 * cast requires it.
	 */
	private void bindProfileHeader(int distance, int sex, int age,
								   String zugaID, int visitor, boolean isVip) {
		if (isSelf) {
			distanceView.setVisibility(View.GONE);
		} else {
			distanceView.setIconAndText(R.drawable.item_bg_transparent, R.drawable.profile_distance,
					formatDistance(distance));
		}

		if (sex == 1) {
			sexAgeView.setIconAndText(R.drawable.gender_bg_male, R.drawable.profile_gender_male,
					"" + age);
		} else {
			sexAgeView.setIconAndText(R.drawable.gender_bg_female, R.drawable.profile_gender_female,
					"" + age);
		}

		if (zugaID != null) {
			TitlebarActivity titlebarActivity = (TitlebarActivity) getActivity();
			if (titlebarActivity != null) {
				titlebarActivity.setTitle(zugaID);
			}
		}

		visitorView.setIconAndText(R.drawable.visitor_bg, R.drawable.profile_visitor,
				"" + visitor);

		int memberStatus = isVip ? R.drawable.icon_ismember
				: R.drawable.icon_notmember;

		((ImageView) rootView.findViewById(R.id.member_status))
				.setImageResource(memberStatus);
	}

	private void addProfileItem(int fieldType, int nameId, String value) {
		// Returns early once the fragment is detached, because getResources needs an attached
		// fragment, and also for null or empty values, so absent fields leave no blank rows.
		if (!isAdded() || TextUtils.isEmpty(value)) {
			return;
		}

		ListItem item = new ListItem();
		// Id 0 keeps profile rows from matching momentType in the detail click listener.
		item.setId(0);
		item.setLabel(getResources().getString(nameId));
		item.setPreview(value);
		// the older field list's row (0) is MessageListAdapter's label with its preview (5)
		item.setViewType(fieldType == 0 ? 5 : fieldType);
		item.setClickable(false);

		detailAdapter.addItem(item);
	}

	/**
	 * Fills the view from the locally cached summary while the network request is pending. Only
	 * one photo is known, so profiles holds just that image. The header gets distance 0 (shown as
	 * "100m"), 0 visitors and the non-member icon.
	 */
	private void loadAccount(long id) {
		AccountSimple accountSimple = AccountHelper.findAccount(id);
		if (accountSimple != null) {
			headAdapter.addImage(accountSimple.getProfile());
			headAdapter.refresh();

			profiles = new JSONArray();
			profiles.put(accountSimple.getProfile());

			addMomentItem();

			addProfileItem(0, R.string.text_name, accountSimple.getNickName());

			int age = FormatUtils.getAgeFromBirthday(accountSimple.getBirthday());
			bindProfileHeader(0, accountSimple.getGender(), age,
					accountSimple.getZugaID(), 0, false);

			if (accountSimple.getSurName() != null) {
				addProfileItem(0, R.string.text_last_name,
						accountSimple.getSurName());
			}

			addProfileItem(0, R.string.text_marriage,
					FormatUtils.getOptionLabel(getActivity(), accountSimple.getMarriage()));
			if (accountSimple.getBirthday() != null) {
				addProfileItem(0, R.string.text_birthday,
						accountSimple.getBirthday());
			}
			addProfileItem(0, R.string.text_sign_time,
					TimeFormatter.format("yyyy-MM-dd",accountSimple.getSigninTime()));

			detailAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Clears the strip first so repeated calls do not stack images. The passed array also replaces
	 * the profiles field, so the viewer opens the same list the strip shows.
	 */
	private void applyProfiles(JSONArray profiles)
			throws JSONException {
		headAdapter.clear();

		this.profiles = profiles;
		for (int i = 0; i < profiles.length(); i ++) {
			headAdapter.addImage(profiles.getString(i));
		}

		headAdapter.refresh();
	}

	private void applyProfileJson(JSONObject json) throws JSONException  {
		// Saves the JSON through AccountHelper before binding. The clear then drops the rows
		// loadAccount added, so each row appears once.
		AccountHelper.saveAccount(json);

		detailAdapter.clearItems();

		int age = 0;
		if (json.has("birthday")) {
			age = FormatUtils.getAgeFromBirthday(json.getString("birthday"));
		}
		int visitor = 0;
		if (json.has("visit")) {
			visitor = json.getInt("visit");
		}

		// status, gender, profiles, nickName, marriage and signinTime are read without a has
		// check, so a missing key throws JSONException. Rows added before that point stay, and the
		// callback catches the exception.
		boolean isVip = json.getInt("status") == 1;

		bindProfileHeader(json.has("distance") ? json.getInt("distance") : -1,
				json.getInt("gender"), age,
				json.has("zugaID") ? json.getString("zugaID")
						: "", visitor, isVip);

		applyProfiles(json.getJSONArray("profiles"));

		addMomentItem();

		addProfileItem(0, R.string.text_name, json.getString("nickName"));
		if(json.has("surName"))
			addProfileItem(0, R.string.text_last_name,
					json.getString("surName"));
		if(json.has("address"))
			addProfileItem(0, R.string.text_hometown, json.getString("address"));

		addProfileItem(0, R.string.text_marriage,
				FormatUtils.getOptionLabel(getActivity(), json.getInt("marriage")));

			if (json.has("interest")) {
			addProfileItem(0, R.string.text_interest, json.getString("interest"));
			}
			if (json.has("profession")) {
			addProfileItem(0, R.string.text_job, json.getString("profession"));
			}
			if (json.has("introduction")) {
			addProfileItem(0, R.string.text_introduction,
					json.getString("introduction"));
			}
			if (json.has("signature")) {
			addProfileItem(0, R.string.text_signature,
					json.getString("signature"));
			}
			if (json.has("birthday")) {
			addProfileItem(0, R.string.text_birthday, json.getString("birthday"));
			}

			// Kept for the moments click, which passes it as "cover"; it stays null if no response
			// carried a cover.
			if (json.has("cover")) {
			coverUrl = json.getString("cover");
			}
			addProfileItem(0, R.string.text_sign_time,
					TimeFormatter.format("yyyy-MM-dd", json.getLong("signinTime")));

		detailAdapter.notifyDataSetChanged();
	}

	private void bindLocalAccount() {
		long time = System.currentTimeMillis();
		// Membership holds while the paid expiry timestamp is later than the current time in
		// milliseconds.
		boolean isVip = account.getPaidExpireTime() - time > 0;
		bindProfileHeader(0, account.getGender(),
				FormatUtils.getAgeFromBirthday(account.getBirthday()),
				account.getZugaID(), account.getVisit(), isVip);

		try {
			// An empty array leaves the strip untouched. A parse failure is printed, and the
			// remaining rows are still added below.
			JSONArray profiles = new JSONArray(account.getProfiles());
			if (profiles.length() != 0) {
				applyProfiles(profiles);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addMomentItem();

		// Empty local fields are skipped by addProfileItem, so only filled-in values become rows.
		addProfileItem(0, R.string.text_last_name,
				account.getSurName());
		addProfileItem(0, R.string.text_hometown, account.getAddress());

		addProfileItem(
				0,
				R.string.text_marriage,
				FormatUtils.getOptionLabel(getActivity(),
						account.getMarriage()));
		addProfileItem(0, R.string.text_interest, account.getInterest());
		addProfileItem(0, R.string.text_job, account.getProfession());
		addProfileItem(0, R.string.text_introduction,
				account.getIntroduction());
		addProfileItem(0, R.string.text_signature, account.getSignature());
		addProfileItem(0, R.string.text_birthday, account.getBirthday());
		addProfileItem(0, R.string.text_sign_time,
				TimeFormatter.format("yyyy-MM-dd",
						account.getSigninTime()));

		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * The moments row sits between two spacer rows. Like addProfileItem, it adds nothing once the
	 * fragment is detached.
	 */
	private void addMomentItem() {
		if (!isAdded()) {
			return;
		}

		addSpacerItem();

		ListItem item = new ListItem();
		item.setId(momentType);
		// the older field list's icon row (1) is MessageListAdapter's icon with its label (0)
		item.setViewType(0);
		item.setIconDrawableId(R.drawable.icon_moment);
		item.setLabel(getString(R.string.moment));
		item.setClickable(true);
		detailAdapter.addItem(item);

		addSpacerItem();
	}

	private void addSpacerItem() {
		ListItem item = new ListItem();
		// the older field list's spacer (-1) is MessageListAdapter's separator without text (3)
		item.setViewType(3);
		detailAdapter.addItem(item);
	}

	/**
	 * Re-reads the current account and rebuilds the rows, but only when isSelf is true. The photo
	 * strip is replaced only if the stored profiles array is non-empty.
	 */
	public void refreshSelfAccount() {
		if (isSelf) {
			account = AccountManager.getInstance().getAccount();
			detailAdapter.clearItems();
			bindLocalAccount();
		}
	}

	@Override
	public void onItemClick(View parent, int position, long id) {
		// The strip position indexes into profiles, so the viewer opens on the tapped photo. The
		// settings travel as a string under "setting".
		Bundle bundle = new Bundle();
		ImageViewerSettings imageViewerSettings = new ImageViewerSettings()
				.setImages(profiles).setShowIndicator(true).setZoomable(true).setMode(ImageViewerActivity.MODE_VIEW)
				.setPosition(position).setFullScreen(true);
		bundle.putString("setting", imageViewerSettings.toString());
		ActivityLauncher.startActivity(getActivity(), ImageViewerActivity.class, false, bundle);
	}

	@Override
	public void onItemLongClick(View parent, int position, long id) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.userinfo_layout, container,
				false);

		sexAgeView = rootView.findViewById(R.id.sex_age);
		visitorView = rootView.findViewById(R.id.visitor);
		distanceView = rootView.findViewById(R.id.distance);

		account = AccountManager.getInstance().getAccount();

		// getArguments must be non-null. An id of 0 finishes the host activity, but view setup
		// still continues and the view is returned.
		accountId = getArguments().getLong("accountID");
		if (accountId == 0) {
			getActivity().finish();
		}

		HorizontalListView headList = rootView.findViewById(R.id.head_list);
		headList.setOnItemClickListener(this);
		headAdapter = new HeadListAdapter(this);
		headList.setAdapter(headAdapter);

		detailAdapter = new MessageListAdapter();
		HorizontalListView detailList = rootView.findViewById(R.id.detail_list);
		detailList.setAdapter(detailAdapter);
		detailList.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(View parent, int position, long id) {
				// Only the row carrying momentType opens moments; profile and spacer rows ignore
				// taps.
				if (detailAdapter.getItem(position).getId() == momentType) {
					Bundle bundle = new Bundle();
					bundle.putLong("accountID", accountId);
					bundle.putString("from", "AccountDetailActivity");
					bundle.putString("cover",coverUrl);

					ActivityLauncher.startActivity(getActivity(),
							PersonalMomentActivity.class, false, bundle);
				}
			}

			@Override
			public void onItemLongClick(View parent, int position, long id) {
			}
		});

		if (isSelf) {
			bindLocalAccount();
		} else {
			// Shows cached data at once; when the response arrives, applyProfileJson clears and
			// replaces those rows.
			loadAccount(accountId);
			new ProfileRequest()
					.setType(1)
					.setAccountId(accountId)
					.setCallback(new JsonCallback() {
						@Override
						protected void onMessage(String text) {
						}

						@Override
						public void onJson(JSONObject json) {
							// Parse errors are printed only, leaving whatever rows were already
							// added in place.
							try {
								applyProfileJson(json);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}).send();
		}

		return rootView;
	}
}
