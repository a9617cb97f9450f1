/*
 * Fills the name and mobile views from the status the SettingsPresenterImpl presenter delivers,
 * and turns the mobile view into the button that starts the deletion check. A tap calls the
 * presenter's onSignOutFailed, and its result returns through showMobileInfo, which opens the
 * sign-in screen with the mobile data.
 */
package com.solranor.im.mvp.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.mvp.bean.parser.AlertMessage;
import com.solranor.im.mvp.bean.parser.MobileParser;
import com.solranor.im.mvp.sign.SignInFragment;
import com.solranor.widgets.VerticalTextView;

/**
 * Account deletion: shows the server's deletion notice and, when its button is tapped, starts the
 * checks (password, then a code sent to the mobile) whose tokens delete the account.
 */
public class DestroyAccountFragment extends BaseToolbarFragment<SignOutView> implements MobileSettingView {
    private VerticalTextView nameView;
    private VerticalTextView mobileView;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.D1, container, false);
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(R.id.C1);
        mobileView = view.findViewById(R.id.B1);
        // The presenter is started only after both views are bound, because the status callback
        // writes into them.
        presenter.onStart2();
    }

    @Override
    protected SignOutView createPresenter() {
        return new SettingsPresenterImpl(this);
    }

    private void onMobileClick(View view){
        // Asks the presenter to fetch the mobile info for the deletion check behind a wait
        // indicator; the answer arrives in showMobileInfo.
        presenter.onSignOutFailed();
    }

    @Override
    public void showMobileInfo(MobileParser mobileParser) {
        // mobileParser is null when the server reply had no mobile entry, so the sign-in screen
        // can receive null under "mobile".
        Bundle bundle = new Bundle();
        bundle.putParcelable("mobile", mobileParser);
        bundle.putString("popToTag", "DestroyAccountFragment");
        startFragment(SignInFragment.class, bundle);
    }

    @Override
    public void showMobileStatus(AlertMessage info) {
        nameView.setText(info.getContent());
        mobileView.setText(info.getButton());
        // The listener is attached only once the status has loaded, so the button does nothing
        // before then.
        mobileView.setOnClickListener(view -> onMobileClick(view));
    }
}
