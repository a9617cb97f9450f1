/*
 * Routes each app launch through up to four steps in order. It first asks the user to accept the
 * required privacy protocol version and then, once, a language, but only if there is no account
 * and no saved language. Next it shows the video guide if its version is not recorded, and finally
 * opens the sign-in screen or the main tab screen. The chain runs checkProtocolAndStart, then
 * showPrivacyDialog and onProtocolAgreed, then chooseLanguageIfNeeded and onLanguageChosen, then
 * navigateNext, which onActivityResult calls again after the guide. Refusing the protocol ends the
 * whole process, and reaching the last screen makes the splash finish itself.
 */
package com.solranor.im.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.core.view.WindowInsetsCompat;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.components.ConfirmDialogFragment2;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.PreferenceHelper;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Account;
import com.solranor.im.mvp.base.Lifecycle;
import com.solranor.im.utils.ChoiceStore;
import com.solranor.im.utils.Logger;

import java.util.Locale;

public class SplashActivity extends BaseActivity<Lifecycle> {


    /**
     * Boolean intent extra; when true the splash runs even if it is not the root activity of its
     * task.
     */
    public static final String FROM_PUSH_ACTIVITY = "FROM_PUSH_ACTIVITY";
    private final static Logger LOGGER = new Logger(SplashActivity.class);
    /**
     * Request code for the video guide; onActivityResult matches on it to mark the guide as seen
     * and continue.
     */
    private int videoGuideRequestCode = 23;
    /**
     * Used to post the finish call so it runs after the launch in navigateNext has returned.
     */
    private final Handler handler = new Handler();

    @Override
    protected boolean isFullscreenAllowed() {
        return true;
    }

