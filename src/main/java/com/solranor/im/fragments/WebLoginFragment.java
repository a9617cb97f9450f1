/*
 * Shows one button that either confirms a web login or logs out again, chosen by the "login"
 * argument. The button sends WebpageLogin with the "key" and "sessionID" arguments, or
 * WebpageLogout. On success it sets the app-wide web-login flag and then opens TabActivity or
 * finishes the activity.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.WebpageLogin;
import com.solranor.im.actions.WebpageLogout;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.widgets.VerticalButton;

import org.json.JSONObject;

public class WebLoginFragment extends BaseToolbarFragment implements View.OnClickListener {
    private String sessionId;
    private String key;
    /**
     * Read from the "login" argument in createContentView; it selects the button's text,
     * background and request.
     */
    private boolean loggedIn = false;

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public View createContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.J5, container, false);
        hideRightButton();

        VerticalButton confirmButton = view.findViewById(R.id.Q0);
        confirmButton.setOnClickListener(this);

        Bundle bundle = getArguments();
        // Without arguments there is nothing to confirm, so the activity closes and no view is
        // returned.
        if (bundle == null) {
            getActivity().finish();
            return null;
        }
        if (bundle.getBoolean("login")) {
            loggedIn = true;
            confirmButton.setText(getString(R.string.Bc));
            confirmButton.setBackgroundResource(R.drawable.Bh);
        } else {
            loggedIn = false;
            confirmButton.setText(getString(R.string.Fe));
            confirmButton.setBackgroundResource(R.drawable.Sf);
        }
        key = bundle.getString("key");
        sessionId = bundle.getString("sessionID");
        return view;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.Q0) {
            // When not logged in, the success handler sets the web-login flag before opening
            // TabActivity; when logged in, logout clears the flag and finishes the activity if it
            // is still attached.
            if (!loggedIn) {
                new WebpageLogin().setKey(key).setSessionId(sessionId).prepare(
                        new BaseResponseHandler() {
                            @Override
                            protected void onSuccess(final JSONObject json) {
                                ZugaIM.getInstance().setWebLogin(true);
                                ActivityLauncher.launchActivity(getActivity(), TabActivity.class, true);
                            }
                        }).send();
            } else {
                new WebpageLogout().prepare(new BaseResponseHandler() {
                    @Override
                    protected void onSuccess(final JSONObject json) {
                        ZugaIM.getInstance().setWebLogin(false);
                        if (getActivity() != null)
                            getActivity().finish();
                    }
                }).send();
            }
        }
    }
}
