/*
 * Membership purchase screen for the account given in the arguments: it shows that account's head
 * icon, shows the paid-expiry date only for the signed-in account, and offers three purchase
 * buttons and two help pages. onCreateView reads the arguments and sends a profile request whose
 * ProfileCallback calls showProfileImage. Each purchase button maps to a buy type from 1 to 3,
 * which picks a product id and a price that are bundled for PaymentSelectActivity.
 */
package com.solranor.im.fragments;

import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.solranor.im.R;
import com.solranor.im.activities.PaymentSelectActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.api.ProfileRequest;
import com.solranor.im.helper.AnalyticsHelper;
import com.solranor.im.helper.TimeFormatter;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.manager.ActivityLauncher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberCenterFragment extends Fragment implements View.OnClickListener {

	protected SimpleDraweeView headIcon;
	private long accountId;

	public static final int MODE_LEVEL_1 = 1;
	public static final int MODE_LEVEL_2 = 2;

	public int mode = 0;

	/**
	 * Buy types 1, 2 and 3 each map to their own product id string; any other value returns null.
	 */
	private String getProductId(int buyType) {
		String id = null;
		switch(buyType){
			case 3:
				id = "bainu_android_3";
				break;
			case 2:
				id = "bainu_android_2";
				break;
			case 1:
				id = "bainu_android_1";
				break;
		}
		return id;
	}

	/**
	 * Asks for one profile entry of accountId; the reply reaches showProfileImage through
	 * ProfileCallback.
	 */
	private void requestProfiles() {
		new ProfileRequest()
			.setAccountId(accountId)
			.setCount(1)
			.setCallback(new ProfileCallback(this))
			.send();
	}

	/**
	 * Uses the first entry of the profiles array as the image URI; if the key is missing or the
	 * array is empty, the JSONException is printed and the empty string is parsed instead.
	 */
	void showProfileImage(JSONObject json) {
		String uriString = "";
		try{
			JSONArray array = json.getJSONArray("profiles");
			uriString = array.getString(0);
		}catch(JSONException ex){
			ex.printStackTrace();
		}
		Uri uri = Uri.parse(uriString);
		headIcon.setImageURI(uri);
	}

	/**
	 * Uses the same buy types as getProductId: 1 gives 18, 2 gives 30, 3 gives 40, and any other
	 * value gives 0.
	 */
	private int getPrice(int buyType) {
		int price = 0;
		switch(buyType){
			case 3:
				price = 40;
				break;
			case 2:
				price = 30;
				break;
			case 1:
				price = 18;
				break;
		}
		return price;
	}

	private void openPaymentSelect(int buyType) {
		ActivityLauncher
			.start(getActivity(), 
				PaymentSelectActivity.class, 
				false, 
				buildPaymentBundle(buyType));
	}

	/**
	 * Key to carries the account being paid for, androidID the product id and androidPrice the
	 * price; for buy type 2 that is the type-2 id and 30.
	 */
	private Bundle buildPaymentBundle(int buyType) {

		Bundle bundle = new Bundle();
		bundle.putLong("to", accountId);
		bundle.putString("androidID", getProductId(buyType));
		bundle.putInt("androidPrice", getPrice(buyType));

		return bundle;

	}

	/**
	 * The help and about rows open WebActivity with a url argument and log an analytics event; the
	 * three year buttons map to buy types 1, 2 and 3.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.member_help){
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://www.company.example/wap/help/pay");
			ActivityLauncher.start(getActivity(), WebActivity.class, false,
					bundle);
			AnalyticsHelper.logEvent(getActivity(), "open_html_pay_help");
		}else if(v.getId() == R.id.member_about){
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://www.company.example/wap/help/member");
			ActivityLauncher.start(getActivity(), WebActivity.class, false,
					bundle);
			AnalyticsHelper.logEvent(getActivity(), "open_html_about_member");
		}else if(v.getId() == R.id.member_year_1){
			openPaymentSelect(1);
		}else if(v.getId() == R.id.member_year_2){
			openPaymentSelect(2);
		}else if(v.getId() == R.id.member_year_3){
			openPaymentSelect(3);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.member_center_layout, container, false);
		TextView textView = (TextView)view.findViewById(R.id.text_expire_date);
		headIcon = (SimpleDraweeView)view.findViewById(R.id.headicon);

		view.findViewById(R.id.member_about).setOnClickListener(this);
		view.findViewById(R.id.member_help).setOnClickListener(this);
		view.findViewById(R.id.member_year_1).setOnClickListener(this);
		view.findViewById(R.id.member_year_2).setOnClickListener(this);
		view.findViewById(R.id.member_year_3).setOnClickListener(this);

		// Arguments are required here, since mode and to are read without a null check.
		Bundle bundle = getArguments();

		mode = bundle.getInt("mode");
		accountId = bundle.getLong("to");

		AnalyticsHelper.logEvent(getActivity(), "pay_open");
		Account account = AccountManager.getInstance().getAccount();
		// The expiry date is shown only when the target is the signed-in account and its paid
		// expiry time, compared in milliseconds with currentTimeMillis, is still ahead; otherwise
		// the text view is hidden.
		if(accountId == account.getAccountID() && account.getPaidExpireTime() > System.currentTimeMillis()){
			String times = TimeFormatter.formatFullDate(account.getPaidExpireTime());

			textView.setText(times);

		}else{

			textView.setVisibility(View.GONE);

		}

		requestProfiles();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
