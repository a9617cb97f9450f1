/*
 * Collects the first registration page's profile fields (nickname, gender, marital status,
 * birthday and a profile picture) and passes them on to RegisterPhoneActivity as a Bundle.
 * onCreateView builds four list rows in fieldAdapter and two ActionMenu pickers, and every later
 * callback writes into them. Each editor path updates both a row's preview text and the matching
 * field: row click to VerticalInputActivity and onActivityResult, ActionMenu to onOptionSelected,
 * DatePickerDialog to onDateSet, and the image chooser to onImagesSelected. The finish button runs
 * validateInput, then a confirm dialog, then buildArguments, which uses the keys
 * RegisterPhoneFragment reads from its arguments.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;

import com.solranor.im.R;
import com.solranor.im.activities.RegisterPhoneActivity;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.adapters.MessageListAdapter;
import com.solranor.im.components.ActionMenu;
import com.solranor.im.components.AlertDialogBuilder;
import com.solranor.im.components.AlertDialogListener;
import com.solranor.im.components.HeaderSelectListener;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.parser.ListItem;
import com.solranor.ui.horizontallistview.HorizontalListView;
import com.solranor.ui.horizontallistview.ItemClickListener;

public class RegisterBasicFragment extends CameraFragment
        implements DatePickerDialog.OnDateSetListener,
        View.OnClickListener,
        HeaderSelectListener,
        ItemClickListener {

    /**
     * Row ids for the four list items. onItemClick compares the clicked id with them and the
     * callbacks look rows up by them through findItemById, so they must stay distinct.
     */
    private static final int FIELD_NAME = 1, FIELD_GENDER = 2, FIELD_MARRIAGE = 3, FIELD_BIRTHDAY = 4;
    private MessageListAdapter fieldAdapter;
    private ActionMenu genderDialog, marriageDialog;
    /**
     * Date picker state in DatePickerDialog's convention, where birthMonth is zero-based.
     * onCreateView seeds it with 1990, 0, 1 and onDateSet overwrites it with each pick.
     */
    private int birthYear, birthMonth, birthDay;
    private ImageButton profileButton;
    /**
     * Lets onActivityResult tell nickname results apart from the image results it forwards to the
     * superclass.
     */
    private final int REQUEST_NICK_NAME = 111;

    /**
     * Values that get submitted. An empty nickName, -1 gender or marriage, and a null profileImage
     * mean unset and make validateInput fail. validateInput does not look at birthday, so it can
     * go out as an empty string.
     */
    private String nickName = "", birthday = "", profileImage = null;
    private int gender = -1, marriage = -1;

    /**
     * Builds an unpadded year-month-day string. onDateSet passes a one-based month, so the picker
     * values 1990, 0, 1 give "1990-1-1", and single digits are not zero-filled.
     */
    private String formatDate(int year, int month, int day) {
        return year + "-" + month + "-" + day;
    }

    /**
     * Appends one row with type 0, the label text from the string resource and the given preview.
     * Rows appear in the order of the calls.
     */
    private void addFieldItem(int id, int nameId, String value) {

        ListItem item = new ListItem();
        item.setId(id);
        item.setLabel(getResources().getString(nameId));
        item.setPreview(value);
        item.setType(0);
        fieldAdapter.addItem(item);
    }

    /**
     * Rows start with null previews and the callbacks fill them in later. Every id passed to
     * findItemById must be added here first.
     */
    private void addFieldItems() {
        addFieldItem(FIELD_NAME, R.string.text_name, null);
        addFieldItem(FIELD_GENDER, R.string.text_gender, null);
        addFieldItem(FIELD_MARRIAGE, R.string.text_marriage, null);
        addFieldItem(FIELD_BIRTHDAY, R.string.text_birthday, null);
    }

    /**
     * The dialog appears only after validateInput passes. When the listener gets which == 1, it
     * opens RegisterPhoneActivity with the current buildArguments() bundle and passes false to
     * ActivityLauncher.navigate.
     */
    private void confirmSubmit() {
        if (validateInput()) {
            new AlertDialogBuilder(getActivity())
                    .setTitle(getString(R.string.alert_title))
                    .setMessage(R.string.alert_gender_set)
                    .setPositiveButton(R.string.alert_positive_ok)
                    .setNegativeButton(R.string.alert_negative_sure)
                    .setListener(new AlertDialogListener() {
                        @Override
                        public void onDialogAction(int which) {
                            if (which == 1) {
                                ActivityLauncher.navigate(getActivity(),
                                        RegisterPhoneActivity.class,
                                        false,
                                        buildArguments());

                            }
                        }
                    })
                    .show();

        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        // Each branch only opens an editor. The chosen value comes back later through
        // onActivityResult, onOptionSelected or onDateSet.
        if (id == FIELD_NAME) {
            Bundle bundle = new Bundle();
            // Prefills the editor from the row preview, which holds the last nickname returned. On
            // first open the preview is null and becomes an empty string.
            String nickName = fieldAdapter.findItemById(FIELD_NAME).getPreview();
            bundle.putString("text", nickName == null ? "" : nickName);
            bundle.putString("hint", getString(R.string.text_nick_name_help));
            // The input screen receives the text, hint and max (30) extras.
            bundle.putInt("max", 30);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(getActivity(), VerticalInputActivity.class);
            // The returned text is read in onActivityResult, which matches on REQUEST_NICK_NAME.
            getActivity().startActivityForResult(intent, REQUEST_NICK_NAME);
        } else if (id == FIELD_GENDER) {
            genderDialog.show();
        } else if (id == FIELD_MARRIAGE) {
            marriageDialog.show();
        } else if (id == FIELD_BIRTHDAY) {
            // Opens at the last picked date, or at 1990-01-01 before any pick, because onDateSet
            // stores the picker values back into the birth fields.
            DatePickerDialog datePicker = new DatePickerDialog(
                    getActivity(), this, birthYear, birthMonth, birthDay);
            datePicker.show();
        }
    }

    @Override
    public void onItemLongClick(View view, int position, long id) {
    }

    @Override
    protected void onImagesSelected(String... imagePaths) {
        // Only the first path is used. It is decoded for the button preview and kept as
        // profileImage, which validateInput requires to be non-null.
        profileButton.setImageBitmap(BitmapFactory.decodeFile(imagePaths[0]));
        profileImage = imagePaths[0];
    }

    @Override
    public void onOptionSelected(int option) {
        // Ids 1 and 2 come from genderDialog and ids 3 to 6 from marriageDialog, as registered in
        // onCreateView, and -102 and -101 start camera or gallery selection through the
        // superclass. Each menu case sets the row preview, refreshes the adapter and stores a
        // code. Any other id does nothing.
        switch (option) {
            case -102:
                launchCamera(true);
                break;
            case -101:
                launchGalleryIntent(true);
                break;
            case 1:
                fieldAdapter.findItemById(FIELD_GENDER).setPreview(getString(R.string.gender_male));
                fieldAdapter.notifyDataSetChanged();
                gender = 1;
                break;
            case 2:
                fieldAdapter.findItemById(FIELD_GENDER).setPreview(getString(R.string.gender_female));
                fieldAdapter.notifyDataSetChanged();
                // The stored gender code is not the menu id: female is menu id 2 but is stored as
                // 0, and male is stored as 1.
                gender = 0;
                break;
            case 3:
                fieldAdapter.findItemById(FIELD_MARRIAGE).setPreview(getString(R.string.marriage_secret));
                fieldAdapter.notifyDataSetChanged();
                // The marriage code is the menu id minus 3: 3 gives 0, 4 gives 1, 5 gives 2 and 6
                // gives 3.
                marriage = 0;
                break;
            case 4:
                fieldAdapter.findItemById(FIELD_MARRIAGE).setPreview(getString(R.string.marriage_single));
                marriage = 1;
                fieldAdapter.notifyDataSetChanged();
                break;
            case 5:
                fieldAdapter.findItemById(FIELD_MARRIAGE).setPreview(getString(R.string.marriage_couple));
                fieldAdapter.notifyDataSetChanged();
                marriage = 2;
                break;
            case 6:
                fieldAdapter.findItemById(FIELD_MARRIAGE).setPreview(getString(R.string.marriage_married));
                fieldAdapter.notifyDataSetChanged();
                marriage = 3;
                break;
        }
    }


    /**
     * Checks the fields in the order nickname, gender, marriage, profile image, and shows a
     * non-cancelable alert only for the first missing one. Returns true only when all four are
     * set.
     */
    public boolean validateInput() {
        boolean isValid = false;
        if (TextUtils.isEmpty(nickName)) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_nick_name_empty))
                    .setPositiveButton(getString(R.string.alert_positive_know))
                    .setCancelable(false)
                    .show();

        } else if (gender == -1) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_gender_not_set))
                    .setPositiveButton(getString(R.string.alert_positive_know))
                    .setCancelable(false)
                    .show();
        } else if (marriage == -1) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_marriage_not_set))
                    .setPositiveButton(getString(R.string.alert_positive_know))
                    .setCancelable(false)
                    .show();
        } else if (profileImage == null) {
            new AlertDialogBuilder(getActivity())
                    .setMessage(getString(R.string.alert_profile_image_empty))
                    .setPositiveButton(getString(R.string.alert_positive_know))
                    .setCancelable(false)
                    .show();
        } else {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Gender and marriage are the codes set in onOptionSelected, birthday is the formatDate text,
     * and profile is the image file path.
     */
    public Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("nickName", nickName);
        bundle.putInt("gender", gender);
        bundle.putInt("marriage", marriage);
        bundle.putString("birthday", birthday);
        bundle.putString("profile", profileImage);
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A result that is not OK is ignored for every request code. OK results other than the
        // nickname go to CameraFragment's handler.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_NICK_NAME) {
                // The extra becomes both the row preview and nickName. A null extra leaves
                // nickName null, and TextUtils.isEmpty still counts that as missing.
                String text = intent.getStringExtra("text");
                fieldAdapter.findItemById(FIELD_NAME).setPreview(text);
                fieldAdapter.notifyDataSetChanged();
                nickName = text;
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This listener is registered only for the finish button. The camera button uses its own
        // anonymous listener.
        switch (v.getId()) {
            case R.id.btn_finish:
                confirmSubmit();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs the superclass setup but returns this fragment's own inflated layout instead.
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.register_base_layout, container, false);

        // Default picker date. Month 0 is January in DatePickerDialog's zero-based months.
        birthYear = 1990;
        birthMonth = 0;
        birthDay = 1;


        HorizontalListView listView = (HorizontalListView) view.findViewById(R.id.field_container);

        // The adapter and rows must exist before any click or result callback, because all of
        // those call fieldAdapter.findItemById.
        fieldAdapter = new MessageListAdapter();
        addFieldItems();
        //set data source
        listView.setAdapter(fieldAdapter);

        //set event listener
        listView.setOnItemClickListener(this);

        //gender dialog
        genderDialog = new ActionMenu(getActivity());
        // Both menus report to onOptionSelected, so their item ids (1 to 2 and 3 to 6) must not
        // overlap.
        genderDialog.setListener(this);
        genderDialog.setTitle(getString(R.string.text_gender));
        genderDialog.addItem(1, R.string.gender_male);
        genderDialog.addItem(2, R.string.gender_female);


        //marriage dialog
        marriageDialog = new ActionMenu(getActivity());
        marriageDialog.setListener(this);
        marriageDialog.setTitle(getString(R.string.text_marriage));
        marriageDialog.addItem(3, R.string.marriage_secret);
        marriageDialog.addItem(4, R.string.marriage_single);
        marriageDialog.addItem(5, R.string.marriage_couple);
        marriageDialog.addItem(6, R.string.marriage_married);

        //profile picture button
        profileButton = (ImageButton) view.findViewById(R.id.btn_camera);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showChooser belongs to CameraFragment, and the chosen image comes back through
                // onImagesSelected.
                showChooser();
            }
        });

        //finish button
        ImageButton finishButton = (ImageButton) view.findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        birthYear = year;
        birthMonth = month;
        birthDay = day;
        // Keeps the raw zero-based month for reopening the picker but formats with month + 1.
        // Picking March 5, 1995 stores month 2 and shows "1995-3-5".
        birthday = formatDate(birthYear, birthMonth + 1, birthDay);
        fieldAdapter.findItemById(FIELD_BIRTHDAY).setPreview(birthday);
        fieldAdapter.notifyDataSetChanged();
    }
}
