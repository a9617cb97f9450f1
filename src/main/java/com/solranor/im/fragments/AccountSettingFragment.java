/*
 * Builds the settings list for one account, taken from the "accountID" fragment argument, and
 * shows it in a HorizontalListView through a SettingsAdapter. onCreateView first decides whether
 * the account is a contact, then appends items in display order, and only then calls loadSettings
 * to fill in the alias and the switch states from AccountHelper and MomentCache. Clicks are
 * dispatched by item id to the alias editor, a block confirmation dialog, the abuse report screen
 * or the chat background screen. An edited alias is matched in onActivityResult by
 * REQUEST_CODE_ALIAS, and toJson reads the current item states back out.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.solranor.im.R;
import com.solranor.im.activities.ChatBackgroundSelectionActivity;
import com.solranor.im.activities.ReportAbuseActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.api.BlockRequest;
import com.solranor.im.adapters.SettingsAdapter;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.ToastHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.items.SettingItem;
import com.solranor.im.helper.AccountHelper;
import com.solranor.im.helper.MomentCache;
import com.solranor.im.model.Chat;
import com.solranor.im.mvp.chat.ChatHelper;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment for account settings
 */
public class AccountSettingFragment extends Fragment implements ItemClickListener {
  /**
   * Item ids are the keys that adapter.findItem and onItemClick use, so each must be distinct.
   */
  private static final long ALIAS_ITEM = 1;
  private static final long BLACK_LIST_ITEM = 2;
  private static final long REPORT_ITEM = 3;
  private static final long MOMENT_BAN_ITEM = 4;
  private static final long MOMENT_IGNORE_ITEM = 5;
  private static final long BACKGROUND_ITEM = 6;

  /**
   * Passed to startActivityForResult for the alias editor and matched again in onActivityResult.
   */
  private static final int REQUEST_CODE_ALIAS = 10;

  /**
   * Set in onCreateView and read by the click handlers and the block request callback.
   */
  long accountId;

  private SettingsAdapter adapter;

  /**
   * Computed once in onCreateView; the background and moment items exist only when this is true,
   * so loadSettings and toJson check it before looking those items up.
   */
  private boolean isContact;

  /**
   * Appends to the adapter, so the order of calls is the display order; the title is resolved from
   * a string resource at call time.
   */
  private void addItem(long id, int type, int titleID) {
    SettingItem item = new SettingItem();
    item.setType(type);
    item.setId(id);
    item.setTitle(getString(titleID));
    adapter.addItem(item);
  }

  /**
   * Must run after onCreateView has added the items it looks up; a null alias leaves the alias
   * text unset.
   */
  private void loadSettings() {
    String hint = AccountHelper.getAlias(accountId);
    if (hint != null) {
      adapter.findItem(ALIAS_ITEM).setText(hint);
    }
    if (isContact) {
      boolean muteMoment = MomentCache.isMomentBanned(accountId);
      adapter.findItem(MOMENT_BAN_ITEM).setChecked(muteMoment);
      boolean muteStatus = MomentCache.isMomentIgnored(accountId);
      adapter.findItem(MOMENT_IGNORE_ITEM).setChecked(muteStatus);
    }
    boolean black = AccountHelper.isBlocked(accountId);
    adapter.findItem(BLACK_LIST_ITEM).setChecked(black);
  }

  private void addDivider() {
    SettingItem item = new SettingItem();
    // type 3 is a divider without title
    item.setType(3);
    adapter.addItem(item);
  }

  /**
   * Only a button index of 0 starts the block request; any other button just closes the dialog.
   */
  private void showBlackListDialog() {
    final AlertDialogBuilder builder = new AlertDialogBuilder(getActivity());
    builder.withTitle(getString(R.string.setting_black_list))
        .withPositiveButton(R.string.alert_positive_yes).withNegativeButton(R.string.alert_negative)
        .withMessage(String.format(getString(R.string.alert_add_black_list), AccountHelper.getDisplayName(accountId)))
        .withListener(new AlertDialogListener() {
          @Override
          public void onButtonClick(int which) {
            if (which == 0) {
              addToBlackList();
            }
          }
        }).show();
  }

