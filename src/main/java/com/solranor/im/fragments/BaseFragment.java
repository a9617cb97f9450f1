/*
 * Base class for the app's fragment pages: it navigates among sibling fragments in the host
 * activity's container, shows a shared loading dialog and toasts, and cleans up when its view goes
 * away. Navigation goes through the activity's support FragmentManager. An existing fragment with
 * the wanted tag is brought back by removing what sits above it and popping the back stack;
 * otherwise a new instance is added with custom animations. finish() pops the back stack or ends
 * the activity, and it waits for the next onResume when a transaction could not run yet. The host
 * context must implement OnFragmentResultCallback, which is enforced in onAttach and used for
 * start-for-result and result reporting.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.BaseActivity;
import com.solranor.im.activities.BaseTitleBarActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.GridPickerDialog;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.keyboard.KeyboardCombiner;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.manager.ReceiverManager;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.base.MvpView;
import com.solranor.im.mvp.base.SimpleAnimationListener;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.utils.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment<B extends Lifecycle> extends Fragment implements MvpView, View.OnTouchListener {

    /**
     * Set by finish() when it cannot run a transaction yet (not resumed, or state already saved);
     * onResume clears it and calls finish again.
     */
    private boolean finishOnResume = false;
    protected ProgressTextDialog progressDialog;
    /**
     * Built by a field initializer, so createPresenter runs inside the constructor, before
     * subclass fields are initialized and before any context or arguments exist; it is null unless
     * a subclass overrides createPresenter.
     */
    public final B presenter = createPresenter();
    /**
     * Set in onViewCreated and cleared by the first enter in onCreateAnimation that has no custom
     * animation, so onEnterAnimationStart fires at most once per created view.
     */
    private boolean animationPending = false;
    /**
     * Root view from onViewCreated; onTouch consumes events only for this exact view.
     */
    private View contentView;

    /**
     * The host context, cast and stored in onAttach; a host that does not implement the interface
     * makes onAttach throw.
     */
    private OnFragmentResultCallback resultCallback;

    protected KeyboardCombiner keyboardHelper; // support simulate keyboard functions


    /**
     * Host-side bookkeeping for results between fragments: openFragmentForResult reports the tag
     * pair before navigating, and sendFragmentResult reports this fragment's tag with the result.
     */
    public interface OnFragmentResultCallback {
        /**
         * 启动一个Fragment并且期望返回结果时调用
         * @param currentTag  当前Fragment的Tag
         * @param newTag 被启动Fragment的Tag
         * @param requestCode 请求码
         */
        void onStartFragmentForResult(String currentTag, String newTag, int requestCode);

        /**
         * Fragment返回结果时调用
         * @param resultForTag 返回结果的Fragment的Tag
         * @param resultCode 结果码
         * @param result 结果数据包装类
         */
        void onFragmentResult(String resultForTag, int resultCode, Bundle result);
    }

    /**
     * Linear scan of back stack entry names, which are the tags passed to addToBackStack; a null
     * tag returns false, so an untagged fragment counts as outside the back stack and callers
     * remove it directly.
     */
    private boolean isTagInBackStack(FragmentManager fm, String testTag) {
        if (testTag == null) {
            return false;
        }
        int count = fm.getBackStackEntryCount();
        if (count > 0) {
            for (int i = 0; i < count; i++) {

                if (testTag.equals(fm.getBackStackEntryAt(i).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void notifyEnterAnimationEnd() {
        onEnterAnimationEnd();
    }

    private void notifyEnterAnimationStart() {
        onEnterAnimationStart();
    }

    /**
     * Static entry point so the anonymous animation listener in onCreateAnimation can reach the
     * private dispatcher that calls the overridable onEnterAnimationEnd hook.
     */
    static void notifyEnterAnimationEnd(BaseFragment fragment) {
        fragment.notifyEnterAnimationEnd();
    }


    /**
     * Walks up the parent chain to the outermost fragment, the one that sits in the activity
     * container; openFragmentImpl hides or removes this root, so a call made from a nested child
     * acts on its top-level ancestor.
     */
    private Fragment getRootFragment() {

        Fragment f = this;
        while (f.getParentFragment() != null) {
            f = f.getParentFragment();
        }
        return f;
    }

    /**
     * Uses the window token of the activity's currently focused view; does nothing when detached
     * or when no view has focus.
     */
    private void hideKeyboard() {
        if(getActivity()==null){
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getActivity().getCurrentFocus();
        if (imm != null && v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void showLoading() {
        showLoadingDialog(null, true, null);
    }

    /**
     * The dialog is created once and reused, so the message is applied only on first creation and
     * is ignored by later calls; cancelable and the cancel listener are updated on every call,
     * even while the dialog is already showing.
     */
    protected void showLoadingDialog(String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (progressDialog == null) {
            progressDialog = new ProgressTextDialog(getActivity());
            if (message != null) {
                progressDialog.setMessage(message);
            }
        }
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(listener);

        if (progressDialog.isShowing()) {
            return;
        }

        progressDialog.show();

    }

    /**
     * Keeps the dialog instance so the next showLoadingDialog reuses it.
     */
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Adds fragment on top of this one in the activity container and always adds it to the back
     * stack; unlike openFragmentImpl, hide and remove act on this fragment itself rather than on
     * its root fragment.
     */
    @Deprecated
    public void addFragment(@NonNull Fragment fragment, @Nullable String tag, boolean hide, boolean remove) {

        if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
            return;
        }

        int containerViewId = ((BaseActivity) getActivity()).getFragmentContainerId();
        if (containerViewId == 0) {
            // A container id of 0 means the host activity does not supply a container, which is
            // treated as a programming error.
            throw new RuntimeException(getActivity().getClass() + " must to override \"" + BaseActivity.class + "\" getFragmentContainerId() method");
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }
        if (tag == null) {
            // Default tag is the simple class name, while openFragmentImpl defaults to the fully
            // qualified name, so fragments added by each method are not found by the other's
            // default tag.
            tag = fragment.getClass().getSimpleName();
        }
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.c, R.anim.f, R.anim.e, R.anim.d)
                .add(containerViewId, fragment, tag)
                .addToBackStack(tag);

        if (hide) {
            fragmentTransaction.hide(BaseFragment.this);
        }

        if (remove) {
            fragmentTransaction.remove(BaseFragment.this);
        }

        fragmentTransaction.commit();
    }


    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onResultReceived(int requestCode, int resultCode, Bundle data) {
    }

    /**
     * Resolves the fragment whose tag equals the name of the top back stack entry. With an empty
     * back stack it falls back to the first fragment the manager holds. With a non-empty back
     * stack whose top tag matches no fragment it returns null.
     */
    public Fragment getTopFragment() {

        if(getActivity()==null) return null;

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment fragment = null;
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        }
        if (fragment == null) {
            List<Fragment> fragmentList = fragmentManager.getFragments();
            if (fragmentManager.getBackStackEntryCount() == 0 && !fragmentList.isEmpty()) {
                return fragmentList.get(0);
            }
        }
        return fragment;
    }

    public <T extends BaseFragment> T openFragmentForResult(@NonNull Class<T> cls, @Nullable String tag, boolean hide, boolean remove, boolean addToBackStack, @Nullable Bundle args, int requestCode) {

        // The tag is resolved here, with the same class-name default that openFragmentImpl uses,
        // so the callback receives the tag the new fragment will actually get.
        String tagVal = (null == tag ? cls.getName() : tag);
        if (resultCallback != null) {
            resultCallback.onStartFragmentForResult(getTag(), tagVal, requestCode);
        }
        return openFragmentImpl(cls, tagVal, hide, remove, addToBackStack, args);
    }

    /**
     * Reuses the fragment already registered under tag, or creates and adds a new one. Returns
     * null when the host is not a BaseActivity or the class cannot be instantiated. In the
     * new-fragment path the commit is asynchronous, so the returned fragment is not yet attached.
     */
    public <T extends BaseFragment> T openFragmentImpl(@NonNull Class<T> cls, @Nullable String tag, boolean hide, boolean remove, boolean addToBackStack, @Nullable Bundle args) {

        if (getActivity() == null || !(getActivity() instanceof BaseActivity)) {
            return null;
        }

        // Closes any simulated keyboard panel before the visible page changes.
        if (keyboardHelper != null) {
            keyboardHelper.dismissPanel();
        }

        int containerId = ((BaseActivity) getActivity()).getFragmentContainerId();
        if (containerId == 0) {
            throw new RuntimeException(getActivity().getClass() + " must to override \"" + BaseActivity.class + "\" getFragmentContainerId() method");
        }

        FragmentManager fulFManager = getActivity().getSupportFragmentManager();

        try {
            // Flushes earlier commits so that findFragmentByTag and the back stack reflect them;
            // an IllegalStateException, such as one raised while another transaction is running,
            // is logged and the method goes on with the state as it is.
            fulFManager.executePendingTransactions();
        } catch (IllegalStateException e) {
            Logger.getInstance().error(e.getMessage(), e);
        }

        if(tag==null){
            tag = cls.getName();
        }

        // cls.cast throws ClassCastException if the tag belongs to a fragment of another class.
        T target = cls.cast(fulFManager.findFragmentByTag(tag));

        if (target != null) {
            List<Fragment> backList = fulFManager.getFragments();

            // remove fragments above
            androidx.fragment.app.FragmentTransaction ft = fulFManager.beginTransaction();
            Fragment above;

            // Walks from the most recently added fragment down to target, removing any fragment
            // not tracked by a back stack entry; tracked ones are dropped by the pop below.
            // Example: with fragments [Home, Chat, Profile], where Profile was added without a
            // back stack entry, reopening Chat removes Profile.
            for (int i = backList.size() - 1; i >= 0; i--) {
                above = backList.get(i);
                if (above == target) {
                    break;
                } else if (!isTagInBackStack(fulFManager, above.getTag())) {
                    ft.remove(above);
                }
            }

            // If target is the first fragment, popping the first entry inclusively (flag 1 is
            // POP_BACK_STACK_INCLUSIVE) clears the whole stack. Otherwise the stack pops down to
            // target's own entry and keeps it (flag 0). The pop runs immediately, before ft is
            // committed.
            if (backList.get(0) == target && fulFManager.getBackStackEntryCount() > 0) {
                String first = fulFManager.getBackStackEntryAt(0).getName();
                if (first != null) {
                    // we are the first fragment
                    fulFManager.popBackStackImmediate(first, 1);
                }
            } else {
                fulFManager.popBackStackImmediate(tag, 0);
            }

            // the fragment already exists, show it again
            ft.show(target).commit();
        } else {
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fulFManager.beginTransaction();

            try {
                // newInstance needs a public no-argument constructor; if it fails, the method
                // returns null and commits nothing.
                target = cls.newInstance();

                if (args != null) {
                    target.setArguments(args);
                }
                fragmentTransaction
                        .setCustomAnimations(R.anim.c, R.anim.f, R.anim.e, R.anim.d)
                        .add(containerId, target, tag);

            } catch (java.lang.InstantiationException | IllegalAccessException e) {
                return null;
            }

            if (hide) {
                // hide keeps the root fragment in the manager for later reuse, while remove
                // destroys it.
                fragmentTransaction.hide(getRootFragment());
            }

            if (remove) {
                fragmentTransaction.remove(getRootFragment());
            }

            if (addToBackStack) {
                // The entry is named by tag, which is what isTagInBackStack, getTopFragment and
                // the tag-based pops rely on.
                fragmentTransaction.addToBackStack(tag);
            }

            fragmentTransaction.commit();
        }

        return target;
    }

    /**
     * Always adds to the back stack and passes no arguments; tag may be null, which means the
     * class name.
     */
    public <T extends BaseFragment> T openFragment(@NonNull Class<T> cls, @Nullable String tag, boolean hide, boolean remove) {

        return openFragmentImpl(cls, tag, hide, remove, true, null);
    }

    /**
     * Hides the root fragment, keeps it, adds a back stack entry and uses the class-name tag, then
     * reports the request to the host.
     */
    public <T extends BaseFragment> T startFragmentForResult(@NonNull Class<T> cls, Bundle args, int requestCode) {

        return openFragmentForResult(cls, null, true, false, true, args, requestCode);
    }

    /**
     * Both startFragment overloads use the same defaults: hide the root fragment, keep it, and add
     * to the back stack.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> T startFragment(@NonNull Class<T> cls, Bundle args) {
        return openFragmentImpl(cls, null, true, false, true, args);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BaseFragment> T startFragment(@NonNull Class<T> cls, Bundle args, String tag) {
        return openFragmentImpl(cls, tag, true, false, true, args);
    }

    /**
     * 页面返回，如果栈数据没变化返回上一页，如果栈发生变化返回到之前状态并且覆盖后面的页面
     */
    @Override
    public void finish() {

        if (getActivity() == null) { return; }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) { return; }

        // Committing after state has been saved throws, and a fragment that is not resumed is not
        // the active page, so the call is deferred and replayed from onResume.
        if (!isResumed() || fragmentManager.isStateSaved()) {
            finishOnResume = true;
            return;
        }

        // backStackEntryCount
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        if (backStackEntryCount > 0) {

            // last
            String lastFragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
            // A transaction is created only when at least one untracked fragment sits above the
            // top back stack fragment.
            androidx.fragment.app.FragmentTransaction ft = null;

            if (lastFragmentTag != null) {

                // find last
                Fragment lastFragment = fragmentManager.findFragmentByTag(lastFragmentTag);

                if (lastFragment != null) {

                    List<Fragment> backList = fragmentManager.getFragments();
                    if (!backList.isEmpty()) {
                        Fragment above;
                        // Same top-down sweep as in openFragmentImpl: fragments added above the
                        // top back stack fragment without their own entry are removed, since
                        // popping alone would leave them on screen.
                        for (int i = backList.size() - 1; i >= 0; i--) {
                            above = backList.get(i);

                            if (above == lastFragment) { break; }

                            if (!isTagInBackStack(fragmentManager, above.getTag())) {

                                if (ft == null) {
                                    ft = fragmentManager.beginTransaction();
                                    // Removals get only an exit animation resource; the enter
                                    // animation is 0.
                                    ft.setCustomAnimations(0, R.anim.d);
                                }
                                ft.remove(above);
                            }
                        }
                    }
                }
            }

            if (ft != null) {
                // The pop runs synchronously so the back stack is already updated before the
                // removal transaction is committed; with nothing extra to remove, an asynchronous
                // pop is enough.
                fragmentManager.popBackStackImmediate();
                ft.commit();
            } else {
                fragmentManager.popBackStack();
            }

        } else {
            // With an empty back stack this page is treated as the last one, so the whole activity
            // finishes.
            getActivity().finish();
        }
    }

    /**
     * Handle back key pressed
     * @param keyCode
     * @return False indicate I will leave it to your Activity's onBackPressed() method, True indicate I've already handled it.
     */
    public boolean onBackKeyPressed(int keyCode) {
        // Only KEYCODE_BACK is consumed; any other key returns false so the activity handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return false;
    }

    protected void popBackStackTo(@NonNull String tagBackTo, int flags) {
        if(getActivity()==null){
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if(fragmentManager==null){
            return;
        }
        // flags 0 keeps the entry named tagBackTo on the stack, while POP_BACK_STACK_INCLUSIVE
        // pops it too; the boolean result is discarded.
        fragmentManager.popBackStackImmediate(tagBackTo, flags);

    }

    @Override
    public void hideLoadMore() {
        // child implement
    }

    @Override
    public void hideWait(String key) {
        // key is ignored: there is one shared dialog, so any hideWait dismisses it whichever
        // caller showed it.
        dismissLoadingDialog();
    }

    @Override
    public boolean isAlive() {
        // True from attach until removal, including while the view is destroyed.
        return isAdded();
    }


    protected void applyStatusBarStyle() {
        // Applies only when the host is a BaseTitleBarActivity; called from onViewCreated and
        // whenever the fragment is unhidden.
        if (getActivity() instanceof BaseTitleBarActivity) {
            ((BaseTitleBarActivity) getActivity()).setStatusBar(true);
            ((BaseTitleBarActivity) getActivity()).setStatusBar(true);
        }
    }


    protected void onEnterAnimationStart() {
        // child implement
    }


    protected void onEnterAnimationEnd() {
        // child implement
    }


    protected void onExitAnimationEnd() {
        // child implement
    }

    @Override
    public ConfirmDialogFragment newDialog() {
        return new ConfirmDialogFragment();
    }

    @Override
    public GridPickerDialog newSharedLinkMenu() {
        return new GridPickerDialog(getActivity());
    }

    @Override
    public ListSelectDialog newContextMenu() {
        return new ListSelectDialog(getActivity());
    }

    @Override
    @androidx.annotation.MainThread
    public void onHiddenChanged(boolean hidden) {

        if (isAdded()){
            // The FragmentManager notifies only the fragment whose hidden state changed, so the
            // change is passed on to child fragments that are not hidden themselves.
            for(Fragment fragment : getChildFragmentManager().getFragments()){
                if (!fragment.isHidden()) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        }

        if (!hidden) {
            applyStatusBarStyle();
        }

    }

    /**
     * 获取状态栏高度
     * @return value of status bar height
     */
    public int getStatusBarHeight() {
        // Returns the platform status bar height in pixels, or 0 when the resource is not found.
        int result = 0;
        // 获取status_bar_height资源的ID
        int resourceId = ZugaIM.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // 根据资源ID获取响应的尺寸值
            result = ZugaIM.getInstance().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast check makes every host declare OnFragmentResultCallback, so resultCallback
            // is non-null once attached.
            resultCallback = (OnFragmentResultCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnFragmentResultCallback");
        }
    }


    @Nullable
    protected B createPresenter() {
        return null;
    }

    /**
     * Subclasses return true to have onResume register and the other lifecycle methods unregister
     * this fragment on the default EventBus.
     */
    protected boolean isEventBusEnabled() {
        return false;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        // nextAnim 0 means the transaction set no custom animation, and the first such enter fires
        // onEnterAnimationStart.
        if (0 == nextAnim) {

            if (enter && animationPending) {
                animationPending = false;
                notifyEnterAnimationStart();
            }

            return super.onCreateAnimation(transit, false, nextAnim);
        }

        // Only the four animation resources that this class's own transactions set get a listener;
        // all others go to the default handling.
        if (nextAnim != R.anim.c
                && nextAnim != R.anim.d
                && nextAnim != R.anim.e
                && nextAnim != R.anim.f) {
            return super.onCreateAnimation(transit, false, nextAnim);
        }

        Animation anim = null;
        try {
            // A load failure is printed and null is returned, which means no animation.
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (anim != null) {
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // In this class's setCustomAnimations calls, c is the enter resource and e the
                    // pop-enter resource; the end of c fires onEnterAnimationEnd and the end of e
                    // fires onExitAnimationEnd.
                    if (nextAnim == R.anim.c) {
                        notifyEnterAnimationEnd(BaseFragment.this);
                    } else if (nextAnim == R.anim.e ) {
                        onExitAnimationEnd();
                    }
                }
            });
        }
        return anim;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleanup tied to the view: dismiss the dialog, cancel HTTP requests registered for this
        // fragment, drop its receivers and hide the keyboard. The presenter is detached here, but
        // the final field keeps the same instance for the fragment's lifetime.
        dismissLoadingDialog();
        // Cancel all request
        HttpRequestManager.getInstance().cancelForFragment(this);
        ReceiverManager.getInstance().unregisterFragmentReceivers(this);
        hideKeyboard();
        if (presenter != null) {
            presenter.detach();
        }
    }

    @Override
    @androidx.annotation.MainThread
    public void onPause() {
        super.onPause();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    @androidx.annotation.MainThread
    public void onResume() {
        super.onResume();
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        if (getActivity() != null && finishOnResume) {
            // The flag is cleared before finish runs, so if finish has to defer again it sets the
            // flag for the next resume.
            finishOnResume = false;
            getActivity().runOnUiThread(this::finish);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @androidx.annotation.MainThread
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming touches on the root view keeps them from reaching views of fragments stacked
        // beneath in the same container; on ACTION_UP it hides the keyboard and calls performClick
        // for accessibility.
        if (v == contentView) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideKeyboard();
                v.performClick();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Subclasses that override onViewCreated must call super, or contentView stays null and
        // animationPending is never set.
        contentView = view;
        contentView.setBackgroundResource(R.color.L);
        contentView.setOnTouchListener(this);
        animationPending = true;
        applyStatusBarStyle();
    }

    /**
     * Only reports the result under this fragment's tag; it does not navigate, so callers still
     * call finish.
     */
    final public void sendFragmentResult(int resultCode, Bundle result) {
        if (resultCallback != null) {
            resultCallback.onFragmentResult(getTag(), resultCode, result);
        }
    }

    @Override
    public void setProgressFloat(float percent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Expects a fraction and scales it to percent: 0.25 becomes 25. Ignored unless the
            // dialog is showing.
            progressDialog.setProgress(percent * 100.f);
        }
    }

    @Override
    public void setProgressPercent(float percent) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Passes the value unchanged, so callers supply a percent.
            progressDialog.setProgress(percent);
        }
    }

    @Override
    public void showFailureToast() {
        // Toast helpers are no-ops while the fragment is detached.
        if (getActivity() != null) {
            ToastHelper.makeIconToast(getActivity(), R.drawable.ke, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSuccessToast() {
        if (getActivity() != null) {
            ToastHelper.makeIconToast(getActivity(), R.drawable.zf, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            ToastHelper.makeTextToast(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showToast(int resId, Object... formatArgs) {
        if (getActivity() != null) {
            ToastHelper.makeTextToast(getActivity(), getActivity().getString(resId, formatArgs), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showWait(boolean cancelable, String tag) {
        // tag is ignored; cancelable goes to the shared dialog.
        showLoading(cancelable);
    }

    @Override
    public void showWait(DialogInterface.OnCancelListener listener) {
        // The dialog is cancelable exactly when a listener is supplied.
        showLoadingDialog(null, listener != null, listener);
    }

    public void showLoading(boolean cancelable) {
        showLoadingDialog(null, cancelable, null);
    }

    @Override
    public void startActivity(Class<? extends Activity> cls, boolean finishSelf, Bundle args) { // start an activity
        if (getActivity() == null) { return; }
        // finishSelf and args are passed to the launcher with the host activity; nothing happens
        // when detached.
        ActivityLauncher.launchActivity(getActivity(), cls, finishSelf, args);
    }

    @Override
    @androidx.annotation.MainThread
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }
}
