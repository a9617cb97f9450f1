/*
 * Settings menu tab: a list from MainMenuAdapter whose taps are dispatched by item id to settings
 * fragments, a help web page, or a logout confirmation. Logout sends a LogoutAction request behind
 * a progress dialog, and only on success does the static logout clear local session state and
 * relaunch the activity. This class registers itself on EventBus in onViewCreated and unregisters
 * in onDestroyView, on its own rather than through isEventBusEnabled, and refreshes the version
 * item's badge on "check_version" events.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.actions.LogoutAction;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.adapters.MainMenuAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.components.ZGWebView;
import com.solranor.im.events.TextEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.helper.NetworkClient;
import com.solranor.im.helper.NotificationCounter;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.manager.RunnableQueue;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.setting.FeedbackFragment;
import com.solranor.im.mvp.setting.SecuritySettingFragment;
import com.solranor.im.parser.BaseItem;
import com.solranor.im.parser.NotificationValue;
import com.solranor.im.utils.ActivityUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页中的其它Tab
 *
 */
public class MainMenuFragment extends BaseToolbarFragment<Lifecycle> implements ListSelectDialog.SelectListener, OnItemClickListener {

    private MainMenuAdapter adapter;
    /**
     * Separate from the base class's shared loading dialog; created in onViewCreated and used only
     * while the logout request is in flight.
     */
    private ProgressTextDialog progressDialog6;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.r2, container, false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onSelected(int fontSize) {
        // ListSelectDialog callback; the selected value is stored as the font size.
        PropertyStore.setFontSize(fontSize);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so each view registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextEvent event) {
        // Other TextEvent texts are ignored.
        if ("check_version".equals(event.getText())) {
            updateVersionItem();
        }
    }

    @Override
    public void onItemClick(View v, int parentPosition, int position) {
        BaseItem baseItem = adapter.getItem(position);
        // Items of type 3 are skipped before dispatch.
        if (baseItem.getType() == 3) {
            return;
        }
        // The long id is cast to int and matched against 0 to 8; any other id does nothing.
        switch ((int) baseItem.getId()) {
            case 0:
                // openFragment hides the root fragment, adds a back stack entry and tags the new
                // page with its class name.
                openFragment(SettingsFragment.class, null, true, false);
                break;
            case 1:
                openFragment(AlertSettingsFragment.class, null, true, false);
                break;
            case 2:
                openFragment(PrivacySettingsFragment.class, null, true, false);
                break;
            case 3:
                openFragment(SettingsFragment2.class, null, true, false);
                break;
            case 4:
                startFragment(FeedbackFragment.class, null);
                break;
            case 5:
                Bundle bundle = new Bundle();
                // The help page address includes the device language code and opens in WebActivity
                // without finishing this activity.
                bundle.putString("url", String.format("https://help.example/web/document/help/lang/%s", DeviceInfoUtils.getLanguageCode()));
                ActivityLauncher.launchActivity(getActivity(), WebActivity.class, false, bundle);
                break;
            case 6:
                openFragment(AboutFragment.class, null, true, false);
                break;
            case 7:
                openFragment(SecuritySettingFragment.class, null, true, false);
                break;
            case 8:
                // While the runnable queue is busy, a tap clears it and shows a toast instead of
                // asking for confirmation, so a second tap is needed to reach the dialog.
                if (RunnableQueue.getInstance().isBusy()) {
                    RunnableQueue.getInstance().clear();
                    ToastHelper.makeTextToast(getContext(), getString(R.string.hg), Toast.LENGTH_SHORT).show();
                    return;
                }
                ConfirmDialogFragment dialog = new ConfirmDialogFragment()
                        .setPositiveText(getString(R.string.X2))
                        .setNegativeText(getString(R.string.n2))
                        .setTitle(getString(R.string.e2))
                        .setPositiveHighlighted(true)
                        .setResultListener(this::onLogoutChoice);
                // The choice comes back through onLogoutChoice.
                dialog.showOnTopActivity();
                break;
        }
    }

    private void onLogoutChoice(int which) {
        // Only choice 0 starts the logout request; any other value closes the dialog without
        // logging out.
        if (which == 0) {
            performLogout();
        }
    }

    /**
     * Static so any caller holding an activity can run it. It clears queued work, counters,
     * network calls, the account, the web login flag and cookies, then disconnects, saves
     * call_connect as false and relaunches the activity. A null activity clears nothing.
     */
    public static void logout(Activity activity) {
        if (activity == null) {
            return;
        }
        RunnableQueue.getInstance().clear();
        NotificationCounter.getInstance().reset();
        NetworkClient.getInstance().cancel();
        AccountManager.getInstance().clearAccount();
        ZugaIM.getInstance().setWebLogin(false);
        ZGWebView.clearCookies(ZugaIM.getInstance());

        ConnectionManager.getInstance().disconnect();

        SettingHelper.saveBoolean("call_connect", false);

        ActivityUtils.relaunch(activity);
    }

    private void performLogout() {
        // Every response path dismisses the dialog, but only success clears local state; on error
        // or an empty response the local session stays.
        progressDialog6.show();
        new LogoutAction()
                .prepare(new BaseResponseHandler() {
                    @Override
                    protected void onError(String msg) {
                        progressDialog6.dismiss();
                    }

                    @Override
                    protected void onSuccess(JSONObject jsonbject) {
                        progressDialog6.dismiss();
                        // getActivity() is null if the fragment was detached before the response
                        // arrived, and logout then returns without clearing anything.
                        logout(getActivity());
                    }

                    @Override
                    public void onEmpty() {
                        progressDialog6.dismiss();
                    }
                })
                .send();
    }

    @Override
    public void onItemLongClick(View view, int i, int i1, int i2, int i3) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseListView listView6 = view.findViewById(R.id.M2);
        listView6.setOnItemClickListener(this);
        // The adapter must exist before updateVersionItem, which looks up items in it.
        adapter = new MainMenuAdapter(getActivity());
        listView6.setAdapter(adapter);
        progressDialog6 = new ProgressTextDialog(getActivity());

        // Runs before registering for events so the current summary shows at once; later changes
        // arrive through onEvent.
        updateVersionItem();
        EventBus.getDefault().register(this);
        hideRightButton();
    }

    public void updateVersionItem() {
        // A null summary leaves the list unchanged; otherwise it is attached to the item with id
        // 6, the About entry, and the list redraws.
        NotificationValue update = NotificationCounter.getInstance().getTagSummary("check_version");
        if (update == null) {
            return;
        }
        adapter.findItemById(6L).setUnreadInfo(update);
        adapter.notifyDataSetChanged();
    }
}
