/*
 * Base sign-in form with a phone field and a password field; subclasses supply the title and the
 * presenter type. onViewCreated binds the views, applies the Menksoft typeface, and registers this
 * fragment as text watcher and editor-action listener. It also installs a window-insets listener
 * that lifts the submit button above the keyboard. The country-code button hides the keyboard and
 * opens the country picker, and the picked CountryParser arrives through EventBus on the main
 * thread and is written into the phone field. The text watchers added in onViewCreated are removed
 * again in onDestroyView.
 */
package com.solranor.im.mvp.sign;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.solranor.im.activities.WebActivity;
import com.solranor.im.helper.DeviceInfoUtils;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.mvp.bean.parser.CountryParser;
import com.solranor.im.utils.FontUtils;
import com.solranor.im.utils.KeyboardUtils;
import com.solranor.im.utils.Logger;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.widgets.VerticalTextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AccountFormBaseFragment<B extends Lifecycle>
        extends TextInputFragment<B>
        implements View.OnClickListener,
                   TextView.OnEditorActionListener,
                   TextWatcher {
    private static final Logger LOG = new Logger(PhoneCodeBaseFragment.class);

    protected View registerLink;
    protected EditText phoneInput;
    protected EditText passwordInput;
    private ImageButton submitButton;

    /**
     * Builds the help page URL from the device language code and opens it in WebActivity, passing
     * it under the "url" key.
     */
    private void openHelp(View view) {
        Bundle args = new Bundle();
        String url = String.format(
                "https://docs.example/web/document/help/lang/%s",
                DeviceInfoUtils.getLanguageCode()
        );
        args.putString("url", url);
        ActivityLauncher.launchActivity(requireActivity(), WebActivity.class, false, args);
    }

    private void goNext(View view) {
        // hide keyboard before picking country code.
        KeyboardUtils.hideKeyboard(requireContext(), view);
        SignNavigationKt.startCountryPicker(this);
    }

    @Override
    protected boolean isInputValid() {
        // Valid only when both fields are non-empty and the password is 8 to 13 characters
        // inclusive; for example a 7-character password fails, 13 passes and 14 fails.
        return !TextUtils.isEmpty(phoneInput.getText()) &&
                !TextUtils.isEmpty(passwordInput.getText()) &&
                passwordInput.getText().length() >= 8 &&
                passwordInput.getText().length() <= 13;
    }

    @Override
    protected EditText getInputEditText() {
        // The password field is returned as the input the base class asks for.
        return passwordInput;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.V1, container, false);
    }

    @Override
    protected View getSubmitButton() {
        return submitButton;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the watchers added in onViewCreated so the old EditTexts stop calling back into
        // this fragment after its view is gone.
        phoneInput.removeTextChangedListener(this);
        passwordInput.removeTextChangedListener(this);
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Returns true because onEvent below is an EventBus subscriber.
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountryParser country) {
        phoneInput.setText(String.valueOf(country.getCode()));
    }

    /**
     * Takes the bottom of the IME inset as the keyboard height. When it is positive, the button's
     * bottom margin becomes that height plus the D dimension; otherwise it is the y0 dimension.
     * requestLayout applies the new margin, and the insets are returned unchanged so other views
     * still receive them.
     */
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        // The cast requires the button's parent to supply margin layout params.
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
        LOG.log("onResume show keyboard: " + this);
        // Shows the keyboard on the password field every time the fragment resumes, not only on
        // first display.
        KeyboardUtils.showKeyboard(passwordInput);
    }

    /**
     * overrides this method to provide the title string resource.
     *
     * @return title resource id.
     */
    protected abstract int getTitleRes();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The views must be bound before the listeners below are attached, since every handler
        // reads these fields. The title text comes from the subclass's getTitleRes.
        super.onViewCreated(view, savedInstanceState);
        phoneInput = view.findViewById(R.id.P1);
        passwordInput = view.findViewById(R.id.R1);
        submitButton = view.findViewById(R.id.a3);
        registerLink = view.findViewById(R.id.qd);
        TextView phoneTitle = view.findViewById(R.id.za);
        TextView passwordTitle = view.findViewById(R.id.Ea);
        VerticalTextView titleText = view.findViewById(R.id.ld);
        registerLink.setOnClickListener(v -> openHelp(v));
        hideLeftButton();
        view.findViewById(R.id.i4).setOnClickListener(v -> goNext(v));

        phoneTitle.setTypeface(FontUtils.createMenksoftTypeface());
        passwordTitle.setTypeface(FontUtils.createMenksoftTypeface());
        phoneInput.setTypeface(FontUtils.createMenksoftTypeface());
        passwordInput.setTypeface(FontUtils.createMenksoftTypeface());

        passwordInput.setOnEditorActionListener(this);

        phoneInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        titleText.setText(ResourceUtils.getString(getTitleRes()));
        ViewCompat.setOnApplyWindowInsetsListener(view, this::onApplyWindowInsets);
    }
}
