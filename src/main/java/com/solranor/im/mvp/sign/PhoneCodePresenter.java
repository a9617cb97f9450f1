/*
 * Drives the code screen's confirm dialog. onCodeSent and onCodeFailed both show a dialog titled
 * with the phone, and only the one from onCodeFailed may open the find-password web page. Choice 0
 * reports the country code and phone back through onPhoneChecked. The countryCode and phone fields
 * are inherited from SignInPresenter.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;

import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.utils.ResourceUtils;

public class PhoneCodePresenter
        extends SignInPresenter<CodeContract2.View2<String>>
        implements CodeContract2.Presenter {

    protected PhoneCodePresenter(CodeContract2.View2<String> view) {
        super(view);
    }

    @Override
    protected boolean isEventBusEnabled() {
        return false;
    }

    private void showConfirmDialog(boolean cancellable) {
        // Does nothing when the view is gone; the dialog is shown over whichever activity is on
        // top, not through the view.
        if (viewRef.get() == null) {
            return;
        }
        new ConfirmDialogFragment()
                .setTitle(ResourceUtils.getString(R.string.ma, phone))
                .setPositiveText(R.string.R2)
                .setNegativeText(R.string.o2)
                .setResultListener(choice -> onDialogChoice(cancellable, choice))
                .showOnTopActivity();
    }

    private void onDialogChoice(boolean cancellable, int choice) {
        // Choice 0 goes on with the phone. Any other choice opens the localized find-password page
        // in WebActivity, but only for a cancellable dialog whose view is still live.
        if (choice == 0) {
            if (viewRef.get() != null) {
                viewRef.get().onPhoneChecked(countryCode, phone);
            }
        } else {
            if (cancellable && viewRef.get() != null) {
                // open url
                Bundle args = new Bundle();
                String url = String.format(
                        "https://docs.example/web/document/find_password/lang/%s",
                        DeviceInfoUtils.getLanguageCode()
                );
                args.putString("url", url);
                viewRef.get().startActivity(WebActivity.class, false, args);
            }
        }
    }

    @Override
    public void onCodeSent() {
        showConfirmDialog(false);
    }

    @Override
    public void onCodeFailed() {
        showConfirmDialog(true);
    }
}
