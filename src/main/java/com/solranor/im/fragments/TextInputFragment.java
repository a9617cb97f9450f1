/*
 * Edits one line of text inside HorizontalInputActivity and returns it to the caller as the "text"
 * extra of an activity result. The two static launchers put the length limits, hint, initial text
 * and input type into the intent under the EXTRA_ keys, and createContentView reads the same keys
 * from the fragment arguments. Types 0, 1, 2 and 4 install a character filter alongside the
 * maximum-length filter. The toolbar's right button submits, and closing the screen cancels. An
 * empty field is returned as "", and any other text must reach the minimum length.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solranor.im.R;
import com.solranor.im.activities.HorizontalInputActivity;
import com.solranor.im.components.ToastHelper;
import com.solranor.widgets.VerticalTextView;

public class TextInputFragment extends BaseToolbarFragment {
    /**
     * Limits used when the arguments omit EXTRA_MIN or EXTRA_MAX.
     */
    private static final int DEFAULT_MIN = 6;
    private static final int DEFAULT_MAX = 100;

    public static final String EXTRA_OLD_TEXT = "old_text";
    public static final String EXTRA_HELP_TEXT = "help_text";

    public static final String EXTRA_MIN = "min";
    public static final String EXTRA_MAX = "max";

    public static final String EXTRA_INPUT_TYPE = "input_type";

    /**
     * Any value other than these four gets only the length limit.
     */
    public static final int TYPE_USERNAME = 0;
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_URL = 2;
    public static final int TYPE_DIGITS = 4;

    private static final String ALPHANUMERIC = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String EMAIL_SYMBOLS = "@.!#$%&'*+-/=?^_`{|}~";

    private EditText input;
    /**
     * Replaced from the arguments in createContentView and read by isValid on each submit.
     */
    private int minLength = DEFAULT_MIN;

    public static void launchFromFragment(Fragment fragment, int requestCode, int inputType, int maxLength, int minLength, String oldText, String helpText) {
        FragmentActivity activity = fragment.getActivity();

        // Without an attached activity nothing is launched, so no result will arrive.
        if(activity == null) return;

        Intent intent = new Intent();
        intent.setClass(activity, HorizontalInputActivity.class);
        intent.putExtra(EXTRA_MIN, minLength);
        intent.putExtra(EXTRA_MAX, maxLength);
        intent.putExtra(EXTRA_HELP_TEXT, helpText);
        intent.putExtra(EXTRA_OLD_TEXT, oldText);
        intent.putExtra(EXTRA_INPUT_TYPE, inputType);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity context, int requestCode, int inputType, int maxLength, int minLength, String oldText, String helpText) {
        Intent intent = new Intent();
        intent.setClass(context, HorizontalInputActivity.class);
        intent.putExtra(EXTRA_MIN, minLength);
        intent.putExtra(EXTRA_MAX, maxLength);
        intent.putExtra(EXTRA_HELP_TEXT, helpText);
        intent.putExtra(EXTRA_OLD_TEXT, oldText);
        intent.putExtra(EXTRA_INPUT_TYPE, inputType);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.q2, container, false);

        Bundle extras = getArguments();
        int maxLength;
        int inputType;
        String oldText;
        String hint;

        // Without arguments the host activity is finished and no view is returned.
        if(extras != null) {
            inputType = extras.getInt(EXTRA_INPUT_TYPE, TYPE_USERNAME);
            oldText = extras.getString(EXTRA_OLD_TEXT);
            hint = extras.getString(EXTRA_HELP_TEXT);
            maxLength = extras.getInt(EXTRA_MAX, DEFAULT_MAX);
            minLength = extras.getInt(EXTRA_MIN, DEFAULT_MIN);
        } else {
            getActivity().finish();
            return null;
        }

        VerticalTextView textView = v.findViewById(R.id.jb);
        textView.setText(hint);

        input = v.findViewById(R.id.O3);
        input.setText(oldText);
        setRightIcon(R.drawable.N);

        InputFilter allowedFilter = null;

        if (inputType == TYPE_USERNAME) {
            // An InputFilter that returns "" discards the whole inserted chunk, and one that
            // returns null keeps it. Pasting "ab c" here therefore inserts nothing because of the
            // space, rather than "abc". This filter allows letters, digits and underscore.
            allowedFilter = (source, start, end, dest, dstart, dend) -> {
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);

                    if (!ALPHANUMERIC.contains(currentChar + "") && currentChar != '_') {
                        return "";
                    }
                }

                return null;
            };
        } else if (inputType == TYPE_URL) {
            // Adds '.', '_', '/', ':' and '-' to letters and digits; other characters such as '?'
            // or '%' are rejected.
            allowedFilter = (source, start, end, dest, dstart, dend) -> {
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);

                    if (!ALPHANUMERIC.contains(currentChar + "") && currentChar != '.' &&
                            currentChar != '_' && currentChar != '/' && currentChar != ':' && currentChar != '-') {
                        return "";
                    }
                }

                return null;
            };
        } else if (inputType == TYPE_EMAIL) {
            // Accepts letters, digits and each character of EMAIL_SYMBOLS in any position; it
            // checks characters only, not the shape of the address.
            allowedFilter = (source, start, end, dest, dstart, dend) -> {
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);
                    String currentCharString = currentChar + "";

                    if (!ALPHANUMERIC.contains(currentCharString) && !EMAIL_SYMBOLS.contains(currentCharString)) {
                        return "";
                    }
                }

                return null;
            };
        } else if (inputType == TYPE_DIGITS) {
            // Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones.
            allowedFilter = (source, start, end, dest, dstart, dend) -> {
                for (int i = start; i < end; i++) {
                    char currentChar = source.charAt(i);

                    if (!Character.isDigit(currentChar)) {
                        return "";
                    }
                }

                return null;
            };
        }

        if (allowedFilter != null) {
            // Filters run in array order. The length filter first trims an insertion to the room
            // left under maxLength, and the character filter then checks what remains.
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength), allowedFilter});
        } else {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        return v;
    }

    private void submit() {
        if(getActivity() != null) {
            // An empty field is returned as "" without the minimum-length check, which lets the
            // user clear the value.
            if(input != null && input.getText() != null && input.length() == 0) {
                Intent data = new Intent();
                data.putExtra("text", "");
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            } else if (isValid()) {
                Intent data = new Intent();
                data.putExtra("text", getText());
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
        }
    }

    private void cancel() {
        if(getActivity() == null) return;

        // No data is attached, so the caller gets only RESULT_CANCELED.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    @Override
    protected void closeScreen() {
        cancel();
    }

    @Override
    protected void onRightButtonClick() {
        submit();
    }

    public boolean isValid() {
        // Empty text returns false without a message. submit handles empty text before calling
        // here, so only other callers reach that branch. The toast text is string q9 formatted
        // with minLength.
        if (input != null && input.getText() != null) {
            if (input.length() == 0) {
                return false;
            } else if (input.length() < minLength) {
                String message = String.format(getString(R.string.q9), minLength);

                ToastHelper.makeTextToast(getActivity(), message, Toast.LENGTH_SHORT).show();

                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public String getText() {
        // Depends on createContentView having set input.
        return input.getText().toString();
    }
}
