/*
 * Collects profile details during sign-up (name, gender, marital status, birthday and an optional
 * avatar) and hands them on to RegisterFragment. The values live in fields that the list rows,
 * dialogs, date picker and name-input activity fill in through their callbacks, and each change
 * re-checks whether the submit button may be enabled. Submitting either goes straight to
 * RegisterFragment or first uploads the avatar through the presenter, whose result is passed on as
 * an extra argument. The field values are written to the saved-instance Bundle and read back into
 * both the fields and the row previews once the view exists.
 */
package com.solranor.im.mvp.sign;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.im.R;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ListSelectDialog;
import com.solranor.im.components.ListSpacingDecoration;
import com.solranor.im.mvp.bean.MediaData;
import com.solranor.im.parser.ListItem;
import com.solranor.im.utils.PermissionUtils;
import com.solranor.im.utils.ResourceUtils;

import rebus.permissionutils.PermissionEnum;

public class UserInfoFragment extends TextInputFragment<AvatarUploadContract.Presenter>
        implements AvatarUploadContract.View2, OnItemClickListener, ListSelectDialog.SelectListener,
        DatePickerDialog.OnDateSetListener {

    /**
     * These keys pair with restoreState, which reads back exactly the five values that
     * onSaveInstanceState writes.
     */
    private final static String STATE_ICON = "SAVE_INSTANCE_ICON";
    private final static String STATE_NAME = "SAVE_INSTANCE_NAME";
    private final static String STATE_GENDER = "SAVE_INSTANCE_GENDER";
    private final static String STATE_MARRIAGE = "SAVE_INSTANCE_MARRIAGE";
    private final static String STATE_BIRTHDAY = "SAVE_INSTANCE_BIRTHDAY";

    /**
     * These ids serve both for adapter.findItemById and for comparing against adapter.getItemId in
     * onItemClick.
     */
    private final static int ITEM_NAME = 1;
    private final static int ITEM_GENDER = 2;
    private final static int ITEM_MARRIAGE = 3;
    private final static int ITEM_BIRTHDAY = 4;

    private final static String ARG_TOKEN = "token";
    private final static String ARG_CODE = "code";
    private final static String ARG_PHONE = "phone";

    private ImageView iconView;
    private MessageListAdapter adapter;
    private ImageButton nextButton;
    private Uri iconUri;
    private ListSelectDialog genderDialog;
    private ListSelectDialog marriageDialog;

    /**
     * A value of -1 means nothing has been chosen yet, and isInputValid rejects it. Only 0–1 for
     * gender and 0–3 for marriage pass.
     */
    private int gender = -1;
    private int marriage = -1;

    private String userName;
    private String birthday;
    /**
     * Month is kept 0-based for DatePickerDialog, so the default opens the picker on 1990-01-01.
     */
    private int year = 1990, month = 0, day = 1;
    /**
     * These are filled from the arguments in onViewCreated and forwarded unchanged to
     * RegisterFragment.
     */
    private String token, phone;
    private int code;
    /**
     * This is the request code used when launching the name input activity, and onActivityResult
     * matches results against it.
     */
    private int nameRequestCode = 23;
    /**
     * While this is true, a submit without an avatar shows a confirm dialog instead of proceeding.
     * The first such submit clears it, and a denied camera permission clears it too.
     */
    private boolean firstLaunch = true;

    /**
     * Each row is created with the fixed item type 5 and appended to the adapter, so the adapter
     * must exist before this runs.
     */
    private void addItem(int id, int strId, String hint) {
        ListItem item = new ListItem();
        item.setId(id);
        item.setLabel(getResources().getString(strId));
        item.setPreview(hint);
        item.setItemType(5);
        adapter.addItem(item);
    }

    /**
     * When args is null a new Bundle is created; otherwise the caller's bundle is filled in place
     * and returned. Its keys are the same ones onViewCreated reads.
     */
    public static Bundle createArguments(String token, int code, String mobile, @Nullable Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putString(ARG_TOKEN, token);
        args.putInt(ARG_CODE, code);
        args.putString(ARG_PHONE, mobile);
        return args;
    }

    /**
     * Rows appear in this order. Only the birthday row starts with a preview; the others stay null
     * until a value is chosen.
     */
    private void initItems() {
        addItem(ITEM_NAME, R.string.Ie, null);
        addItem(ITEM_GENDER, R.string.me, null);
        addItem(ITEM_MARRIAGE, R.string.He, null);
        addItem(ITEM_BIRTHDAY, R.string.ae, ResourceUtils.getString(R.string.g4));
    }

    @Override
    protected EditText getInputEditText() {
        return null;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.W1, container, false);
    }

    @Override
    protected View getSubmitButton() {
        return nextButton;
    }

    /**
     * If the user confirms, onHintChosen moves on without an avatar. A second submit without an
     * avatar skips the dialog, because firstLaunch is already false.
     */
    @Override
    protected void onSubmit() {
        // Without an avatar, the first submit asks once whether to go on without one.
        if (iconUri == null && firstLaunch) {
            firstLaunch = false;
            new ConfirmDialogFragment().setTitle(R.string.j2)
                    .setPositiveText(R.string.P2)
                    .setNegativeText(R.string.n2)
                    .setResultListener(i -> onHintChosen(i))
                    .showOnTopActivity();
            return;
        }

        // The avatar argument is null here because there is nothing to upload.
        if (iconUri == null) {
            startFragment(RegisterFragment.class, RegisterFragment.createArguments(code, phone, userName,
                    gender, marriage, birthday, token, null, null));
        } else {
            // The loading dialog stays up until showUploadResult or showUploadError dismisses it.
            showLoading();
            presenter.onAvatarSelected(iconUri);
        }
    }

    private void onCameraGranted() {
        openCamera(true);
    }

    /**
     * Clearing firstLaunch means the next avatar-less submit goes straight to registration without
     * asking.
     */
    private void onCameraDenied() {
        firstLaunch = false;
    }

    /**
     * A result of 0 stays on this screen, and any other value proceeds to registration without an
     * avatar.
     */
    private void onHintChosen(int action) {
        if (action != 0) {
            startFragment(RegisterFragment.class, RegisterFragment.createArguments(code, phone, userName,
                    gender, marriage, birthday, token, null, null));
        }
    }

    @Override
    public void showUploadResult(String result) {
        dismissLoadingDialog();
        startFragment(RegisterFragment.class, RegisterFragment.createArguments(code, phone, userName,
                gender, marriage, birthday, token, result, null));
    }

    @Override
    public void showUploadError() {
        dismissLoadingDialog();
    }

    /**
     * Birthday and avatar are optional, so only name, gender and marriage decide whether submit is
     * enabled.
     */
    @Override
    protected boolean isInputValid() {
        return (gender >= 0 && gender <= 1) &&
                (marriage >= 0 && marriage <= 3) &&
                !TextUtils.isEmpty(userName);
    }

    @Override
    public void showProgress(float progress) {
        setProgressPercent(progress);
    }

    @Override
    protected AvatarUploadContract.Presenter createPresenter() {
        return new AvatarUploadPresenter(this);
    }

    /**
     * Menu ids come from the options dialog and from the two list dialogs built in onViewCreated.
     * Gender ids 1 and 2 map to values 1 and 0, and marriage ids 3–6 map to 0–3; for example, id 5
     * sets marriage to 2.
     */
    @Override
    public void onSelected(int menuId) {
        switch (menuId) {
            case -102:
                openMediaPicker(1,
                        false, true,
                        1,
                        1);
                break;
            // The camera opens only in the granted callback; a denial just clears firstLaunch.
            case -101:
                PermissionUtils.requestPermissions(R.string.Q9, 0,
                        () -> onCameraGranted(), () -> onCameraDenied(),
                        PermissionEnum.CAMERA);
                break;
            case 1:
                adapter.findItemById(ITEM_GENDER).setPreview(getString(R.string.J7));
                adapter.notifyDataSetChanged();
                gender = 1;
                break;
            case 2:
                adapter.findItemById(ITEM_GENDER).setPreview(getString(R.string.I7));
                adapter.notifyDataSetChanged();
                gender = 0;
                break;
            case 3:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.H8));
                adapter.notifyDataSetChanged();
                marriage = 0;
                break;
            case 4:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.I8));
                marriage = 1;
                adapter.notifyDataSetChanged();
                break;
            case 5:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.F8));
                adapter.notifyDataSetChanged();
                marriage = 2;
                break;
            case 6:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.G8));
                adapter.notifyDataSetChanged();
                marriage = 3;
                break;
        }
        // This runs after every menu id, including the media and camera ones, so the button state
        // always reflects the current fields.
        getSubmitButton().setEnabled(isInputValid());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are passed to the parent untouched, which means a cancelled name edit
        // leaves userName as it was.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // The new name goes into both the row preview and userName; isInputValid reads userName.
        if (requestCode == nameRequestCode) {
            String name = data.getStringExtra("text");
            adapter.findItemById(ITEM_NAME).setPreview(name);
            adapter.notifyDataSetChanged();
            userName = name;
            getSubmitButton().setEnabled(isInputValid());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void deliverMediaResult(int requestCode, MediaData... medias) {
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.with(this)
                .load(medias[0].getUri())
                .into(iconView);
        iconUri = medias[0].getUri();
        getSubmitButton().setEnabled(isInputValid());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == iconView) {
            showOptionsDialog();
        }
    }

    /**
     * The picker reports a 0-based month, which is stored as-is in month for reopening the picker.
     * It is shifted by one only for the text; for example, (1995, 2, 7) gives "1995-3-7".
     */
    @Override
    public void onDateSet(DatePicker view, int yy, int mm, int dd) {
        year = yy;
        month = mm;
        day = dd;
        birthday = formatDate(yy, mm + 1, dd);
        adapter.findItemById(ITEM_BIRTHDAY).setPreview(birthday);
        adapter.notifyDataSetChanged();
        getSubmitButton().setEnabled(isInputValid());
    }

    /**
     * Parts are not zero-padded, and restoreState depends on this "y-m-d" form with exactly two
     * dashes.
     */
    private String formatDate(int y, int m, int d) {
        return y + "-" + m + "-" + d;
    }

    @Override
    public void onItemClick(View parent, int section, int position) {
        if (getActivity() == null) return;
        // Rows are identified by their item id rather than their position, so the checks below do
        // not depend on row order.
        long id = adapter.getItemId(position);

        if (id == ITEM_NAME) {
            Bundle data = new Bundle();
            String name = adapter.findItemById(ITEM_NAME).getPreview();
            data.putString("text", name == null ? "" : name);
            data.putString("hint", getString(R.string.Ne));
            // The current name, or an empty string, is sent as "text"; the edited value comes back
            // under the same key in onActivityResult.
            data.putInt("max", 30);

            Intent intent = new Intent();
            intent.putExtras(data);
            intent.setClass(getActivity(), VerticalInputActivity.class);
            startActivityForResult(intent, nameRequestCode);
        } else if (id == ITEM_GENDER) {
            genderDialog.show();
        } else if (id == ITEM_MARRIAGE) {
            marriageDialog.show();
        } else if (id == ITEM_BIRTHDAY) {
            // The picker opens on the last chosen date, or on the 1990-01-01 default.
            new DatePickerDialog(getActivity(), this, year, month, day).show();
        }
    }

    @Override
    public void onItemLongClick(View parent, int section, int position, int x, int y) {

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The icon Uri is stored as a Parcelable and the rest as plain values; unchosen values
        // keep their -1 or null.
        super.onSaveInstanceState(outState);
        outState.putParcelable(STATE_ICON, iconUri);
        outState.putString(STATE_NAME, userName);
        outState.putInt(STATE_GENDER, gender);
        outState.putInt(STATE_MARRIAGE, marriage);
        outState.putString(STATE_BIRTHDAY, birthday);
    }

    /**
     * This must run after the adapter rows exist, because it writes the restored values into their
     * previews.
     */
    private void restoreState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Restoring the raw values alone is not enough; the previews and icon below must be
        // rebuilt by hand so the view matches them.
        iconUri = savedInstanceState.getParcelable(STATE_ICON);
        userName = savedInstanceState.getString(STATE_NAME);
        gender = savedInstanceState.getInt(STATE_GENDER);
        marriage = savedInstanceState.getInt(STATE_MARRIAGE);
        birthday = savedInstanceState.getString(STATE_BIRTHDAY);

        if (iconUri != null) {
            com.bumptech.glide.Glide.with(this)
                    .load(iconUri)
                    .into(iconView);
        }

        if (!TextUtils.isEmpty(userName)) {
            adapter.findItemById(ITEM_NAME).setPreview(userName);
        }

        if (gender == 1) {
            adapter.findItemById(ITEM_GENDER).setPreview(getString(R.string.J7));
        } else if (gender == 0) {
            adapter.findItemById(ITEM_GENDER).setPreview(getString(R.string.I7));
        }

        switch (marriage) {
            case 0:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.H8));
                break;
            case 1:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.I8));
                break;
            case 2:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.F8));
                break;
            case 3:
                adapter.findItemById(ITEM_MARRIAGE).setPreview(getString(R.string.G8));
                break;
        }

        if (!TextUtils.isEmpty(birthday)) {
            adapter.findItemById(ITEM_BIRTHDAY).setPreview(birthday);
            // The picker date is rebuilt only when the text splits into exactly three parts. For
            // example, "1995-3-7" gives year 1995, month 2 and day 7.
            String[] ds = birthday.split("-");
            if (ds.length == 3) {
                year = Integer.valueOf(ds[0]);
                // The stored text holds the month 1-based, the date picker takes it 0-based.
                month = Integer.valueOf(ds[1]) - 1;
                day = Integer.valueOf(ds[2]);
            }
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nextButton = view.findViewById(R.id.a3);
        iconView = view.findViewById(R.id.c0);

        // Returning here leaves the adapter and dialogs unset, so the click and restore paths
        // cannot run.
        if (getActivity() == null) return;

        RecyclerView recyclerView = view.findViewById(R.id.b2);
        // The adapter has to exist before initItems, because addItem appends to it.
        adapter = new MessageListAdapter();
        initItems();


        recyclerView.addItemDecoration(new ListSpacingDecoration(0, ResourceUtils.getDimension(R.dimen.F)));
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);

        genderDialog = new ListSelectDialog(getActivity());
        genderDialog.setSubtitleResource(R.string.V1);
        genderDialog.setListener(this);
        genderDialog.addItemFromResource(1, R.string.J7);
        genderDialog.addItemFromResource(2, R.string.I7);

        marriageDialog = new ListSelectDialog(getActivity());
        marriageDialog.setListener(this);
        marriageDialog.addItemFromResource(3, R.string.H8);
        marriageDialog.addItemFromResource(4, R.string.I8);
        marriageDialog.addItemFromResource(5, R.string.F8);
        marriageDialog.addItemFromResource(6, R.string.G8);
        iconView.setOnClickListener(this);

        // Restoring happens after the adapter, rows and dialogs are built, since it relies on
        // them. Arguments are read afterwards and are not part of the saved state.
        restoreState(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            token = args.getString(ARG_TOKEN);
            code = args.getInt(ARG_CODE);
            phone = args.getString(ARG_PHONE);
        }
    }
}
