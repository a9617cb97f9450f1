/*
 * Shows the phone number as plus sign, country code and number, and makes the user accept the
 * agreement before going on to SetPasswordFragment. Tapping the linked text opens the agreement
 * page for the device language in a web screen. Tapping the button with the box unchecked opens a
 * confirm dialog instead; its result code 0 ticks the box, and the user then taps the button again
 * to continue.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.fragments.BaseToolbarFragment;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.widgets.VerticalTextView;

public class PhoneAgreementFragment extends BaseToolbarFragment {

    private static final String KEY_PHONE = "phone";
    private static final String KEY_CODE = "code";

    /**
     * A non-null extras bundle is written into and returned, so its other keys travel along, while
     * any existing code and phone values are overwritten.
     */
    public static Bundle createArguments(int code, String phone, @Nullable Bundle extras) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt(KEY_CODE, code);
        extras.putString(KEY_PHONE, phone);

        return extras;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.X1, parent, false);
    }

    @Override
    protected void onRightButtonClick() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView phoneView = view.findViewById(R.id.na);
        ImageButton button = view.findViewById(R.id.a3);
        CheckBox checkBox = view.findViewById(R.id.a1);
        ViewGroup checkItem = view.findViewById(R.id.i5);
        VerticalTextView tipDescription = view.findViewById(R.id.dd);

        // Tapping anywhere on the row toggles the checkbox, not only the box itself.
        checkItem.setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        tipDescription.setSpanClickListener((widget, text, url) -> {
            // These ids reach the web screen under INCLUDE_MENU_IDS.
            int[] ids = new int[] { 6, 3, 2 };
            Bundle extras = new Bundle();
            extras.putIntArray("INCLUDE_MENU_IDS", ids);
            // The language code from DeviceInfoUtils fills the %s in the page address.
            WebActivity.open(widget.getContext(), String.format("https://app.example/web/protocol/agreement/lang/%s", DeviceInfoUtils.getLanguageCode()), extras);
        });

        Bundle extras = getArguments();
        // The link listener is already set, but without arguments the screen closes before the
        // phone and the button are set up.
        if (extras == null) {
            finish();
            return;
        }
        // A missing code reads as 0 and a missing phone prints as "null"; for example, code 1 and
        // phone "5550100" give "+1 5550100".
        int code = extras.getInt(KEY_CODE, 0);
        String phone = extras.getString(KEY_PHONE);
        phoneView.setText("+" + code + " " + phone);
        button.setOnClickListener(v -> {
            if (checkBox.isChecked()) {
                // Passes null extras, so the next screen receives only the code and phone, not
                // this screen's other arguments.
                startFragment(SetPasswordFragment.class, SetPasswordFragment.newInstance(code, phone, null));
            } else {
                new ConfirmDialogFragment()
                        .setTitle(R.string.o5)
                        .setPositiveText(R.string.Q2)
                        .setNegativeText(R.string.n2)
                        .setResultListener(resultCode -> {
                            // Only result code 0 ticks the box; other results leave it unchecked
                            // and do not navigate.
                            if (resultCode == 0) {
                                checkBox.setChecked(true);
                            }
                        }).showOnTopActivity();
            }
        });

    }
}
