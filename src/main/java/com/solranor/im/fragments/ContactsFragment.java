/*
 * Shows the device's address-book contacts and marks which ones have signed in or are already
 * friends. Once the read-contacts permission is granted, stored Contacts are listed first. A
 * background thread then reads the device contacts, and on the main thread their phone numbers are
 * sent for analysis. The reply sets flags on each entry in contactList, and refreshRunnable then
 * rebuilds the adapter in sorted order. Tapping a row leads to one of four outcomes: a confirm
 * dialog, an SMS invite, an info dialog on devices without telephony, or nothing for friends.
 */
package com.solranor.im.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.actions.AccountAction;
import com.solranor.im.actions.AnalyzeAddressBookAction;
import com.solranor.im.adapters.MenuAdapter;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListDividerDecoration;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.model.Contacts;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.parser.ContactEntry;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.im.db.ContentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rebus.permissionutils.PermissionEnum;

public class ContactsFragment extends BaseToolbarFragment implements OnItemClickListener {

    private MenuAdapter contactsAdapter;
    private String addFriendFormat;
    private ArrayList<MenuAdapter.MenuItem> contactList = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Clears the adapter before adding, so the stored Contacts rows shown earlier are replaced by
     * the sorted device entries rather than appended to.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            contactsAdapter.clearItems();
            contactsAdapter.addItems(sortContacts());
            contactsAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.k1, viewGroup, false);
        addFriendFormat = getString(R.string.E1);
        RecyclerView recyclerView = view.findViewById(R.id.Y6);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration decoration = new ListDividerDecoration(getActivity(), RecyclerView.VERTICAL, null);
        decoration.setShowLastDivider(true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(contactsAdapter = new MenuAdapter(this));
        progressDialog = new ProgressTextDialog(getActivity());
        progressDialog.setCancelable(true);
        // Contacts are only loaded after the permission is granted; a refusal closes the fragment
        // through finish.
        PermissionUtils.requestPermission(R.string.S9, R.string.R9, this::loadContacts, this::finish, PermissionEnum.READ_CONTACTS);
        hideRightButton();
        return view;
    }

    @Override
    protected void onRightButtonClick() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Dropping the reference after dismissing stops the destroyed fragment from holding on to
        // the dialog built with its activity.
        progressDialog = null;
    }

    private void loadContacts() {
        List<Contacts> contactsList = Contacts.getList();
        // A null or empty stored list shows nothing here; the rows then appear only when the
        // refresh runs.
        if (contactsList != null && contactsList.size() != 0) {
            ArrayList<MenuAdapter.MenuItem> items = new ArrayList<>();
            for (ContentModel contentModel : contactsList) {
                Contacts contact = (Contacts)contentModel;
                MenuAdapter.MenuItem mi = new MenuAdapter.MenuItem();
                // Stored rows get ID 0 and no flags, so tapping one before the refresh takes the
                // SMS invite path.
                mi.id = 0;
                mi.title = contact.getName();
                mi.subtitle = contact.getPhone();
                items.add(mi);
            }
            contactsAdapter.addItems(items);
            contactsAdapter.notifyDataSetChanged();
        }
        // The contacts are read on a new thread, while showLoading runs right away on this thread;
        // the loading dialog is dismissed in checkContactStatus's onFinish.
        new Thread(this::fetchContacts).start();
        showLoading();
    }

    /**
     * Runs off the main thread. The entries read here replace contactList on the main thread, where
     * it is later read.
     */
    private void fetchContacts() {
        JSONArray phoneNumbers = new JSONArray();
        ArrayList<MenuAdapter.MenuItem> entries = new ArrayList<>();
        for (ContactEntry e : DeviceInfoUtils.getContacts()) {
            MenuAdapter.MenuItem item = new MenuAdapter.MenuItem();
            item.title = e.getName();
            item.subtitle = e.getPhone();
            // Each number is added in the same order as its entry, building the array that
            // checkContactStatus sends.
            phoneNumbers.put(e.getPhone());
            entries.add(item);
        }
        // If the fragment was detached while the contacts were being read, the results are dropped
        // and no request is sent.
        if (getActivity() == null) {
            return; // no longer attached
        }
        // Swapping contactList on the main thread keeps it in step with onJson and sortContacts,
        // which read it there.
        getActivity().runOnUiThread(() -> {
            contactList = entries;
            onContactsUploaded(phoneNumbers);
        });
    }

    private void onContactsUploaded(JSONArray phones) {
        checkContactStatus(phones);
    }

    private void onDeleteConfirmed(MenuAdapter.MenuItem item, int which) {
        // Result 0 is taken as the positive button; any other result leaves the item untouched.
        if (which == 0) {
            deleteFriend(item.id);
        }
    }

    private void deleteFriend(long id) {
        // Sends an AccountAction with the row's ID and shows a result toast; only the error path
        // also dismisses a loading dialog.
        new AccountAction().setAccountID(id).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String message) {
                dismissLoadingDialog();
                ToastHelper.makeToastFromResource(getActivity(), R.string.D7, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(JSONObject jsonObject) {
                ToastHelper.makeToastFromResource(getActivity(), R.string.E7, Toast.LENGTH_SHORT).show();
            }
        }).send();
    }


    /**
     * Splits the entries into three groups, keeping the original order inside each group:
     * signed-in non-friends, then plain phone entries, then friends. For example, entries flagged
     * (premium), (none), (selected) come out as selected, none, premium. An entry with both flags
     * counts as a friend.
     */
    private ArrayList<MenuAdapter.MenuItem> sortContacts() {
        ArrayList<MenuAdapter.MenuItem> sortedList = new ArrayList<>();
        // classify by category
        ArrayList<MenuAdapter.MenuItem> users = new ArrayList<>();
        ArrayList<MenuAdapter.MenuItem> phones = new ArrayList<>();
        ArrayList<MenuAdapter.MenuItem> friends = new ArrayList<>();
        for (MenuAdapter.MenuItem item : contactList) {
            if (item.selected && !item.premium) {
                users.add(item);
            } else if (item.premium) {
                friends.add(item);
            } else {
                phones.add(item);
            }
        }
        sortedList.addAll(users);
        sortedList.addAll(phones);
        sortedList.addAll(friends);
        return sortedList;
    }

    private void checkContactStatus(JSONArray phones) {
        // The whole phone array goes as one JSON string; the reply holds "signins" and "friends"
        // objects keyed by phone.
        AnalyzeAddressBookAction action = new AnalyzeAddressBookAction().setPhones(phones.toString());
        HttpRequestManager.getInstance().attachToFragment(this, action, new HttpRequestManager.JsonCallback() {
            @Override
            public void onFinish() {
                dismissLoadingDialog();
                // Posted on every outcome, so the contacts show even when the status is not known.
                handler.post(refreshRunnable);
            }

            @Override
            public void onJson(JSONObject jsonObject) {
                try {
                    JSONObject signins = jsonObject.getJSONObject("signins");
                    JSONObject friends = jsonObject.getJSONObject("friends");
                    // Flags are set on the same MenuItem objects the refresh later sorts. A match
                    // in signins wins over one in friends, and an entry found in neither has both
                    // flags cleared.
                    for (MenuAdapter.MenuItem menuItem : contactList) {
                        // response keys are the phone numbers wrapped in quotes
                        String key = "\""+menuItem.subtitle+"\"";
                        if (signins.has(key)) {
                            menuItem.selected = true;
                            menuItem.id = signins.getLong(key);
                        } else if (friends.has(key)) {
                            menuItem.premium = true;
                            menuItem.id = friends.getLong(key);
                        } else {
                            menuItem.selected = false;
                            menuItem.premium = false;
                        }
                    }
                } catch (JSONException e) {
                    // A missing "signins" or "friends" object ends the loop before any entry is
                    // updated, so every entry keeps its earlier flags.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Friends are ignored, signed-in non-friends get a confirm dialog, and the rest get an SMS
     * invite, or an info dialog without telephony.
     */
    public void inviteContact(MenuAdapter.MenuItem item) {
        PackageManager pm = getActivity().getPackageManager();
        // The info dialog only replaces the SMS path for plain entries; flagged entries never
        // reach it.
        if (!item.premium && !item.selected && !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            new ConfirmDialogFragment().setTitle(getString(R.string.u2))
                    .setNegativeVisible(false)
                    .setPositiveText(R.string.U2)
                    .showOnTopActivity();
            return;
        }
        // Friends return here with no action; only signed-in non-friends get the confirm dialog.
        if (item.premium || item.selected) {
            if (item.selected && !item.premium) {
                String message = String.format(addFriendFormat, item.title);
                new ConfirmDialogFragment().setTitle(message).setPositiveText(R.string.X2).setNegativeText(R.string.n2)
                        .setResultListener((whichButton) -> onDeleteConfirmed(item, whichButton))
                        .showOnTopActivity();
            }
            return;
        }
        String message = getString(R.string.og);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        // The smsto URI addresses the row's phone number, and the invite text goes in the
        // "sms_body" extra read by the messaging app.
        intent.setData(Uri.parse("smsto:" + item.subtitle));
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    @Override
    public void onItemClick(View view, int id, int position) {
        // The position indexes the adapter, which after the refresh holds the sorted list rather
        // than contactList's order.
        MenuAdapter.MenuItem item = contactsAdapter.getItem(position);
        inviteContact(item);
    }

    @Override
    public void onItemLongClick(View view, int id, int whichButton, int centerX, int centerY) {
    }
}
