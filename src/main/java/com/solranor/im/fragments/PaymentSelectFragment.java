/*
 * Lists payment methods for a product and starts the chosen one. onCreateView reads the recipient,
 * product ID and price from the arguments, builds the adapter and then fills it with two options.
 * Tapping a row either hands off to a payment client, which reports start and end back here to
 * show or hide a loading dialog, or opens a web payment page in a separate activity.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.common.core.payment.PaymentClient;
import com.common.core.payment.PaymentListener;
import com.common.core.payment.PaymentResult;
import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.helper.AnalyticsHelper;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.manager.ActivityLauncher;

public class PaymentSelectFragment extends Fragment implements
		AdapterView.OnItemClickListener,PaymentListener {
	private PaymentAdapter adapter;
	private ListView listView;
	private long recipientId;
	private String productId;
	String currency;
	private long accountId;
	private int price;
	private LoadingDialog loadingDialog;
	public PaymentSelectFragment() {
	}
	/**
	 * Each option gets the same price taken from the arguments. Rows appear in insertion order, so
	 * position 0 is the ALIPAY entry and position 1 the UNION entry.
	 */
	private void addPaymentOptions(){
		PaymentOption pay1 = new PaymentOption(this);
		pay1.label = getString(R.string.alipay_description);
		pay1.type = PaymentType.ALIPAY;
		pay1.price = price;
		adapter.addOption(pay1);
		PaymentOption pay2 = new PaymentOption(this);
		pay2.label = getString(R.string.unionpay_description);
		pay2.type = PaymentType.UNION;
		pay2.price = price;
		adapter.addOption(pay2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.payment_selection_layout,container,false);
		listView = (ListView)v.findViewById(R.id.payment_selection_list);
		adapter = new PaymentAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		Bundle args = getArguments();
		recipientId = args.getLong("to");
		productId = args.getString("androidID");
		price = args.getInt("androidPrice");
		loadingDialog = new LoadingDialog(getActivity());
		accountId = AccountManager.getInstance().getAccount().getAccountID();
		currency = getString(R.string.currency_cn);
		// Options are added only after price is read, because addPaymentOptions copies the price
		// into each option.
		addPaymentOptions();
		AnalyticsHelper.logEvent(getActivity(), "open_pay_select_activity");
		return v;
	}

	@Override
	public void onPaymentResult(PaymentResult code) {
		
	}

	/**
	 * Called by the payment client that was given this fragment as listener; the dialog created in
	 * onCreateView stays shown until onPaymentEnd dismisses it.
	 */
	@Override
	public void onPaymentStart() {
		loadingDialog.show();
		
	}

	@Override
	public void onPaymentEnd() {
		loadingDialog.dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		PaymentOption opt = adapter.getOption(position);
		if(opt.type == PaymentType.ALIPAY){
			PaymentClient compat = new PaymentClient(getActivity(),this);
			compat.pay(productId, accountId, recipientId);
			AnalyticsHelper.logEvent(getActivity(), "open_pay_select_alipay");
		}else if(opt.type == PaymentType.UNION){
			// The page address embeds the account's mobile number and the product ID as path
			// segments, and WebActivity receives it under the "url" key.
			String url = "https://pay.appvendor.example/wapay/index/index/mobile/"+AccountManager.getInstance().getAccount().getMobile()+"/channel/partner/pid/"+productId;
			Bundle args = new Bundle();
			args.putString("url", url);
			ActivityLauncher.start(getActivity(), WebActivity.class, false, args);
			// This branch logs its own UnionPay event name.
			AnalyticsHelper.logEvent(getActivity(), "open_pay_select_unionpay");
		}else if(opt.type ==PaymentType.SMS ){
			
		}
	}

}