    //选择语言
    private void chooseLanguageIfNeeded() {
        // A signed-in account skips the language prompt; otherwise a stored language_preference
        // other than -1 also skips it, and only when neither exists is the dialog shown.
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            navigateNext(true);
        } else if (PreferenceHelper.getInt2(this, "language_preference", -1) != -1) {
            // account is always null in this branch, so this passes false and ends at sign-in once
            // the guide step is done.
            navigateNext(account != null);
        } else {
            // The callback captures account, which is null here, and hands onLanguageChosen the
            // button index the dialog reports.
            new ConfirmDialogFragment2()
                    .setMessageResource(R.string.T4)
                    .setNegativeTextResource(R.string.zc)
                    .setPositiveTextResource(R.string.Ac)
                    .setCallback(which -> onLanguageChosen(account, which))
                    .showSafely();
        }
    }

    //语言选择回调
    private void onLanguageChosen(Account account, int which) {
        // Index 0 stores choice 0 and every other index stores 1; showExitConfirm later reads this
        // choice back to pick its title.
        if (which == 0) {
            ChoiceStore.saveChoice(this,0);
        }else {
            ChoiceStore.saveChoice(this,1);
        }

        navigateNext(account != null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so leaving the guide by back press also marks it seen and moves
        // on.
        if (requestCode == videoGuideRequestCode) {
            // Must be the same version string that navigateNext checks, or the guide would start
            // again on every launch.
            SettingHelper.saveGuidePage("8.0.0");
            navigateNext(AccountManager.getInstance().getAccount() != null);
        }
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        getWindow().setBackgroundDrawableResource(R.drawable.Nf);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.e);
        boolean rootTask = isTaskRoot();
        boolean fromPushActivity = getIntent().getBooleanExtra(FROM_PUSH_ACTIVITY, false);
        // A splash that is not the task root closes at once and leaves the existing task as it is,
        // unless FROM_PUSH_ACTIVITY was set.
        if (!rootTask && !fromPushActivity) {
            finish();
            return;
        }
        checkProtocolAndStart();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the status and navigation bars on every resume; a swipe brings them back only for
        // a short time.
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
    }

    private void navigateNext(boolean hasAccount) {
        // Until the guide version is recorded, the guide starts for a result and the method
        // returns without finishing, so this splash stays alive to receive onActivityResult and
        // call navigateNext again.
        if (SettingHelper.isGuidePageMatch("8.0.0")) {
            if (!hasAccount) {
                ActivityLauncher.launchActivity(this, SignActivity.class, true);
            } else {
                openMainScreen();
            }
        } else {
            Intent videoGuideIntent = new Intent();
            videoGuideIntent.setClass(SplashActivity.this, VideoGuideActivity.class);
            startActivityForResult(videoGuideIntent, videoGuideRequestCode);
            return;
        }
        // Reached only after sign-in or the main screen has been launched.
        handler.post(this::finishSafely);
    }

    private void finishSafely() {
        if (!isFinishing() || !isDestroyed()) {
            finish();
        }
    }

    private void openMainScreen() {
        // Stored before TabActivity is launched, so the setting is already true when that screen
        // starts.
        SettingHelper.saveBoolean("call_connect", true);
        ActivityLauncher.launchActivity(this, TabActivity.class, false);
    }

    private void checkProtocolAndStart() {
        // Example: a stored version of 1 is below the required 2, so the privacy dialog appears;
        // after agreement 2 is stored and later launches go straight to the language step.
        if (SettingHelper.getProtocolPrivacyVersion() >= NEED_PROTOCOL_PRIVACY_VERSION) {
            chooseLanguageIfNeeded();
        } else {
            showPrivacyDialog();
        }
    }

    private void showExitConfirm() {
        int languageIndex = ChoiceStore.getChoice(this);
        // The title depends on the language choice saved by onLanguageChosen, and the answer goes
        // to onProtocolAnswer.
        ConfirmDialogFragment dialogFragment = new ConfirmDialogFragment()
                .setTitle(languageIndex == 0 ? R.string.v5 : R.string.w5)
                .setPositiveText(languageIndex == 0 ? "" : "")
                .setNegativeText(languageIndex == 0 ? "" : "")
                .setResultListener(this::onProtocolAnswer);
        dialogFragment.showOnTopActivity();
    }

    private void onProtocolAnswer(int result) {
        // Result 0 reopens the privacy dialog; any other result ends the whole process rather than
        // only this activity.
        if (result == 0) {
            showPrivacyDialog();
        } else {
            Runtime.getRuntime().exit(0);
        }
    }

    private void showPrivacyDialog() {
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = LayoutInflater.from(this).inflate(R.layout.q1, null);
        TextView tv1 = view.findViewById(R.id.Ga);
        tv1.setText("个人信息保护指引");
        TextView tv2 = view.findViewById(R.id.oa);

        // the clickable span (42..50) covers 《隐私保护指引》, so the text before it must keep its length
        SpannableString stringBuilder = new SpannableString("欢迎使用\"示例省示例软件科技开发团队\"开发的蒙古文社交软件\"Bainu\"！我们将通过《隐私保护指引》帮助你了解收集、处理个人信息的方式，点击\"同意\"按钮代表你已阅读并同意前述协议。只有同意前述协议才能拥有注册和使用本软件的权利。");

        // Tapping the span opens the privacy protocol page for NEED_PROTOCOL_PRIVACY_VERSION in
        // WebActivity, passing the menu id array as the INCLUDE_MENU_IDS extra.
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                final int[] includeMenuIds = new int[]{6, 3, 2};
                Bundle extras = new Bundle();
                extras.putIntArray("INCLUDE_MENU_IDS", includeMenuIds);
                WebActivity.open(SplashActivity.this, String.format(Locale.US,"https://app.example/web/protocol/privacy/v/%d/lang/%s", NEED_PROTOCOL_PRIVACY_VERSION,""), extras);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the linked range in the app's link color with an underline so it reads as
                // tappable.
                ds.setColor(getResources().getColor(R.color.T));
                ds.setUnderlineText(true);
            }
        }, 42, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv2.setText(stringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        tv2.setMovementMethod(LinkMovementMethod.getInstance());
        View btnAgree = view.findViewById(R.id.a0);
        View btnRefuse = view.findViewById(R.id.k0);

        // Not cancelable, so neither a back press nor an outside touch can dismiss it; the only
        // ways out are the two buttons.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(view)
                .show();

        btnAgree.setOnClickListener(v -> {
            onProtocolAgreed(dialog, v);
        });
        btnRefuse.setOnClickListener(v -> {
            // Refusing ends the process with status 0.
            Runtime.getRuntime().exit(0);
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sized after show(), once the dialog window exists: a 1080 by 2400 px display gives 864
        // by 1200 px.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = dm.widthPixels * 4 / 5;
        params.height = dm.heightPixels / 2;
        dialog.getWindow().setAttributes(params);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void onProtocolAgreed(AlertDialog dialog, View v) {
        // The version is saved first, so a later splash skips the dialog even if the following
        // steps are interrupted.
        SettingHelper.saveProtocolPrivacyVersion(NEED_PROTOCOL_PRIVACY_VERSION);
        LOGGER.info("init thirdSdk from show Protocol privacy dialog");
        // Third-party SDKs are set up on this path right after consent has been recorded.
        ZugaIM.getInstance().initThirdSdks();
        chooseLanguageIfNeeded();
        dialog.dismiss();
    }

    /**
     * The required privacy protocol version; raising it makes users who stored a lower version see
     * the dialog again.
     */
    public static final int NEED_PROTOCOL_PRIVACY_VERSION = 2;

}
