/*
 * Shows a five-row settings menu for the signed-in account. Tapping a row opens
 * PhoneVerifyFragment, EditableListFragment, DeviceListFragment or DestroyAccountFragment, or
 * starts a sign-in chain. Rows are built once in onViewCreated, and EmptyEvent and AccountEvent
 * refresh the previews of rows 0 and 2 in place. The sign-in chain runs a confirm dialog, then
 * SignInFragment, then a CheckResultEvent caught by the one-shot CheckResultReceiver, which opens
 * PasswordFragment with the token. Both this fragment and the receiver are unregistered from
 * EventBus when the view is destroyed.
 */
package com.solranor.im.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.BaseListView;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.events.AccountEvent;
import com.solranor.im.events.CheckResultEvent;
import com.solranor.im.events.EmptyEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.setting.DestroyAccountFragment;
import com.solranor.im.mvp.setting.DeviceListFragment;
import com.solranor.im.mvp.sign.PasswordFragment;
import com.solranor.im.mvp.sign.SignInFragment;
import com.solranor.im.mvp.sign.VerifyTokenFragment;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingsFragment extends BaseToolbarFragment implements OnItemClickListener {
    private SettingsMenuAdapter settingsAdapter;
    /**
     * A separate subscriber, so it can be registered only while a sign-in started here is pending,
     * apart from this fragment's own registration.
     */
    final CheckResultReceiver checkResultReceiver = new CheckResultReceiver();

    /**
     * Builds one ListItem per title with an item id equal to its index. Ids, list positions and
     * the MENU_ITEM constants therefore line up, which onItemClick and both event handlers rely
     * on.
     */
    private static class SettingsMenuAdapter extends MessageListAdapter {
        private static final int MENU_ITEM_0 = 0;
        private static final int MENU_ITEM_1 = 1;
        private static final int MENU_ITEM_2 = 2;
        private static final int MENU_ITEM_3 = 3;
        private static final int MENU_ITEM_4 = 4;

        private static int[] menuTitles = new int[] {
                R.string.Se, R.string.Pb, R.string.yc, R.string.Xb, R.string.Wc};

        /**
         * With no signed-in account the constructor returns before adding any row. Rows 0 and 2
         * are type 5 and carry a preview: the mobile number and the certification string. The
         * other rows are type 6 with only a label, and each row gets its own icon size and
         * margins.
         */
        public SettingsMenuAdapter(Context context) {
            Account account = AccountManager.getInstance().getAccount();
            if (account == null) {
                return;
            }

            for (int i = 0; i < menuTitles.length; i++) {
                ListItem item = new ListItem();
                if (i == MENU_ITEM_0) {
                    item.setItemType(5);
                    item.setLabel(context.getString(menuTitles[i]));
                    item.setPreview(account.getMobile());
                } else if (i == MENU_ITEM_2) {
                    item.setItemType(5);
                    item.setLabel(context.getString(menuTitles[i]));
                    item.setPreview(account.setCertificationString(context));
                } else {
                    item.setItemType(6);
                    item.setLabel(context.getString(menuTitles[i]));
                }

                if (i == MENU_ITEM_0) {
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                            ResourceUtils.getDimen(R.dimen.a0), 0);
                } else if (i == MENU_ITEM_1) {
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    item.setMargins(0, 0, 0, 0);
                } else if (i == MENU_ITEM_2) {
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    item.setMargins(0, ResourceUtils.getDimen(R.dimen.a0),
                            0, ResourceUtils.getDimen(R.dimen.a0));
                } else if (i == MENU_ITEM_3) {
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.G));
                    item.setMargins(ResourceUtils.getDimen(R.dimen.a0), 0,
                            ResourceUtils.getDimen(R.dimen.a0), 0);
                } else if (i == MENU_ITEM_4) {
                    item.setIconSize(ResourceUtils.getDimen(R.dimen.b0));
                    item.setIconPadding(ResourceUtils.getDimen(R.dimen.G));
                    item.setMargins(0, ResourceUtils.getDimen(R.dimen.a0),
                            0, ResourceUtils.getDimen(R.dimen.a0));

                }

                item.setItemId(i);
                items.add(item);
            }
        }

        /**
         * Always five, the length of menuTitles.
         */
        @Override
        public int getDataCount() {
            return menuTitles.length;
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; the list is wired in onViewCreated.
        View view = inflater.inflate(R.layout.r2, container, false);
        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (EventBus.getDefault().isRegistered(checkResultReceiver)) {
            EventBus.getDefault().unregister(checkResultReceiver);
        }
    }

    @Override
    public void onItemClick(View parent, int view, int position) {
        // Switches on the clicked position, which matches the MENU_ITEM ids because rows are added
        // in index order.
        switch (position) {
            case SettingsMenuAdapter.MENU_ITEM_0:
                openFragment(PhoneVerifyFragment.class, null, true, false);
                break;
            case SettingsMenuAdapter.MENU_ITEM_1:
                // Dropping an earlier registration first keeps startLoginFlow's register call from
                // meeting an already-registered subscriber, which EventBus rejects with an
                // exception.
                if (EventBus.getDefault().isRegistered(checkResultReceiver)) {
                    EventBus.getDefault().unregister(checkResultReceiver);
                }
                new ConfirmDialogFragment()
                        .setTitle(R.string.Qb)
                        .setNegativeText(R.string.n2)
                        .setPositiveText(R.string.S2)
                        .setResultListener(this::startLoginFlow)
                        .showOnTopActivity();
                break;
            case SettingsMenuAdapter.MENU_ITEM_2:
                openFragment(EditableListFragment.class, null, true, false);
                break;
            case SettingsMenuAdapter.MENU_ITEM_3:
                openFragment(DeviceListFragment.class, null, true, false);
                break;
            case SettingsMenuAdapter.MENU_ITEM_4:
                openFragment(DestroyAccountFragment.class, "DestroyAccountFragment", true, false);
                break;
        }
    }

    @Override
    public void onItemLongClick(View parent, int view, int position, int nickname, int cover) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseListView listView = view.findViewById(R.id.M2);
        listView.setOnItemClickListener(this);
        settingsAdapter = new SettingsMenuAdapter(getActivity());
        listView.setAdapter(settingsAdapter);
        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only choice 0 of the dialog starts sign-in. The receiver is registered before SignInFragment
     * opens, and "popToTag" names this fragment as the place to return to.
     */
    private void startLoginFlow(int indicator) {
        if (indicator == 0) {
            EventBus.getDefault().register(checkResultReceiver);
            Bundle params = new Bundle();
            params.putString("popToTag", SettingsFragment.class.getName());
            startFragment(SignInFragment.class, params);
        }
    }

    private class CheckResultReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onCheckResultEvent(CheckResultEvent event) {
            // Unregisters on the first event, whatever it holds, so one sign-in opens at most one
            // PasswordFragment.
            EventBus.getDefault().unregister(this);

            String tokenCode = event.getToken();
            // An empty token ends the chain without opening the password screen.
            if (TextUtils.isEmpty(tokenCode)) {
                return;
            }

            Bundle extras = new Bundle();
            // Fills extras with PASSWORD_TOKEN arguments built around the token, then adds the
            // same popToTag as the sign-in step.
            VerifyTokenFragment.createTokenArgs(VerifyTokenFragment.TokenType.PASSWORD_TOKEN,
                    0, "", tokenCode, extras);
            extras.putString("popToTag", SettingsFragment.class.getName());
            startFragment(PasswordFragment.class, extras);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EmptyEvent event) {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }

        // An adapter built with no account has no items to find, so a missing row is skipped.
        ListItem item = settingsAdapter.findItemById(SettingsMenuAdapter.MENU_ITEM_0);
        if (item == null) {
            return;
        }
        item.setPreview(account.getMobile());
        // Passing MENU_ITEM_0 as a position works because row ids equal positions.
        settingsAdapter.notifyItemChanged(SettingsMenuAdapter.MENU_ITEM_0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AccountEvent event) {
        Account account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return;
        }

        // Same refresh as for EmptyEvent, but for row 2's certification preview, rebuilt from the
        // current account.
        ListItem item = settingsAdapter.findItemById(SettingsMenuAdapter.MENU_ITEM_2);
        if (item == null) {
            return;
        }
        item.setPreview(account.setCertificationString(requireContext()));
        settingsAdapter.notifyItemChanged(SettingsMenuAdapter.MENU_ITEM_2);
    }
}
