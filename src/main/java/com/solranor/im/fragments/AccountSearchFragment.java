/*
 * Lets the user type a query and, on the keyboard's editor action, sends it as an account search;
 * a successful reply is stored and the matching account's detail screen is opened. The progress
 * dialog built in createContentView is shown before each request and dismissed on both the error
 * and success paths, so the view must be created before any search can run.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solranor.im.R;
import com.solranor.im.actions.AccountSearchAction;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.AccountSimple;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSearchFragment extends BaseToolbarFragment implements TextView.OnEditorActionListener, View.OnClickListener {

    private ProgressTextDialog progressDialog4;
    private EditText searchInput;

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.L4, viewGroup, false);
        searchInput = view.findViewById(R.id.I8);
        ImageButton searchBtn = view.findViewById(R.id.J8);
        searchBtn.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        progressDialog4 = new ProgressTextDialog(getActivity());
        hideRightButton();
        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An empty field consumes the action without sending a request, so pressing the key on a
        // blank input does nothing visible.
        if (v.length() == 0) {
            return true;
        }
        search(v.getText().toString());
        // Returning true in both branches marks every editor action as handled by this listener.
        return true;
    }

    private void search(String text) {
        progressDialog4.show();
        new AccountSearchAction().setText(text).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String message) {
                progressDialog4.dismiss();
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                progressDialog4.dismiss();
                try {
                    // The reply is stored through AccountSimple before its ID is read; if
                    // "accountID" is missing, the catch below logs the exception and no detail
                    // screen opens.
                    AccountSimple.insert(jsonObject);
                    long accountId = jsonObject.getLong("accountID");
                    // The reply's searchType is mapped to the launcher's code: 0 becomes 5 and 1
                    // becomes 4, while any other value or a missing key leaves 0.
                    int searchType = 0;
                    if (jsonObject.has("searchType")) {
                        int st = jsonObject.getInt("searchType");
                        if (st == 0) {
                            searchType = 5;
                        } else if (st == 1) {
                            searchType = 4;
                        }
                    }
                    ActivityLauncher.openAccountDetail(getActivity(), accountId, searchType);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();
    }
}
