/*
 * Checks a new location's input and sends it to the server. A successful response is parsed into a
 * location and passed back to the view. A position of exactly zero on both axes, or an empty name,
 * stops the request and shows a message dialog instead.
 */
package com.solranor.im.mvp.location.custom;

import android.text.TextUtils;

import com.solranor.im.R;
import com.solranor.im.actions.AddCustomLocation;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.mvp.base.JsonResponseCallback;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.parser.CustomLocationParser;
import com.solranor.im.mvp.net.HttpRequestManager;

public class CustomLocationPresenterImpl extends ListPresenter<CustomLocationContract.CustomLocationView, Void> implements CustomLocationContract.CustomLocationPresenter {

    private final CustomLocationContract.CustomLocationView view;

    public CustomLocationPresenterImpl(CustomLocationContract.CustomLocationView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void submitLocation(String name, String address, String phone, double longitude, double latitude) {
        // Only both coordinates being exactly 0 count as having no position. A single zero
        // coordinate passes.
        if (longitude == 0 && latitude == 0) {
            new ConfirmDialogFragment().setTitle(R.string.d2).setPositiveText(R.string.T2).showOnTopActivity();
            return;
        }
        // Both null and empty names are rejected.
        if (TextUtils.isEmpty(name)) {
            new ConfirmDialogFragment().setTitle(R.string.t2).setPositiveText(R.string.T2).showOnTopActivity();
            return;
        }
        // The response fills a fresh CustomLocationParser, and only that parsed result is handed
        // to the view.
        HttpRequestManager.getInstance().attachToView(view, new AddCustomLocation().setLocation(new CustomLocationParser(name, address, phone, longitude, latitude)), new JsonResponseCallback<CustomLocationParser>(new CustomLocationParser()) {
            @Override
            public void onDataReceived(CustomLocationParser result) {
                view.onLocationSubmitted(result);
            }
        });
    }

    @Override
    public MvpView getView() {
        return view;
    }
}
