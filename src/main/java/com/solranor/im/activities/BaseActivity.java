package com.solranor.im.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solranor.im.R;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.fragments.BaseFragment;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.manager.ReceiverManager;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.ChoiceStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's activities. It hosts the app's fragments in the container that getFragmentContainerId() names
 * (none here: hosts override it), hands a fragment's result to the fragment that asked for it, shows the chosen
 * language, lets a screen take the whole display, and is the MVP view of its presenter.
 */
public abstract class BaseActivity<P extends Lifecycle> extends AppCompatActivity
        implements MvpView, BaseFragment.OnFragmentResultCallback {

    /**
     * Created during construction, before subclass fields are assigned, so createPresenter() overrides must not
     * read their own fields.
     */
    public final P presenter = createPresenter();
    private ProgressTextDialog waitingDialog;
    /** The tag of a fragment started for a result -> the tag of the fragment that asked for it and the request code. */
    private final Map<String, Object[]> resultRequests = new HashMap<>();

    @Nullable
    protected P createPresenter() {
        return null;
    }

    /**
     * @return the id of the view that holds this activity's fragments, 0 when it holds none
     */
    public int getFragmentContainerId() {
        return 0;
    }

    /**
     * @return whether the window lays out over the whole display, status bar and cutout included
     */
    protected boolean isFullscreenAllowed() {
        return false;
    }

    /**
     * Resources follow the language chosen in the app (ChoiceStore), not the device's.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Configuration config = newBase.getResources().getConfiguration();
        super.attachBaseContext(newBase.createConfigurationContext(ChoiceStore.updateConfiguration(newBase, config)));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullscreenAllowed()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                getWindow().getAttributes().layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideWaitingDialog();
        ConfirmDialogFragment.dismissAllIn(this);
        HttpRequestManager.getInstance().cancelForActivity(this);
        ReceiverManager.getInstance().unregisterActivityReceivers(this);
        if (presenter != null) {
            presenter.detach();
        }
    }

    /** The keys go to the screen shown first (BaseFragment.onBackKeyPressed); what it leaves is the activity's. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // a back key held down goes back once
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() > 0) {
            return true;
        }
        BaseFragment top = getBaseFragment();
        if (top != null && top.onBackKeyPressed(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the screen's first fragment into the container, with no back-stack entry: backing out of it leaves the
     * activity. A fragment restored with the activity is kept.
     */
    public <T extends Fragment> T loadMainFragment(@NonNull Class<T> cls, @Nullable Bundle args) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment restored = fragmentManager.findFragmentByTag(cls.getName());
        if (cls.isInstance(restored)) {
            return cls.cast(restored);
        }
        T fragment = cls.cast(fragmentManager.getFragmentFactory().instantiate(getClassLoader(), cls.getName()));
        fragment.setArguments(args);
        showFragment(fragment);
        return fragment;
    }

    public <T extends Fragment> T showFragment(@NonNull Class<T> cls, @Nullable Bundle args) {
        return loadMainFragment(cls, args);
    }

    /**
     * Puts the fragment in the container in place of what it holds, with no back-stack entry.
     */
    protected void showFragment(@NonNull Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(getFragmentContainerId(), fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Returns the fragment of the last back-stack entry; with an empty back stack, the first fragment added.
     */
    @Nullable
    public Fragment getTopFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        Fragment fragment = null;
        if (count > 0) {
            fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(count - 1).getName());
        }
        if (fragment == null && count == 0) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (!fragments.isEmpty()) {
                return fragments.get(0);
            }
        }
        return fragment;
    }

    /**
     * The top fragment when it is one of the app's screens, else null.
     */
    @Nullable
    public BaseFragment getBaseFragment() {
        Fragment fragment = getTopFragment();
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /**
     * Opens the screen on top of the one shown; the first one loads as the activity's main fragment.
     */
    @Override
    public <T extends BaseFragment> T startFragment(@NonNull Class<T> cls, Bundle data) {
        return startFragment(cls, data, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> T startFragment(@NonNull Class<T> cls, Bundle data, String tag) {
        BaseFragment top = getBaseFragment();
        if (top != null) {
            return (T) top.startFragment(cls, data, tag);
        }
        return loadMainFragment(cls, data);
    }

    @Override
    public void onStartFragmentForResult(String currentTag, String newTag, int requestCode) {
        resultRequests.put(newTag, new Object[]{currentTag, requestCode});
    }

    @Override
    public void onFragmentResult(String resultForTag, int resultCode, Bundle result) {
        Object[] request = resultRequests.remove(resultForTag);
        if (request == null) {
            return;
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag((String) request[0]);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onResultReceived((Integer) request[1], resultCode, result);
        }
    }

    @Override
    public void startActivity(Class<? extends Activity> clazz, boolean finishThis, Bundle exArg) {
        ActivityLauncher.launchActivity(this, clazz, finishThis, exArg);
    }

    protected void showWaitingDialog() {
        showWait(false, null);
    }

    public void hideWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void showWait(boolean allowCancel, String text) {
        if (waitingDialog == null) {
            waitingDialog = new ProgressTextDialog(this);
        }
        if (text != null) {
            waitingDialog.setMessage(text);
        }
        waitingDialog.setCancelable(allowCancel);
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    @Override
    public void showWait(DialogInterface.OnCancelListener cancelListener) {
        showWait(cancelListener != null, null);
        waitingDialog.setOnCancelListener(cancelListener);
    }

    @Override
    public void hideWait(String message) {
        hideWaitingDialog();
    }

    @Override
    public void setProgressFloat(float progress) {
        setProgressPercent(progress * 100.f);
    }

    @Override
    public void setProgressPercent(float percent) {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.setProgress(percent);
        }
    }

    @Override
    public void showSuccessToast() {
        ToastHelper.makeIconToast(this, R.drawable.zf, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFailureToast() {
        ToastHelper.makeIconToast(this, R.drawable.ke, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String message) {
        ToastHelper.makeTextToast(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(int message, Object... args) {
        ToastHelper.makeTextToast(this, getString(message, args), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean isAlive() {
        return !isFinishing() && !isDestroyed();
    }

    @Override
    public void hideLoadMore() {
    }

    @Override
    public ConfirmDialogFragment newDialog() {
        return new ConfirmDialogFragment();
    }

    @Override
    public ListSelectDialog newContextMenu() {
        return new ListSelectDialog(this);
    }

    @Override
    public GridPickerDialog newSharedLinkMenu() {
        return new GridPickerDialog(this);
    }
}
