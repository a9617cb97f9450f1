/*
 * Lets the signed-in user edit their profile: eleven labelled rows plus a draggable photo list
 * that ends in an add tile. Most text rows open VerticalInputActivity with the row's type as the
 * request code, and onActivityResult writes the returned text into both the Account copy and the
 * row; gender, marriage and birthday use in-place dialogs. Saving uploads any locally picked
 * photos through BatchUploader first, and its onFinished callback calls submitProfile, which swaps
 * local URIs for upload results and posts MineUpdateAction built from the rows. A successful reply
 * updates AccountManager, broadcasts an AccountEvent and finishes the activity with RESULT_OK. The
 * Account and the photo list survive recreation through the saved-instance bundle.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.solranor.im.R;
import com.solranor.im.actions.CheckBainuIdEdit;
import com.solranor.im.actions.MineUpdateAction;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.components.AnimatedViewHolder;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ImageViewHolder;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ProgressTextDialog;
import com.solranor.im.components.draglinearlayout.DragListAdapter;
import com.solranor.im.events.AccountEvent;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.BatchUploader;
import com.solranor.im.helper.BatchUploader.ProgressEvent;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.mvp.net.HttpRequestManager;
import com.solranor.im.mvp.net.HttpRequestManager.JsonCallback;
import com.solranor.im.utils.FormatUtils;
import com.solranor.im.utils.MediaFileUtils;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solranor.im.db.Database;

public class UserInfoEditFragment extends BaseMediaFragment<Lifecycle>
        implements DatePickerDialog.OnDateSetListener, BatchUploader.UploadListener {
    /**
     * Bundle keys written in onSaveInstanceState and read back in restoreState; the account is
     * stored as a Parcelable, the photo list without its trailing add tile.
     */
    private static final String KEY_INSTANCE_ACCOUNT = "SAVE_INSTANCE_ACCOUNT";
    private static final String KEY_INSTANCE_PROFILES = "SAVE_INSTANCE_PROFILES";
    /**
     * Row type codes 0 to 10: each indexes labelResIds in bindRow, picks hints and limits in
     * buildInputArgs, and serves as the request code matched in onActivityResult. Being final ints
     * set from constants, they are constant variables and can be used as switch case labels.
     */
    private final int nicknameType = 0;
    private final int surnameType = 1;
    private final int accountIdType = 2;
    private final int genderType = 3;
    private final int addressType = 4;
    private final int birthdayType = 5;
    private final int marriageType = 6;
    private final int interestType = 7;
    private final int professionType = 8;
    private final int introductionType = 9;
    private final int signatureType = 10;
    /**
     * Label and value views for each row, filled in bindRow; the View fields below are the
     * matching clickable row roots.
     */
    private ProfileRow nickname;
    private ProfileRow surname;
    private ProfileRow accountId;
    private ProfileRow gender;
    private ProfileRow address;
    private ProfileRow birthday;
    private ProfileRow marriageRowData;
    private ProfileRow interest;
    private ProfileRow profession;
    private ProfileRow introduction;
    private ProfileRow signature;
    private View nicknameRow;
    private View surnameRow;
    private View accountIdRow;
    private View genderRow;
    private View addressRow;
    private View birthdayRow;
    private View marriageRow;
    private View interestRow;
    private View professionRow;
    private View introductionRow;
    private View signatureRow;
    private ListSelectDialog marriageDialog;
    /**
     * Selected marriage option index, seeded in restoreState, changed in setMarriage and sent
     * as-is by submitProfile.
     */
    private int marriage;
    /**
     * Working copy of the edited account; setters write to it as the user edits and it is saved
     * across recreation, but submitProfile reads most text fields from the row views instead.
     */
    private Account account;
    /**
     * Stops a second DatePickerDialog from opening; cleared both on dismiss and in onDateSet.
     */
    private boolean birthdayPickerShowing;
    private RecyclerView photoList;
    private PhotoAdapter photoAdapter;
    private ProgressTextDialog progressDialog2;
    private boolean hasAccountId = false;
    /**
     * Account id entered in this session; submitProfile adds it to the request only when it is
     * non-empty.
     */
    private String pendingAccountId;
    /**
     * Created lazily in saveProfile; after an upload it maps each local Uri to its result string.
     */
    private BatchUploader uploader;
    private View rootView2;
    /**
     * Id that PhotoAdapter.getItemId reports for the add tile; photos report 0, so -1 keeps the
     * two apart in onPhotoItemClicked.
     */
    private long addItemId = -1;

    private void onSurnameClick(View v) {
        launchInput(surnameType, surname.valueView.getText());
    }

    /**
     * Asks the server about the account id before opening its input screen
     *
     * @param v button view
     */
    private void onLoadInfoClick(View v) {
        // The loading dialog is hidden by AccountIdCheckCallback.onFinish.
        showLoading();
        // The input screen opens from the callback's onJson, so it appears only once the server
        // answers with JSON.
        HttpRequestManager.getInstance().attachToFragment(this, new CheckBainuIdEdit(),
                new AccountIdCheckCallback(this));
    }

    private void setGender(int which) {
        account.setGender((short) which);
        // Code 1 picks one label and any other value the other, so an unknown code displays like
        // 0; restoreState uses the same rule.
        gender.valueView.setText(getString(which == 1 ? R.string.J7 : R.string.I7));
    }

    private void onGenderClick(View v) {
        ListSelectDialog dialog = new ListSelectDialog(getActivity());
        // The item ids 1 and 0 come back as `which` and become the stored gender code.
        dialog.addItemFromResource(1, R.string.J7);
        dialog.addItemFromResource(0, R.string.I7);
        dialog.setListener(which -> setGender(which));
        dialog.show();
    }

    private void onAddressClick(View view) {
        launchInput(addressType, address.valueView.getText());
    }

    private void onBirthdayDialogResult(int which) {
        // Item ids from onBirthdayClick: 0 re-picks, 1 clears. Clearing empties both the view and
        // the stored birthday, so the next tap opens the picker directly.
        if (which == 0) {
            showBirthdayPicker();
        } else if (which == 1) {
            birthday.valueView.setText("");
            account.setBirthday("");
        }
    }

    private void setMarriage(int index) {
        marriage = index;
        // The label is derived from the index by FormatUtils.getOptionLabel, the same call
        // restoreState uses.
        marriageRowData.valueView.setText(FormatUtils.getOptionLabel(getActivity(), index));
        account.setMarriage((short) index);
    }

    private void onBirthdayClick(View view) {
        // With no stored birthday the picker opens at once; otherwise the user first chooses
        // between picking a new date and clearing it.
        if (TextUtils.isEmpty(account.getBirthday())) {
            showBirthdayPicker();
        } else {
            ListSelectDialog dialog = new ListSelectDialog(getActivity());
            dialog.setListener(which -> onBirthdayDialogResult(which));
            dialog.addItemFromResource(0, R.string.i6);
            dialog.addItemFromResource(1, R.string.h6);
            dialog.show();
        }
    }

    private void onBirthdayDialogDismissed(DialogInterface di) {
        birthdayPickerShowing = false;
    }

    private void onExitDialogResult(int result) {
        // Only result 0 leaves the screen; any other result keeps it open with the edits intact.
        if (result == 0)
            super.closeScreen();
    }

    @Override
    protected void closeScreen() {
        // Overridden so leaving asks for confirmation first; super.closeScreen runs only from
        // onExitDialogResult.
        new ConfirmDialogFragment().setNegativeVisible(true).setPositiveText(R.string.T2)
                .setNegativeText(R.string.n2).setTitle(R.string.q3).setResultListener(result -> {
                    onExitDialogResult(result);
                }).showOnTopActivity();
    }


    private long getAddItemId() {
        return addItemId;
    }

    private String formatDate(int year, int month, int day) {
        // No zero padding and a 1-based month: 5 March 2001 gives "2001-3-5", which splitBirthday
        // splits back into three parts.
        return year + "-" + month + "-" + day;
    }

    private RecyclerView getPhotoList() {
        return photoList;
    }

    private void setRowText(ProfileRow row, String text) {
        row.valueView.setText(text);
    }

    class ProfileRow {
        VerticalTextView label;
        VerticalTextView valueView;
        View rootView;
    }

    /**
     * Looks the row up inside rootView2, so createContentView must inflate that first; index
     * selects the label, so labelResIds must follow the order of the type constants.
     */
    private View bindRow(int index, int viewId, ProfileRow row) {
        View v = rootView2.findViewById(viewId);
        row.label = v.findViewById(R.id.a);
        row.label.setText(getString(labelResIds[index]));
        row.valueView = v.findViewById(R.id.Z3);
        row.rootView = v;
        return v;
    }

    /**
     * Needs every row View assigned by createContentView beforehand.
     */
    private void bindClickListeners() {
        nicknameRow.setOnClickListener(this::onNicknameClick);
        surnameRow.setOnClickListener(this::onSurnameClick);
        accountIdRow.setOnClickListener(this::onLoadInfoClick);
        genderRow.setOnClickListener(this::onGenderClick);
        addressRow.setOnClickListener(this::onAddressClick);
        birthdayRow.setOnClickListener(this::onBirthdayClick);
        marriageRow.setOnClickListener(this::onMarriageClick);
        interestRow.setOnClickListener(this::onInterestClick);
        professionRow.setOnClickListener(this::onProfessionClick);
        introductionRow.setOnClickListener(this::onIntroductionClick);
        signatureRow.setOnClickListener(this::onSignatureClick);
    }

    /**
     * addProfiles inserts before the add tile, so the new photo lands just ahead of it.
     */
    private void addProfileUri(boolean isLocal, Uri uri) {
        ProfileParser profileParser = new ProfileParser(uri, isLocal);
        photoAdapter.addProfiles(profileParser);
        photoAdapter.notifyDataSetChanged();
    }


    private void submitProfile() {
        // The dialog may already be showing from saveProfile's upload phase.
        if (!progressDialog2.isShowing()) {
            progressDialog2.show();
        }

        JSONArray array = new JSONArray();
        Map<Uri, String> uriResults = uploader.getUriResults();
        List<ProfileParser> profiles = photoAdapter.getProfiles();
        // Follows adapter order, which dragging can change, and skips the add tile by type. A
        // local photo with an upload result contributes that result; any other photo contributes
        // its Uri as it is, such as a remote photo restored from the account's profiles.
        for (int i = 0; i < profiles.size(); i++) {
            ProfileParser profile = profiles.get(i);
            if (profile.getType() == ProfileParser.TYPE_PHOTO) {
                if (profile.isLocal() && uriResults.containsKey(profile.getUri())) {
                    array.put(uriResults.get(profile.getUri()));
                } else {
                    array.put(profile.getUri());
                }
            }
        }
        // Text fields go through getTextOrEmpty, so whitespace-only values are sent as empty
        // strings; marriage comes from the field, gender from the account, and the photos as one
        // JSON array string.
        MineUpdateAction action = new MineUpdateAction().setNickName(getTextOrEmpty(nickname.valueView))
                .setSurName(getTextOrEmpty(surname.valueView)).setAddress(getTextOrEmpty(address.valueView))
                .setBirthday(getTextOrEmpty(birthday.valueView)).setMarriage(marriage)
                .setInterest(getTextOrEmpty(interest.valueView)).setProfession(getTextOrEmpty(profession.valueView))
                .setIntroduction(getTextOrEmpty(introduction.valueView))
                .setSignature(getTextOrEmpty(signature.valueView)).setGender(account.getGender())
                .setProfiles(array.toString());
        // The account id is sent only when the user set one in this session.
        if (!TextUtils.isEmpty(pendingAccountId)) {
            action.setBainuId(pendingAccountId);
        }

        HttpRequestManager.getInstance().attachToFragment(this, action, new JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                // Skips all handling once the activity is gone or finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (getProgressDialog() != null) {
                        getProgressDialog().dismiss();
                    }
                    try {
                        // The reply's "basic" object refreshes AccountManager, and the Account it
                        // returns is broadcast; if "basic" is missing, the JSONException is only
                        // printed, the dialog is already dismissed and the screen stays open.
                        Account account = AccountManager.getInstance().updateBasic(json.getJSONObject("basic"));
                        EventBus.getDefault().post(new AccountEvent(account));
                        showSuccessToast();
                        // RESULT_OK tells the launching screen that the profile was saved.
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Hides the progress dialog on the completion path as well, in case onJson did not
                // run or returned early.
                if (getProgressDialog().isShowing()) {
                    getProgressDialog().dismiss();
                }
            }
        });
    }

    private ProgressTextDialog getProgressDialog() {
        return progressDialog2;
    }

    private void showBirthdayPicker() {
        if (!birthdayPickerShowing) {
            birthdayPickerShowing = true;
            String[] date = splitBirthday(account.getBirthday());
            // With no stored birthday the picker starts at 1 January 1990 (month 0). A stored
            // value's month is 1-based (onDateSet writes month + 1), the picker's 0-based.
            int year = 1990;
            int month = 0;
            int day = 1;
            if (date != null) {
                // Reads the three dash-separated parts written by formatDate; "2001-3-5" opens the
                // picker at year 2001, month index 2, day 5.
                year = Integer.valueOf(date[0]);
                month = Integer.valueOf(date[1]) - 1;
                day = Integer.valueOf(date[2]);
            }
            DatePickerDialog dlg = new DatePickerDialog(getActivity(), this, year, month, day);
            // Dismissal, by cancel or after a date is set, clears the guard so the picker can open
            // again.
            dlg.setOnDismissListener(di -> onBirthdayDialogDismissed(di));
            dlg.show();
        }
    }

    private void restoreState(Bundle state) {
        // The saved-state copy wins; otherwise the account is loaded from the database by the
        // current account id.
        if (state != null && state.containsKey(KEY_INSTANCE_ACCOUNT)) {
            account = state.getParcelable(KEY_INSTANCE_ACCOUNT);
        }
        if (account == null)
            account = Database.table(Account.class).findById(AccountManager.getInstance().getAccount().getAccountID());
        try {
            List<ProfileParser> list = null;
            // A saved list already lacks the add tile; otherwise each entry of the account's
            // profiles JSON array becomes a non-local entry, so saveProfile will not upload it
            // again.
            if (state != null && state.containsKey(KEY_INSTANCE_PROFILES)) {
                list = state.getParcelableArrayList(KEY_INSTANCE_PROFILES);
            }
            if (list == null) {
                JSONArray array = new JSONArray(account.getProfiles());
                list = new ArrayList<>();
                if (array.length() != 0) {
                    for (int i = 0; i < array.length(); i++) {
                        list.add(new ProfileParser(
                                MediaFileUtils.parseUriOrFile(array.getString(i)), false));
                    }
                }
            }
            // Inserted ahead of the add tile that the adapter constructor placed.
            photoAdapter.addProfiles(list.toArray(new ProfileParser[list.size()]));
            photoAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setRowText(nickname, account.getNickName());
        setRowText(surname, account.getSurName());
        if (!TextUtils.isEmpty(account.getZugaID())) {
            hasAccountId = true;
        }
        setRowText(accountId, account.getZugaID());
        setRowText(gender, getString(account.getGender() == 1 ? R.string.J7 : R.string.I7));
        setRowText(address, account.getAddress());
        setRowText(birthday, account.getBirthday());
        // Seeds the field so submitProfile sends the stored value when the user leaves marriage
        // untouched.
        this.marriage = account.getMarriage();
        setRowText(marriageRowData, FormatUtils.getOptionLabel(getActivity(), marriage));
        setRowText(interest, account.getInterest());
        setRowText(profession, account.getProfession());
        setRowText(introduction, account.getIntroduction());
        setRowText(signature, account.getSignature());
    }

    private String[] splitBirthday(String date) {
        // Null or empty gives null, and showBirthdayPicker then uses its default date.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return date.split("-");
    }

    /**
     * Builds the extras for the input screen: nickname and surname are capped at 40, introduction
     * allows new lines up to 4 lines, and the account id gets a help text instead of a hint. Types
     * without a case, such as gender, carry only the text.
     */
    private Bundle buildInputArgs(int viewType, String text) {
        Bundle args = new Bundle();
        args.putString("text", text);
        switch (viewType) {
            case nicknameType:
                args.putString("hint", getString(R.string.V7));
                args.putInt("max", 40);
                break;
            case surnameType:
                args.putString("hint", getString(R.string.U7));
                args.putInt("max", 40);
                break;
            case addressType:
                args.putString("hint", getString(R.string.R7));
                break;
            case interestType:
                args.putString("hint", getString(R.string.S7));
                break;
            case professionType:
                args.putString("hint", getString(R.string.W7));
                break;
            case introductionType:
                args.putString("hint", getString(R.string.T7));
                args.putBoolean("allow_new_line", true);
                args.putInt("max_line", 4);
                break;
            case signatureType:
                args.putString("hint", getString(R.string.X7));
                break;
            case accountIdType:
                args.putString("help_text", getString(R.string.Y7));
                break;
        }
        return args;
    }

    /**
     * Returns "" for null, empty or whitespace-only text and otherwise the text untrimmed, so " Bo
     * " stays " Bo ".
     */
    private String getTextOrEmpty(VerticalTextView v) {
        CharSequence text = v.getText();
        if (text == null)
            return "";
        if (TextUtils.isEmpty(text.toString().trim()))
            return "";
        return text.toString();
    }

    private void launchInput(int viewId, CharSequence text) {
        Intent intent = new Intent();
        // A null row text is passed as "".
        intent.putExtras(buildInputArgs(viewId, text == null ? "" : text.toString()));
        intent.setClass(getActivity(), VerticalInputActivity.class);
        // The row type doubles as the request code that onActivityResult switches on.
        startActivityForResult(intent, viewId);
    }

    private void onNicknameClick(View v) {
        launchInput(nicknameType, nickname.valueView.getText());
    }

    private void onMarriageClick(View view) {
        // Built once and reused; item ids 0 to 3 become the stored marriage index through
        // setMarriage.
        if (marriageDialog == null) {
            marriageDialog = new ListSelectDialog(getActivity());
            marriageDialog.setListener(which -> setMarriage(which));
            marriageDialog.addItemFromResource(0, R.string.H8);
            marriageDialog.addItemFromResource(1, R.string.I8);
            marriageDialog.addItemFromResource(2, R.string.F8);
            marriageDialog.addItemFromResource(3, R.string.G8);
        }
        marriageDialog.show();
    }

    private void onInterestClick(View view) {
        launchInput(interestType, interest.valueView.getText());
    }

    private void onProfessionClick(View view) {
        launchInput(professionType, profession.valueView.getText());
    }

    private void onIntroductionClick(View view) {
        launchInput(introductionType, introduction.valueView.getText());
    }

    private void onSignatureClick(View view) {
        launchInput(signatureType, signature.valueView.getText());
    }

    @Override
    protected void onRightButtonClick() {
        saveProfile();
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... mediaData) {
        // Only the first delivered item is used; it is marked local so saveProfile will upload it.
        addProfileUri(true, mediaData[0].getUri());
    }

    /**
     * Two-phase save: with local photos it starts an upload and waits for onFinished, otherwise it
     * submits straight away.
     */
    public void saveProfile() {
        if (uploader == null) {
            uploader = new BatchUploader(this);
        }
        // Registration lets onEvent receive upload ProgressEvent posts; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        List<ProfileParser> localProfiles = photoAdapter.getLocalProfiles();
        if (localProfiles.size() > 0) {
            if (!progressDialog2.isShowing()) {
                progressDialog2.show();
            }
            Uri[] uris = new Uri[localProfiles.size()];
            for (int i = 0; i < localProfiles.size(); i++) {
                uris[i] = localProfiles.get(i).getUri();
            }
            // The uploader gets the local URIs in adapter order; submitProfile later looks up
            // results by the same Uri objects.
            uploader.init(uris);
            uploader.start();
        } else {
            submitProfile();
        }
    }

    private void onPhotoItemClicked(int position) {
        // Only the add tile reports addItemId, so taps on photos do nothing here.
        if (photoAdapter.getItemId(position) == getAddItemId())
            showOptionsDialog();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView2 must be inflated before any bindRow call below.
        rootView2 = inflater.inflate(R.layout.o5, container, false);
        progressDialog2 = new ProgressTextDialog(container.getContext());
        photoList = (RecyclerView) rootView2.findViewById(R.id.F2);
        photoAdapter = new PhotoAdapter();
        photoList.setAdapter(photoAdapter);

        nickname = new ProfileRow();
        nicknameRow = bindRow(nicknameType, R.id.K6, nickname);
        nicknameRow.setBackgroundResource(R.drawable.G8);

        surname = new ProfileRow();
        surnameRow = bindRow(surnameType, R.id.r9, surname);
        surnameRow.setBackgroundResource(R.color.J);

        accountId = new ProfileRow();
        accountIdRow = bindRow(accountIdType, R.id.Ud, accountId);
        accountIdRow.setBackgroundResource(R.color.J);

        gender = new ProfileRow();
        genderRow = bindRow(genderType, R.id.y2, gender);
        genderRow.setBackgroundResource(R.color.J);

        address = new ProfileRow();
        addressRow = bindRow(addressType, R.id.K2, address);
        addressRow.setBackgroundResource(R.color.J);

        birthday = new ProfileRow();
        birthdayRow = bindRow(birthdayType, R.id.E, birthday);
        birthdayRow.setBackgroundResource(R.color.J);

        marriageRowData = new ProfileRow();
        marriageRow = bindRow(marriageType, R.id.G5, marriageRowData);
        marriageRow.setBackgroundResource(R.color.J);

        interest = new ProfileRow();
        interestRow = bindRow(interestType, R.id.S3, interest);
        interestRow.setBackgroundResource(R.color.J);

        profession = new ProfileRow();
        professionRow = bindRow(professionType, R.id.N7, profession);
        professionRow.setBackgroundResource(R.color.J);

        introduction = new ProfileRow();
        introductionRow = bindRow(introductionType, R.id.T3, introduction);
        introductionRow.setBackgroundResource(R.color.J);

        signature = new ProfileRow();
        signatureRow = bindRow(signatureType, R.id.Z8, signature);
        signatureRow.setBackgroundResource(R.drawable.J8);

        // Must follow the row and adapter setup, since it writes into both.
        restoreState(savedInstanceState);

        bindClickListeners();
        setRightIcon(R.drawable.N);
        return rootView2;

    }

    @Override
    public void onSelected(int which) {
        // -102 opens the media picker and -101 the camera; other values are ignored.
        if (which == -102) {
            openMediaPicker(1, false, true, 1, 1);
        } else if (which == -101) {
            openCamera(true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing.
        if (resultCode == Activity.RESULT_OK) {
            // Without extras the account field is set to "", while the row view is rewritten only
            // when extras exist.
            String resultText = (data != null && data.getExtras() != null)
                    ? data.getExtras().getString("text")
                    : "";
            ProfileRow row = null;
            // Request codes are the row types passed by launchInput; the accountIdType case also
            // records pendingAccountId so submitProfile sends it.
            switch (requestCode) {
            case nicknameType:
                row = nickname;
                account.setNickName(resultText);
                break;
            case surnameType:
                row = surname;
                account.setSurName(resultText);
                break;
            case accountIdType:
                row = accountId;
                account.setZugaID(resultText);
                pendingAccountId = resultText;
                break;
            case addressType:
                row = address;
                account.setAddress(resultText);
                break;
            case interestType:
                row = interest;
                account.setInterest(resultText);
                break;
            case professionType:
                row = profession;
                account.setProfession(resultText);
                break;
            case introductionType:
                row = introduction;
                account.setIntroduction(resultText);
                break;
            case signatureType:
                row = signature;
                account.setSignature(resultText);
                break;
            }
            if (row != null && data != null && data.getExtras() != null) {
                row.valueView.setText(data.getExtras().getString("text"));
            }
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are 0-based; the stored string is 1-based, and showBirthdayPicker
        // subtracts one when reading it back.
        String val = formatDate(year, month + 1, dayOfMonth);
        birthday.valueView.setText(val);
        birthdayPickerShowing = false;
        account.setBirthday(val);
    }

    /**
     * The dialog is dismissed and released when it is still showing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration done in saveProfile.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (getProgressDialog().isShowing()) {
            progressDialog2.dismiss();
            progressDialog2 = null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvent event) {
        ProgressTextDialog dialog = getProgressDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.setProgress(event.getProgress());
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_INSTANCE_ACCOUNT, account);
        // Copied so that dropping the last entry leaves the adapter untouched.
        List<ProfileParser> profiles = new ArrayList<>(photoAdapter.getProfiles());
        // Remove add button
        if (profiles.size() > 0) {
            // addProfiles inserts before the add tile and the tile cannot be dragged, so the last
            // entry is taken to be the tile, and restoreState can pass the saved list straight to
            // addProfiles.
            profiles.remove(profiles.size() - 1);
        }
        outState.putParcelableArrayList(KEY_INSTANCE_PROFILES, new ArrayList<>(profiles));
    }

    /**
     * Result of uploading the local profile photos
     *
     * @param isAvailable whether the upload succeeded
     */
    @Override
    public void onFinished(boolean isAvailable) {
        // On failure nothing is submitted and an error dialog appears; a later save re-initialises
        // the uploader with the current local photos.
        if (isAvailable) {
            submitProfile();
        } else {
            if (getProgressDialog() != null) {
                getProgressDialog().dismiss();
            }
            new ConfirmDialogFragment().setNegativeVisible(false).setPositiveText(getString(R.string.U2))
                    .setTitle(getString(R.string.C9)).showOnTopActivity();
        }
    }

    /**
     * One photo-list entry: a Uri plus whether it is a local file still to be uploaded, or the add
     * tile when type is TYPE_ADD with a null Uri.
     */
    private static class ProfileParser implements Parcelable {
        public static final int TYPE_PHOTO = 0;
        static final int TYPE_ADD = 1;
        int type = TYPE_PHOTO;
        Uri uri;
        boolean isLocal;

        ProfileParser(Uri uri, boolean isLocal) {
            this.uri = uri;
            this.isLocal = isLocal;
        }

        public int getType() {
            return type;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public boolean isLocal() {
            return isLocal;
        }

        public void setType(int type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ProfileParser{" + "isLocal=" + isLocal + ", url='" + uri + '\'' + ", type=" + type + '}';
        }

        public static final Creator<ProfileParser> CREATOR = new Creator<ProfileParser>() {
            @Override
            public ProfileParser createFromParcel(Parcel in) {
                return new ProfileParser(in);
            }

            @Override
            public ProfileParser[] newArray(int size) {
                return new ProfileParser[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order (byte, Uri, int) must match the read order in the Parcel constructor.
            dest.writeByte((byte) (isLocal ? 1 : 0));
            dest.writeParcelable(uri, 0);
            dest.writeInt(this.type);
        }

        protected ProfileParser(Parcel in) {
            this.isLocal = in.readByte() != 0;
            uri = in.readParcelable(Uri.class.getClassLoader());
            this.type = in.readInt();
        }
    }

    /**
     * items holds the photos followed by the add tile that the constructor appends; the tile's
     * type gives it its own view type and its own item id.
     */
    private class PhotoAdapter extends DragListAdapter<ProfileParser> {
        private ProfileParser addItem;
        private AnimatedViewHolder holder;

        PhotoAdapter() {
            addItem = new ProfileParser(null, false);
            addItem.setType(ProfileParser.TYPE_ADD);
            items.add(addItem);
        }

        private void onItemClick(ViewHolder holder, View v) {
            onPhotoItemClicked(holder.getAdapterPosition());
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            if (holder instanceof ImageViewHolder) {
                Uri data = items.get(position).getUri();
                ((ImageViewHolder) holder).bindImage(data);
            }
            // Rebound on each bind, and the position is read at click time, so a moved item
            // reports where it is now.
            holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
        }

        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            ViewHolder holder;
            if (viewType == ProfileParser.TYPE_ADD) {
                View hv = inflater.inflate(R.layout.z4, parent, false);
                holder = new AnimatedViewHolder(hv);
                // Keeps the add tile's holder so that drag start and end can expand or collapse
                // it.
                this.holder = (AnimatedViewHolder) holder;
            } else {
                View v = inflater.inflate(R.layout.A4, parent, false);
                holder = new ImageViewHolder(v);
            }
            return holder;
        }

        void addProfiles(ProfileParser... parsers) {
            // Inserting at size - 1 keeps the add tile last: [A, add] plus B gives [A, B, add].
            items.addAll(items.size() - 1, Arrays.asList(parsers));
        }

        public List<ProfileParser> getProfiles() {
            return items;
        }

        /**
         * Only local photos need uploading; remote ones already carry their server address.
         */
        List<ProfileParser> getLocalProfiles() {
            List<ProfileParser> list = new ArrayList<>();
            for (ProfileParser item : items) {
                if (item.getType() == ProfileParser.TYPE_PHOTO && item.isLocal()) {
                    list.add(item);
                }
            }
            return list;
        }

        @Override
        public boolean isDraggable(int pos) {
            if (getItemViewType(pos) == ProfileParser.TYPE_ADD) {
                return false;
            }
            // With a single photo (two items: the photo and the add tile) nothing can be dragged.
            return items.size() == 2 ? false : true;
        }

        @Override
        public void onDragFinished() {
            if (holder != null) {
                holder.collapse(getPhotoList());
            }
        }

        @Override
        public void onDragStarted() {
            if (holder != null) {
                holder.expand(getPhotoList());
            }
        }

        @Override
        public void removeItem(int pos) {
            items.remove(pos);
            notifyItemRemoved(pos);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The add tile maps to addItemId; photos and out-of-range positions map to 0.
            return position >= 0 && position < items.size()
                    && items.get(position).getType() == ProfileParser.TYPE_ADD ? getAddItemId() : 0;
        }

        @Override
        public int getItemViewType(int pos) {
            // The entry's type doubles as the view type chosen in onCreateViewHolder.
            return items.get(pos).getType();
        }
    }

    ProfileRow getAccountIdRow() {
        return accountId;
    }

    /**
     * Eleven labels in the order of the type constants 0 to 10, read by bindRow.
     */
    private int[] labelResIds = {R.string.Ie, R.string.Ee, R.string.Zd, R.string.me, R.string.ye,
            R.string.ae, R.string.He, R.string.ze, R.string.Ce, R.string.Ae, R.string.cf};
}
