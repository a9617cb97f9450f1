/*
 * Base screen for entering a verification code sent to a phone, whose arguments callers build with
 * createArgs. onViewCreated binds the views, sends resend and help clicks to this fragment, and
 * reads the country code and phone into fields subclasses use. It shows the number above the
 * input. Tapping the code field's right-hand drawable toggles the text between masked and plain. A
 * window-insets listener keeps the submit button above the keyboard, and subclasses supply the
 * title and the presenter.
 */
package com.solranor.im.mvp.sign;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

import com.solranor.im.R;
import com.solranor.im.components.DrawableClickableEditText;
import com.solranor.im.components.DrawableClickableEditText.DrawableClickListener.DrawableSide;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.utils.FontUtils;
import com.solranor.im.utils.KeyboardUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

public abstract class PhoneCodeBaseFragment<B extends Lifecycle>
        extends TextInputFragment<B>
        implements DrawableClickableEditText.DrawableClickListener
{
    private static final Logger LOG = new Logger(PhoneCodeBaseFragment.class);

    private static final String CODE_KEY = "code";
    protected static final String PHONE_KEY = "phone";

    protected TextView phoneView;
    protected DrawableClickableEditText codeInput;
    protected VerticalTextView resendButton;
    protected VerticalTextView helpButton;
    private ImageButton submitButton;

    protected int code;
    protected String phone;

    /**
     * Fills the given bundle, or a new one when it is null, so callers can add their own extras
     * first; the same bundle is returned.
     */
    public static Bundle createArgs(int countryCode, String phone, @Nullable Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        args.putInt(CODE_KEY, countryCode);
        args.putString(PHONE_KEY, phone);
        return args;
    }

    @Override
    protected boolean isInputValid() {
        // Accepts a code of at least 6 characters; a 5-character code keeps the input invalid.
        return !TextUtils.isEmpty(codeInput.getText()) && codeInput.length() >= 6;
    }

    @Override
    protected EditText getInputEditText() {
        return codeInput;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.U1, container, false);
    }

    @Override
    protected View getSubmitButton() {
        return submitButton;
    }

    @Override
    public void onDrawableClick(DrawableClickableEditText text, DrawableSide target) {
        // isSelected records whether the code is currently shown in plain text; a right-drawable
        // tap flips it and passes the previous state to updateEye, while taps on other drawables
        // are ignored.
        if (target == DrawableSide.RIGHT) {
            boolean shown = text.isSelected();
            text.setSelected(!shown);
            updateEye(text, shown);
        }
    }

    /**
     * Sets this fragment as both text watcher and drawable listener, so text changes and drawable
     * taps call back into it.
     */
    protected void setupInput(DrawableClickableEditText input) {
        input.setTypeface(FontUtils.createMenksoftTypeface());
        input.addTextChangedListener(this);
        input.setDrawableClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watcher added by setupInput in onViewCreated.
        codeInput.removeTextChangedListener(this);
    }

    /**
     * Takes the bottom of the IME inset as the keyboard height. When it is positive, the submit
     * button's bottom margin becomes that height plus D, e.g. 300 px plus D; when it is zero, the
     * margin falls back to y0. The insets are returned unchanged so other views still receive
     * them.
     */
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) submitButton.getLayoutParams();
        LOG.log("keyboard height: " + keyboardHeight);
        if (keyboardHeight > 0) {
            params.bottomMargin = keyboardHeight + ResourceUtils.getDimen(R.dimen.D);
        } else {
            params.bottomMargin = ResourceUtils.getDimen(R.dimen.y0);
        }
        submitButton.requestLayout();
        return insets;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Raises the keyboard on the code field whenever the fragment resumes.
        KeyboardUtils.showKeyboard(codeInput);
    }

    private void updateEye(DrawableClickableEditText input, boolean shown) {
        // shown is the state before the tap: false switches to plain text with the n3 icon, and
        // true returns to masked text with the o3 icon.
        if (!shown) {
            Drawable icon = ResourceUtils.getDrawable(getContext(), R.drawable.n3);
            input.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            input.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        } else {
            Drawable icon = ResourceUtils.getDrawable(getContext(), R.drawable.o3);
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
            input.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Listeners and setupInput need the views bound first. Without arguments the method stops
        // before the phone label is set and before the insets listener is attached.
        super.onViewCreated(view, savedInstanceState);
        phoneView = view.findViewById(R.id.ya);
        codeInput = view.findViewById(R.id.Q1);
        resendButton = view.findViewById(R.id.pd);
        helpButton = view.findViewById(R.id.Hd);
        submitButton = view.findViewById(R.id.a3);
        VerticalTextView titleText = view.findViewById(R.id.ld);
        resendButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);

        titleText.setText(ResourceUtils.getString(getTitleRes()));
        setupInput(codeInput);

        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // A missing code reads as 0, which the title check below treats as having no country code.
        code = args.getInt(CODE_KEY, 0);
        phone = args.getString(PHONE_KEY);
        String title = phone;
        // Country code 86 and phone "12345" give "+86 12345"; code 0 shows the phone alone.
        if (code > 0) {
            title = "+" + code + " " + phone;
        }
        phoneView.setText(title);
        // An empty or missing phone hides the label instead of showing an empty line.
        if (TextUtils.isEmpty(phone)) {
            phoneView.setVisibility(View.GONE);
        }
        ViewCompat.setOnApplyWindowInsetsListener(view, this::onApplyWindowInsets);
    }

    /**
     * overrides this method to provide the title string resource.
     *
     * @return title resource id.
     */
    protected abstract int getTitleRes();
}
