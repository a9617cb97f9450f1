/*
 * Shows an official account's avatar, nickname and introduction for the "officialID" argument. The
 * layout is inflated first, and the method returns null when there are no arguments. Otherwise a
 * cacheable OfficialFindAction fetches the profile and fills the three views on success.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solranor.im.R;
import com.solranor.im.actions.OfficialFindAction;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.image.ImageLoader;
import com.solranor.widgets.VerticalTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialProfileFragment extends BaseToolbarFragment {

    ImageView avatarView;

    VerticalTextView nicknameView;

    VerticalTextView introductionView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.Y3, container, false);
        hideRightButton();

        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }

        final long officialId = bundle.getLong("officialID");
        avatarView = (ImageView) contentView.findViewById(R.id.Q6);
        nicknameView = (VerticalTextView) contentView.findViewById(R.id.R6);
        introductionView = (VerticalTextView) contentView.findViewById(R.id.P6);

        OfficialFindAction action = new OfficialFindAction();
        // A response missing "nickName", "profile" or "introduction" throws before any view is
        // set, so all three views stay empty.
        action.setCacheable(true).setOfficialId(officialId).prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject data) {
                try {
                    String nickName = data.getString("nickName");
                    String profile = data.getString("profile");
                    String introduction = data.getString("introduction");

                    // "profile" holds the avatar image address.
                    ImageLoader.newBuilder().load2(profile).enableCdn().loadIntoViewScaled(avatarView, avatarView);
                    nicknameView.setText(nickName);
                    introductionView.setText(introduction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).send();

        return contentView;
    }

    @Override
    protected void onRightButtonClick() {

    }
}