  /**
   * Sends the block request and acts only on success: it shows a toast, deletes the local contact
   * if one exists, and deletes the chat found with type 1 for this account; error codes are
   * ignored.
   */
  final void addToBlackList() {
    new BlockRequest().setBlock(true).setAccountId(accountId).setCallback(new JsonCallback() {
      @Override
      public void onJson(JSONObject response) {
        ToastHelper.makeToastFromResource(getActivity(), R.string.add_black_list_success, 0).show();
        if (AccountHelper.getContact(accountId) != null) {
          AccountHelper.deleteContact(accountId);
        }
        Chat chat = ChatHelper.findChat((short) 1, accountId);
        if (chat != null) {
          ChatHelper.deleteChat(chat.getChatID());
        }
      }

      @Override
      protected void onMessage(String errorCode) {
      }
    }).send();
  }

  /**
   * Alias is written only when non-empty, and the moment keys only for contacts. A non-contact
   * with no alias and no block gives {"accountID":id,"blackList":false}. A JSONException is logged
   * and the partly filled object is still returned.
   */
  public JSONObject toJson() {
    JSONObject result = null;
    try {
      result = new JSONObject();
      result.put("accountID", accountId);
      // alias
      if (!TextUtils.isEmpty(adapter.findItem(ALIAS_ITEM).getText())) {
        result.put("alias", adapter.findItem(ALIAS_ITEM).getText());
      }
      // black list
      result.put("blackList", adapter.findItem(BLACK_LIST_ITEM).isChecked());
      if (isContact) {
        result.put("momentBan", adapter.findItem(MOMENT_BAN_ITEM).isChecked());
        result.put("momentIgnore", adapter.findItem(MOMENT_IGNORE_ITEM).isChecked());
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public void onItemClick(View view, int position, long id) {
    // Divider clicks and the moment switch items match no branch here and do nothing.
    if (id == ALIAS_ITEM) {
      Intent intent = new Intent();
      Bundle extras = new Bundle();
      // Passes the current alias so the editor opens pre-filled, with the input limited to 30.
      extras.putString("text", adapter.findItem(ALIAS_ITEM).getText());
      extras.putString("hint", getString(R.string.tag_alias_help));
      extras.putInt("max", 30);
      intent.putExtras(extras);
      intent.setClass(getActivity(), VerticalInputActivity.class);
      getActivity().startActivityForResult(intent, REQUEST_CODE_ALIAS);
    } else if (id == BLACK_LIST_ITEM) {
      showBlackListDialog();
    } else if (id == REPORT_ITEM) {
      Bundle bundle = new Bundle();
      // The account id is sent as a string under "object", with report type 0.
      bundle.putString("object", "" + accountId);
      bundle.putInt("type", 0);
      ActivityLauncher.start(getActivity(), ReportAbuseActivity.class, false, bundle);
    } else if (id == BACKGROUND_ITEM) {
      Bundle args = new Bundle();
      // Uses the same account id and type 1 that addToBlackList uses for the chat lookup.
      args.putLong("sv", accountId);
      args.putShort("st", (short) 1);
      ActivityLauncher.start(getActivity(), ChatBackgroundSelectionActivity.class, false, args);
    }
  }

  @Override
  public void onItemLongClick(View view, int position, long id) {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled results and other request codes are ignored; the returned "text" replaces the
    // alias and refresh redraws the list.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_ALIAS) {
      String input = data.getStringExtra("text");
      adapter.findItem(ALIAS_ITEM).setText(input);
      adapter.refresh();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.horizontal_list_layout, container, false);
    HorizontalListView list = (HorizontalListView) v.findViewById(R.id.horizontal_list);
    list.setOnItemClickListener(this);
    // getArguments() must be non-null; a missing "accountID" key reads as 0.
    accountId = getArguments().getLong("accountID");
    isContact = AccountHelper.getContact(accountId) != null;
    adapter = new SettingsAdapter();
    // item group 1
    addDivider();
    addItem(ALIAS_ITEM, 5, R.string.tag_alias);
    // item group 2
    if (isContact) {
      addItem(BACKGROUND_ITEM, 6, R.string.setting_chat_backgroud);
      addDivider();
      addItem(MOMENT_BAN_ITEM, 1, R.string.do_not_share_moment);
      addItem(MOMENT_IGNORE_ITEM, 1, R.string.do_not_receive_moment);
    }
    addDivider();
    addItem(BLACK_LIST_ITEM, 1, R.string.drop_into_black_list);
    addItem(REPORT_ITEM, 6, R.string.report_user);
    list.setAdapter(adapter);
    // Runs after setAdapter so that every item it updates already exists.
    loadSettings();
    return v;
  }
}
