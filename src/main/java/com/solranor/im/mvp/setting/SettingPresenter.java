/*
 * Drives the settings list from the signed-in account's certification state. The constructor reads
 * the stored state and styles the view: a drawable, a color and an optional nickname text. For
 * states 1 to 4 it also asks the upload repository for the profile, which calls back into
 * onListLoaded with task 0. That result shows the phone and the attribute items, and re-runs the
 * styling whenever the server status differs from the stored one.
 */
package com.solranor.im.mvp.setting;

import android.os.Build;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.ListPresenter;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.bean.KeyValuePair;
import com.solranor.im.mvp.bean.UserProfile;
import com.solranor.im.utils.ResourceUtils;

import java.util.List;

public class SettingPresenter extends ListPresenter<SettingsListView, UserProfile> {
    private final SettingsListView view;
    private final FileUploader model;
    /**
     * Last certification state that was applied to the view; onListLoaded compares the server
     * status against it, and it stays 0 when no account exists at construction.
     */
    private short certification;

    public SettingPresenter(@NonNull SettingsListView view) {
        super(view);
        this.view = view;

        // The model calls this presenter back; loadProfile passes task id 0, which is the only id
        // onListLoaded accepts.
        model = new UploadRepository();

        Account account = AccountManager.getInstance().getAccount();
        // With no signed-in account, nothing is cleared, styled or loaded.
        if (account == null) {
            return;
        }
        certification = account.getCertification();
        view.clearItems();
        applyCertificationStyle(certification);
    }

    /**
     * Maps a state to a drawable, a color and an optional string, then loads the profile only for
     * states 1 to 4; for example, state 3 gives drawable lj, color b0, no text and a reload, while
     * state 7 falls to default with text od and no reload.
     */
    private void applyCertificationStyle(short certification) {
        int notify;
        int text;
        int color;
        boolean refresh = true;
        switch (certification) {
            case 1:
                notify = R.drawable.kj;
                // On API 23 and later the two-argument getColor is used with a null theme; older
                // releases only have the single-argument form.
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZugaIM.getInstance().getResources().getColor(R.color.i0, null) : ZugaIM.getInstance().getResources().getColor(R.color.i0);
                text = 0;
                break;
            case 2:
                notify = R.drawable.kj;
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZugaIM.getInstance().getResources().getColor(R.color.i0, null) : ZugaIM.getInstance().getResources().getColor(R.color.i0);
                text = R.string.Vd;
                break;
            case 3:
                notify = R.drawable.lj;
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZugaIM.getInstance().getResources().getColor(R.color.b0, null) : ZugaIM.getInstance().getResources().getColor(R.color.b0);
                text = 0;
                break;
            case 4:
                notify = R.drawable.kj;
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZugaIM.getInstance().getResources().getColor(R.color.i0, null) : ZugaIM.getInstance().getResources().getColor(R.color.i0);
                text = R.string.Vd;
                break;
            default:
                // any other state: show the hint text and do not reload the profile
                notify = R.drawable.kj;
                color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ZugaIM.getInstance().getResources().getColor(R.color.b0, null) : ZugaIM.getInstance().getResources().getColor(R.color.b0);
                text = R.string.od;
                refresh = false;
        }
        view.showNotify(notify);
        view.showGender(color);
        // A text of 0 means the state has no nickname string, as in cases 1 and 3, so the current
        // nickname is left as it is.
        if (text != 0) {
            view.showNickname(ResourceUtils.getString(text));
        }
        // This reload cannot repeat forever on a steady status, because onListLoaded restyles only
        // when the status differs from the stored value.
        if (refresh) {
            loadAccountInfo();
        }
    }

    private void loadAccountInfo() {
        model.loadProfile(0, this);
    }

    @Override
    public MvpView getView() {
        return view;
    }

    @Override
    protected void onListLoaded(int taskId, List<UserProfile> data, boolean merge) {
        // Results for any other task id are ignored.
        if (taskId != 0) {
            return;
        }
        if (data != null && !data.isEmpty()) {
            UserProfile profile = data.get(0);
            if (profile != null) {
                String phone = profile.getDescription();
                if (phone != null) {
                    view.showPhone(phone);
                }

                // The status is narrowed to short, so only its low 16 bits count; for example,
                // 65537 becomes 1.
                short certification = (short) profile.getStatus();
                // The stored value is updated before restyling, so the profile load that restyling
                // may start returns the same status and stops here.
                if (this.certification != certification) {
                    view.clearItems();
                    this.certification = certification;
                    applyCertificationStyle(certification);
                }

                // A null or empty attribute list leaves the items already shown unchanged.
                List<KeyValuePair<String>> items = profile.getAttributes();
                if (items != null && !items.isEmpty()) {
                    view.showItems(items);
                }
            }
        }
    }
}
