/*
 * Shows the device's address-book contacts in a list and lets the user act on each one according
 * to its status on the server. onCreateView builds the list, shows a loading dialog and starts a
 * background thread that copies device contacts into the shared contacts list and gathers their
 * phone numbers. checkContactStatus sends those numbers to the server, marks each contact as
 * registered or friend from the reply, then posts refreshTask through the handler so the adapter
 * reloads in sorted order. A tap either offers a friend request or opens an SMS invitation.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.actions.AccountAction;
import com.solranor.im.actions.AnalyzeAddressBookAction;
import com.solranor.im.contacts.ContactClickListener;
import com.solranor.im.contacts.ContactItem;
import com.solranor.im.contacts.ContactListAdapter;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.ListDividerDecoration;
import com.solranor.im.components.LoadingDialog;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.parser.ContactEntry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactListFragment extends Fragment implements ContactClickListener {
    ContactListAdapter adapter;
    LoadingDialog progressDialog;
    ArrayList<ContactItem> contacts = new ArrayList<>();
    /**
     * Tied to the looper of the thread that constructs the fragment, so posted work runs there
     * whatever thread delivers the server reply.
     */
    Handler handler = new Handler();
    /**
     * Read in onCreateView and filled with the contact's name through String.format in
     * onContactClick.
     */
    private String addFriendFormat;

    /**
     * Replaces the adapter contents with the current contacts in sorted order; it is posted only
     * after the status check, whether that check succeeded or failed.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            adapter.setItems(getSortedContacts());
            adapter.notifyDataSetChanged();
        }
    };

    // Registered non-friends first, then unregistered contacts, then friends.
    final ArrayList<ContactItem> getSortedContacts() {
        ArrayList<ContactItem> on = new ArrayList<>();
        ArrayList<ContactItem> off = new ArrayList<>();
        ArrayList<ContactItem> all = new ArrayList<>();
        ArrayList<ContactItem> e = new ArrayList<>();

        // Each contact lands in exactly one bucket. For example, a registered friend goes to e
        // because the first test requires !friend, and an unregistered non-friend goes to off.
        for (ContactItem c : contacts) {
            if (c.registered && !c.friend) {
                on.add(c);
            } else {
                if (c.friend) {
                    e.add(c);
                } else {
                    off.add(c);
                }
            }
        }

        all.addAll(on);
        all.addAll(off);
        all.addAll(e);

        return all;
    }

    /**
     * On success only a toast is shown; on failure the progress dialog is dismissed and a failure
     * toast is shown.
     */
    private void sendFriendRequest(long friendId) {
        new AccountAction().setAccountID(friendId).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String error) {
                progressDialog.dismiss();
                ToastHelper.makeToastFromResource(getActivity(), R.string.friend_request_failed,
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(JSONObject result) {
                ToastHelper.makeToastFromResource(getActivity(), R.string.friend_request_sent,
                        Toast.LENGTH_SHORT).show();

            }
        }).send();
    }

    /**
     * list is a JSON array of phone numbers and is sent in its string form.
     */
    private void checkContactStatus(JSONArray list) {
        new AnalyzeAddressBookAction().setPhones(list.toString()).prepare(new BaseResponseHandler() {
            @Override
            protected void onError(String error) {
                handler.post(refreshTask);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            protected void onSuccess(JSONObject obj) {
                try {
                    // The reply must hold both objects, keyed by phone number with user ids as
                    // values. If either is missing, the whole loop is skipped; if a getLong fails
                    // partway, contacts before it keep their new flags.
                    JSONObject signins = obj.getJSONObject("signins");
                    JSONObject friends = obj.getJSONObject("friends");

                    for (ContactItem c : contacts) {
                        // signins is checked first, so a phone that appears in both maps is marked
                        // registered, its friend flag is left unchanged, and it is offered a
                        // friend request.
                        if (signins.has(c.phone)) {
                            c.registered = true;
                            c.userId = signins.getLong(c.phone);
                        } else if (friends.has(c.phone)) {
                            c.friend = true;
                            c.userId = friends.getLong(c.phone);
                        } else {
                            c.registered = false;
                            c.friend = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted even if "signins" or "friends" fails to parse, so the contacts still show.
                handler.post(refreshTask);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }).send();
    }

    /**
     * Tapping a friend does nothing, because friend=true skips the alert and fails the inner
     * registered-and-not-friend test.
     */
    @Override
    public void onContactClick(final ContactItem contact) {
        // Only unregistered non-friends need SMS, so only they get this alert on devices without
        // telephony.
        if (!contact.friend && !contact.registered
                && !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_no_sms_functionality))
                    .setCancelable(false)
                    .setPositiveButton(R.string.alert_positive_ok)
                    .show();
            return;
        }

        if (contact.friend || contact.registered) {
            if (contact.registered && !contact.friend) {
                //Ask for adding friend.
                String content = String.format(addFriendFormat, contact.name);
                new AlertDialogBuilder(getActivity())
                        .setMessage(content)
                        .setTitle(R.string.alert_title)
                        .setPositiveButton(R.string.alert_positive_yes)
                        .setNegativeButton(R.string.alert_negative)
                        .setListener(new AlertDialogListener() {
                            @Override
                            public void onAlertClick(int which) {
                                // Only the choice with index 0 sends the request; any other index
                                // does nothing.
                                if (which == 0) {
                                    sendFriendRequest(contact.userId);
                                }
                            }
                        }).show();
            }
        } else {
            String body = getString(R.string.wechat_share_text);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            // The smsto: URI addresses the contact's phone and sms_body prefills the text;
            // ACTION_SENDTO lets a messaging app handle it.
            smsIntent.setData(Uri.parse("smsto:" + contact.phone));
            smsIntent.putExtra("sms_body", body);
            startActivity(smsIntent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.contact_list_layout, container, false);
        // Read here because getString needs the fragment to be attached to a context.
        addFriendFormat = getString(R.string.alert_add_friend);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.phone_contact_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(getActivity(),
                1, null);
        dividerDecoration.setShowEndDivider(true);
        recyclerView.addItemDecoration(dividerDecoration);

        adapter = new ContactListAdapter(this);
        recyclerView.setAdapter(adapter);

        progressDialog = new LoadingDialog(getActivity());

        // Cleared before the loader thread refills it, so recreating the view doesn't duplicate
        // contacts.
        contacts.clear();
        // Device contacts are read off the calling thread. checkContactStatus runs on this thread
        // only after every item is added, so the request covers the complete list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONArray list = new JSONArray();
                for (ContactEntry contact : DeviceInfoUtils.getContacts()) {
                    ContactItem item = new ContactItem();
                    item.name = contact.getName();
                    item.phone = contact.getPhone();
                    list.put(contact.getPhone());
                    contacts.add(item);
                }

                checkContactStatus(list);
            }
        }).start();

        // Dismissed by the success or error handler in checkContactStatus.
        progressDialog.show();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Because the field is nulled here, the status handlers check for null before dismissing.
        progressDialog.dismiss();
        progressDialog = null;
    }
}
