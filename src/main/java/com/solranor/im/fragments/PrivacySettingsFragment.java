/*
 * Builds the privacy settings list and turns each toggle or dialog choice into a server request. A
 * row's id doubles as its setting type. Switch toggles and option dialogs both go to
 * dispatchSetting, which sets one field on a new MineConfig and sends it, and the config object
 * from a successful reply is handed to AccountManager. Contact matching uploads phone contacts
 * before its request, setting 10 is stored only on the device, and rows 11, 12, 17 and 18 open
 * other screens instead. createContentView must read the account before loadItems, which takes
 * most settings from it.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.actions.ApiRequest;
import com.solranor.im.actions.MineConfig;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.events.ClosedEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BaseResponseHandler;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.mvp.moment.trash.MomentTrashFragment;
import com.solranor.im.parser.ListItem;
import com.solranor.im.services.PhoneContactUploader;
import com.solranor.im.utils.ResourceUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacySettingsFragment extends BaseListFragment implements MessageListAdapter.OnItemSwitchListener {
   /**
    * Row ids shared by loadItems, dispatchSetting, getOptionLabel and onItemClick. Several of
    * these places use the same numbers as literals, so a changed value must be changed in each of
    * them.
    */
   private static final int TYPE_FRIEND_VERIFY = 1;
   private static final int TYPE_MATCH_CONTACTS = 2;
   private static final int TYPE_HIDE_FOLLOWING = 19;
   private static final int TYPE_HIDE_FOLLOWER = 20;
   private static final int TYPE_SEARCH_BY_PHONE = 4;
   private static final int TYPE_SEARCH_BY_ID = 5;
   private static final int TYPE_SEARCH_BY_NAME = 6;
   private static final int TYPE_SEARCH_BY_CODE = 7;
   private static final int TYPE_MOMENT_PROTECT = 9;
   private static final int TYPE_SECRET_MODE = 10;
   private static final int TYPE_MOMENT_IGNORE = 11;
   private static final int TYPE_MOMENT_BAN = 12;
   private static final int TYPE_TRASH = 18;
   private static final int TYPE_STEALTH_VISIT = 14;
   private static final int TYPE_STRANGER_MESSAGE = 15;
   private static final int TYPE_BLACKLIST = 17;

   /**
    * Callback for the contact upload that starts when contact matching is enabled. On success the
    * config, already carrying matchContacts true, is sent. On failure the row's preview goes back
    * to the off label and the same config is sent with matchContacts false. Both failure steps
    * happen only when the row is found.
    */
   private void applyAction(MineConfig config, int id, boolean result) {
      if (result) {
         executeRequest(config);
      } else {
         ListItem item = this.adapter.findItemById(id);
         if (item != null) {
            item.setPreview(this.getOptionLabel(id, false));
            this.adapter.notifyDataSetChanged();
            executeRequest(config.setMatchContacts(false));
         }
      }
   }

   /**
    * Dialog item 1 means on and any other item means off. The preview changes right away and does
    * not wait for the server reply.
    */
   private void onOptionSelected(int type, int value) {
      boolean targetValue = value == 1;
      this.dispatchSetting(type, targetValue);
      ListItem item = this.adapter.findItemById(type);
      if (item != null) {
         item.setPreview(this.getOptionLabel(type, targetValue));
         this.adapter.notifyDataSetChanged();
      }
   }

   /**
    * Sends at most one field per call. Enabling contact matching returns early and leaves the
    * request to applyAction after the upload; disabling it falls through to the normal send.
    * Setting 10 is stored on the device as 1 or 0 and announced with a ClosedEvent, with no
    * request. Ids 11, 12, 13, 16, 17, 18 and any unlisted id return without sending anything.
    */
   private void dispatchSetting(int id, boolean value) {
      MineConfig config = new MineConfig();
      switch (id) {
         case 1:
            config.setFriendVerify(value);
            break;
         case 2:
            config.setMatchContacts(value);
            if (!value) {
               break;
            }

            // Enabling contact matching first uploads the phone contacts
            PhoneContactUploader uploader = new PhoneContactUploader();
            uploader.upload((result) -> this.applyAction(config, id, result));
            return;
         case 4:
            config.setSearchByPhone(value);
            break;
         case 5:
            config.setSearchById(value);
            break;
         case 6:
            config.setSearchByName(value);
            break;
         case 7:
            config.setSearchByCode(value);
            break;
         case 9:
            config.setMomentProtect(value);
            break;
         case 10:
            PropertyStore.setMomentRecommend((short)(value ? 1 : 0));
            EventBus.getDefault().post(new ClosedEvent());
            return;
         case 12:
         case 13:
         case 16:
         default:
            return;
         case 14:
            config.setStealthVisit(value);
            break;
         case 15:
            config.setStrangeMessage(value);
            break;
         case 19:
            config.setHideFollowing(value);
            break;
         case 20:
            config.setHideFollower(value);
            break;
      }

      executeRequest(config);
   }

   /**
    * A reply without a "config" object throws JSONException, which is only printed, so the stored
    * account config stays as it was.
    */
   private void executeRequest(ApiRequest request) {
      request.prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject result) {
               try {
                  AccountManager.getInstance().updateConfig(result.getJSONObject("config"));
               } catch (JSONException e) {
                  e.printStackTrace();
               }

            }
         }).send();
   }

   /**
    * Does nothing once the fragment has no activity. Item 1 carries the on label and item 2 the
    * off label, which matches onOptionSelected treating only 1 as on. Setting 9 also gets a
    * subtitle.
    */
   private void showOptionsDialog(int id) {
      if (this.getActivity() != null) {
         ListSelectDialog dialog = new ListSelectDialog(this.getActivity());
         dialog.addItem(1, this.getOptionLabel(id, true));
         dialog.addItem(2, this.getOptionLabel(id, false));
         if (id == 9) {
            dialog.setSubtitleResource(R.string.U4);
         }

         dialog.setListener((n) -> this.onOptionSelected(id, n));
         dialog.show();
      }
   }

   /**
    * Adds a type 3 separator row. Because it is an adapter item, it also takes up a position in
    * the indexes passed to onItemClick.
    */
   private void addSectionHeader(String text) {
      ListItem header = new ListItem();
      header.setType(3);
      header.setSeparatorText(text);
      header.setWidth(ResourceUtils.getDimension(R.dimen.G));
      this.adapter.addItem(header);
   }

   /**
    * Picks an on/off string pair by setting id. Ids 1, 2, 10, 14 and 15 each have their own pair,
    * 4 to 7 share one, and 9, 19 and 20 share another. For example, getOptionLabel(6, false)
    * returns R.string.kc. Any other id gets the empty string.
    */
   private String getOptionLabel(int id, boolean enabled) {
      String value = "";
      if (id != 1) {
         if (id == 2) {
            value = ResourceUtils.getString(enabled ? R.string.hc : R.string.gc);
         } else if (id != 4 && id != 5 && id != 6 && id != 7) {
            if (id != 9 && id != 19 && id != 20) {
               if (id == 10) {
                  value = ResourceUtils.getString(enabled ? R.string.Uc : R.string.Tc);
               } else if (id == 14) {
                  value = ResourceUtils.getString(enabled ? R.string.vd : R.string.ud);
               } else if (id == 15) {
                  value = ResourceUtils.getString(enabled ? R.string.Rc : R.string.Qc);
               }
            } else {
               value = ResourceUtils.getString(enabled ? R.string.Oc : R.string.Nc);
            }
         } else {
            value = ResourceUtils.getString(enabled ? R.string.nc : R.string.kc);
         }
      } else {
         value = ResourceUtils.getString(enabled ? R.string.rc : R.string.qc);
      }

      return value;
   }

   /**
    * Adds four sections in order, each opened by a header. Type 5 rows show a preview label from
    * getOptionLabel, and rows 1, 2, 19 and 20 also get a checked state. Type 6 rows 11, 12, 18 and
    * 17 have no preview and open other screens. In each section the first row gets horizontal
    * margins and the last row gets vertical margins. Row 17 is the exception: it comes after the
    * last section's final row and has margins on all four sides. Row 10 reads PropertyStore
    * instead of the account, matching where dispatchSetting stores it.
    */
   protected void loadItems() {
      this.addSectionHeader(this.getString(R.string.Oa));
      this.adapter.addItem((new ListItem()).setType(5).setId(1L).setLabel(this.getString(R.string.pc)).setChecked(isEnabledState(this.account.getFriendVerify())).setPreview(this.getOptionLabel(1, isEnabledState(this.account.getFriendVerify()))).setMargins(ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0), 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(2L).setLabel(this.getString(R.string.fc)).setChecked(isEnabledState(this.account.getMatchContacts())).setPreview(this.getOptionLabel(2, isEnabledState(this.account.getMatchContacts()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(TYPE_HIDE_FOLLOWING).setLabel(this.getString(R.string.uc)).setChecked(isEnabledState(this.account.getHideFollowing())).setPreview(this.getOptionLabel(TYPE_HIDE_FOLLOWING, isEnabledState(this.account.getHideFollowing()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(TYPE_HIDE_FOLLOWER).setLabel(this.getString(R.string.tc)).setChecked(isEnabledState(this.account.getHideFollower())).setPreview(this.getOptionLabel(TYPE_HIDE_FOLLOWER, isEnabledState(this.account.getHideFollower()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0)));
      this.addSectionHeader(this.getString(R.string.Pa));
      this.adapter.addItem((new ListItem()).setType(5).setId(4L).setLabel(this.getString(R.string.lc)).setPreview(this.getOptionLabel(4, isEnabledState(this.account.getSearchByPhone()))).setMargins(ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0), 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(5L).setLabel(this.getString(R.string.ic)).setPreview(this.getOptionLabel(5, isEnabledState(this.account.getSearchByID()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(6L).setLabel(this.getString(R.string.jc)).setPreview(this.getOptionLabel(6, isEnabledState(this.account.getSearchByName()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(7L).setLabel(this.getString(R.string.mc)).setPreview(this.getOptionLabel(7, isEnabledState(this.account.getSearchByCode()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0)));
      this.addSectionHeader(this.getString(R.string.Qa));
      this.adapter.addItem((new ListItem()).setType(5).setId(9L).setLabel(this.getString(R.string.Mc)).setPreview(this.getOptionLabel(9, isEnabledState(this.account.getMomentProtect()))).setMargins(ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0), 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(10L).setLabel(this.getString(R.string.Sc)).setPreview(this.getOptionLabel(10, isEnabledState((short) PropertyStore.getMomentRecommend()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(6).setId(11L).setLabel(this.getString(R.string.V6)).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(6).setId(12L).setLabel(this.getString(R.string.W6)).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, 0, 0, 0));
      this.adapter.addItem((new ListItem()).setType(6).setId(18L).setLabel(this.getString(R.string.s9)).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0)));
      this.addSectionHeader(this.getString(R.string.L9));
      this.adapter.addItem((new ListItem()).setType(5).setId(14L).setLabel(this.getString(R.string.td)).setPreview(this.getOptionLabel(14, isEnabledState(this.account.getStealthVisit()))).setMargins(ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0), 0));
      this.adapter.addItem((new ListItem()).setType(5).setId(15L).setLabel(this.getString(R.string.Pc)).setPreview(this.getOptionLabel(15, isEnabledState(this.account.getStrangeMessage()))).setIconSize(ResourceUtils.getDimension(R.dimen.b0)).setMargins(0, ResourceUtils.getDimension(R.dimen.a0), 0, ResourceUtils.getDimension(R.dimen.a0)));
      this.adapter.addItem((new ListItem()).setType(6).setId(17L).setLabel(this.getString(R.string.Nb)).setIconSize(ResourceUtils.getDimension(R.dimen.G)).setIconPadding(ResourceUtils.getDimension(R.dimen.G)).setMargins(ResourceUtils.getDimension(R.dimen.a0), ResourceUtils.getDimension(R.dimen.a0), ResourceUtils.getDimension(R.dimen.a0), ResourceUtils.getDimension(R.dimen.a0)));
      this.adapter.setSwitchListener(this);
      this.adapter.notifyDataSetChanged();
   }

   /**
    * Switch toggles reach dispatchSetting directly. Unlike onOptionSelected, this path leaves the
    * row's preview label unchanged.
    */
   @Override
   public void onItemSwitch(int item, boolean enabled) {
      this.dispatchSetting(item, enabled);
   }

   /**
    * The account must be set before loadItems runs, because loadItems reads every setting except
    * row 10 from it.
    */
   @Override
   public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.account = AccountManager.getInstance().getAccount();
      View view = super.createContentView(inflater, container, savedInstanceState);
      this.listView.setOnItemClickListener(this);
      this.adapter.setSwitchListener(this);
      this.loadItems();
      this.hideRightButton();
      return view;
   }

   @Override
   protected void onRightButtonClick() {
   }

   /**
    * Rows 11, 12 and 17 open list screens through openFragment, and row 18 opens through
    * startFragment. Every other row, switch rows included, opens the on/off dialog for its id.
    */
   @Override
   public void onItemClick(View view, int section, int index) {
      ListItem item = this.adapter.getItem(index);
      switch ((int)item.getId()) {
         case TYPE_MOMENT_IGNORE:
            openFragment(MomentIgnoreListFragment.class, null, true, false);
            break;
         case TYPE_MOMENT_BAN:
            openFragment(MomentBanListFragment.class, null, true, false);
            break;
         case TYPE_BLACKLIST:
            openFragment(BlockListFragment.class, null, true, false);
            break;
         case TYPE_TRASH:
            startFragment(MomentTrashFragment.class, null);
            break;
         default:
            this.showOptionsDialog((int)item.getId());
      }
   }

   @Override
   public void onItemLongClick(View view, int section, int index, int x, int y) {
   }
}
