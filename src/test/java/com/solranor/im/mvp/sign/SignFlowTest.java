package com.solranor.im.mvp.sign;

import static com.solranor.im.testing.Jobs.await;
import static com.solranor.im.testing.Jobs.idle;
import static com.solranor.im.testing.Jobs.post;
import static com.solranor.im.testing.Jobs.text;
import static com.solranor.im.testing.Jobs.view;
import static com.solranor.im.testing.Jobs.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solranor.im.R;
import com.solranor.im.activities.ScannedResultActivity;
import com.solranor.im.activities.SignActivity;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.helper.HttpHelperExKt;
import com.solranor.im.helper.NetworkClient;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.manager.ActivityLauncher;
import com.solranor.im.model.Message;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import stubserver.ChatEndpoints;
import stubserver.SignEndpoints;
import stubserver.StubServer;

/**
 * Sign-in and registration from the app's start, and the account's security screens, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SignFlowTest {
    private static final String MOBILE = "13800001111";
    private static final String NEW_MOBILE = "13900002222";

    @Rule
    public final TestRule server = Jobs.server();

    @After
    public void disconnect() throws InterruptedException {
        // a sign-in's first sync ends in its own test: left running, it retried into the next test's server in the
        // device's session and, before that test's sign-up, drew "not signed in" (20000) dialogs, which sign out
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        // the message connection outlives a test (the rule signs out)
        ConnectionManager.getInstance().disconnect();
    }

    @Test
    public void countryPickerFillsTheCountryCode() throws Exception {
        // Chinese chosen: the plain list with its index bar
        Screen screen = toSign();
        click(screen, R.id.i4);
        await(() -> Screen.texts().contains("德国"));
        assertTrue(view(R.id.K3) != null && view(R.id.K3).isShown());
        // a finger on the name picks it (the index bar lies clear of the names)
        screen.press(withText(view(R.id.x1), "德国"));
        await(() -> view(R.id.P1) != null);
        assertEquals("49", ((EditText) view(R.id.P1)).getText().toString());
    }

    /** Mongolian chosen at the first start: the country picker is the grouped list. */
    @Test
    public void countryPickerOfTheMongolianChoiceIsTheGroupedList() throws Exception {
        Screen screen = toSign(text(R.string.Ac));
        click(screen, R.id.i4);
        await(() -> Screen.texts().contains("中国"));
        // the groups run across the screen: scrolled on, the M group shows
        for (int i = 0; i < 20 && !Screen.texts().contains("蒙古"); i++) {
            view(R.id.recycler_view).scrollBy(100, 0);
            idle();
        }
        await(() -> Screen.texts().contains("蒙古"));
        assertTrue(view(R.id.K3) == null);
        screen.click("蒙古");
        await(() -> view(R.id.P1) != null);
        assertEquals("976", ((EditText) view(R.id.P1)).getText().toString());
    }

    @Test
    public void newNumberRegistersAndReachesTabs() throws Exception {
        Screen screen = toSign();
        // the sign-up avatar's upload token (OssUploader's): the app's session is made before the account
        HttpHelperExKt.postBlock(NetworkClient.getInstance(), "/account/auth/oss_token", null, false);
        signUpToPassword(screen);
        type(R.id.Q1, "secret123");
        click(screen, R.id.a3);
        await(() -> screen.follow().activity() instanceof TabActivity);
        JSONObject account = StubServer.state().accounts.get(StubServer.state().deviceAccount);
        assertEquals("Bat", account.getJSONObject("basic").getString("nickName"));
        // the dialogs' choices: male (1), marriage not told (0)
        assertEquals(1, account.getJSONObject("basic").getInt("gender"));
        assertEquals(0, account.getJSONObject("basic").getInt("marriage"));
        // the birthday's picker opens on 1 January 1990
        assertEquals("1990-1-1", account.getJSONObject("basic").getString("birthday"));
        assertEquals(MOBILE, account.getJSONObject("auth").getString("mobile"));
        // the typed password signs in to the new account
        assertTrue(passwordIs(MOBILE, "secret123"));
        // sign-up's contacts upload screen, left: the first sync runs in that session, for the new account
        await(() -> Screen.texts().contains(text(R.string.contacts_upload)));
        screen.activity().onBackPressed();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
    }

    /** Sign-up's last step: a password shorter than 8 characters cannot be sent; no account is made. */
    @Test
    public void signUpRefusesAShortPassword() throws Exception {
        Screen screen = toSign();
        signUpToPassword(screen);
        type(R.id.Q1, "seven77");
        idle();
        assertFalse(view(R.id.a3).isEnabled());
        click(screen, R.id.a3);
        idle();
        assertTrue(view(R.id.Q1) != null && !(screen.follow().activity() instanceof TabActivity));
        assertEquals(0, StubServer.state().deviceAccount);
        assertTrue(StubServer.state().accounts.values().stream()
                .noneMatch(account -> MOBILE.equals(account.optJSONObject("auth").optString("mobile"))));
        // the next button looks off while it can't be pressed, and changes once the password is long enough
        Drawable off = ((ImageButton) view(R.id.a3)).getDrawable().getCurrent();
        type(R.id.Q1, "secret123");
        idle();
        assertNotSame(off, ((ImageButton) view(R.id.a3)).getDrawable().getCurrent());
    }

    /** Sign-up: a wrong code on the new mobile's code screen goes no further; the right one then leads to the profile. */
    @Test
    public void signUpWithAWrongCodeGoesNoFurther() throws Exception {
        Screen screen = toSign();
        submitPhone(screen, MOBILE);
        await(() -> view(R.id.a1) != null);
        click(screen, R.id.a3);
        tap(screen, text(R.string.Q2));
        click(screen, R.id.a3);
        await(() -> SignEndpoints.smsCode(86, MOBILE) != null && view(R.id.L1) != null
                && Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        type(R.id.L1, SignEndpoints.smsCode(86, MOBILE).equals("000000") ? "111111" : "000000");
        idle();
        screen.follow();
        assertFalse(Screen.texts().contains(text(R.string.Ie)));
        assertTrue(StubServer.state().accounts.values().stream()
                .noneMatch(account -> MOBILE.equals(account.optJSONObject("auth").optString("mobile"))));
        enterCode(screen, MOBILE);
        await(() -> Screen.texts().contains(text(R.string.Ie)));
    }

    @Test
    public void knownNumberLogsInWithSmsCode() throws Exception {
        long id = register(MOBILE, "secret123");
        Jobs.account(id + 1, "Bat", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, id).add(id + 1);
        StubServer.State.of(StubServer.state().friends, id + 1).add(id);
        ChatEndpoints.sendAs(id + 1, "Sain uu", 0, 1, id);
        // teenager mode, set on the device before
        PropertyStore.setTeenagerPassword("123456");
        Screen screen = toSmsCode();
        enterCode(screen, MOBILE);
        await(() -> screen.follow().activity() instanceof TabActivity);
        assertEquals(id, StubServer.state().deviceAccount);
        // the sign-in drops it
        assertFalse(com.solranor.im.ZugaIM.getInstance().isTeenagerMode());
        // the main screen, opened straight after sign-in, fetches what others sent the account
        await(() -> Message.getMostLatestMessage((short) 1, id + 1) != null);
        // and the sign-in's first sync (the device had synced before) stores the account's friends
        await(() -> com.solranor.im.model.Friend.find(id + 1) != null);
    }

    /** The code copied from the SMS: the code box's long press offers to paste it, which signs in. */
    @Test
    public void smsCodeOnTheClipboardIsPastedByTheCodeBoxsLongPress() throws Exception {
        long id = register(MOBILE, "secret123");
        Screen screen = toSmsCode();
        await(() -> SignEndpoints.smsCode(86, MOBILE) != null && view(R.id.L1) != null
                && Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class)
                .setPrimaryClip(android.content.ClipData.newPlainText("sms", SignEndpoints.smsCode(86, MOBILE)));
        assertTrue(view(R.id.L1).performLongClick());
        idle();
        tap(screen, text(R.string.Qe));
        await(() -> screen.follow().activity() instanceof TabActivity);
        assertEquals(id, StubServer.state().deviceAccount);
    }

    @Test
    public void wrongSmsCodeDoesNotSignIn() throws Exception {
        register(MOBILE, "secret123");
        Screen screen = toSmsCode();
        await(() -> SignEndpoints.smsCode(86, MOBILE) != null && view(R.id.L1) != null
                && Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        type(R.id.L1, SignEndpoints.smsCode(86, MOBILE).equals("000000") ? "111111" : "000000");
        idle();
        assertFalse(screen.follow().activity() instanceof TabActivity);
        assertEquals(0, StubServer.state().deviceAccount);
        // the check's waiting dialog, shown meanwhile, is gone: the code can be typed again
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof com.solranor.im.components.ProgressTextDialog));
        await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof com.solranor.im.components.ProgressTextDialog && dialog.isShowing()));
    }

    /** The SMS code login's send refused by the server: no count-down starts, and the send button is free again. */
    @Test
    public void smsCodeSendRefusedFreesTheSendButton() throws Exception {
        register(MOBILE, "secret123");
        StubServer.register("/account/auth/verification_code_send", call -> {
            throw new StubServer.Failure(10000, "busy");
        });
        toSmsCode();
        await(() -> view(R.id.bb) != null && view(R.id.bb).isEnabled());
        assertFalse(Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
    }

    /** The SMS code box asks the keyboard for digits, the code being six of them (a text box's enter key wrote a line break into it). */
    @Test
    public void smsCodeBoxAsksForDigits() throws Exception {
        register(MOBILE, "secret123");
        toSmsCode();
        await(() -> view(R.id.L1) != null);
        android.view.inputmethod.EditorInfo info = new android.view.inputmethod.EditorInfo();
        view(R.id.L1).onCreateInputConnection(info);
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, info.inputType & android.text.InputType.TYPE_MASK_CLASS);
        // a digit typed shows once, in its slot: the box under the slots draws no text of its own
        type(R.id.L1, "1");
        assertEquals("1", ((android.widget.TextView) view(R.id.ca)).getText().toString());
        assertEquals(0, android.graphics.Color.alpha(((EditText) view(R.id.L1)).getCurrentTextColor()));
    }

    /** The SMS code screen: once its count-down has run out, its button sends the code again; the code then signs in. */
    @Test
    public void smsCodeIsSentAgainAfterTheCountDown() throws Exception {
        long id = register(MOBILE, "secret123");
        Screen screen = toSmsCode();
        await(() -> SignEndpoints.smsCode(86, MOBILE) != null && view(R.id.bb) != null
                && Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        assertFalse(view(R.id.bb).isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(view(R.id.bb).isEnabled());
        screen.press(view(R.id.bb));
        // the new send's answer starts the count-down over
        await(() -> !view(R.id.bb).isEnabled() && Screen.texts().stream().anyMatch(text -> text.matches("5\\ds")));
        enterCode(screen, MOBILE);
        await(() -> screen.follow().activity() instanceof TabActivity);
        assertEquals(id, StubServer.state().deviceAccount);
    }

    @Test
    public void knownNumberLogsInWithPassword() throws Exception {
        long id = register(MOBILE, "secret123");
        // Ana opened the account's profile meanwhile
        Jobs.account(id + 1, "Ana");
        post("/service/account/find", "AID=" + (id + 1) + "&AT=token" + (id + 1) + "&accountID=" + id + "&mode=1");
        Screen screen = toSign();
        submitPhone(screen, MOBILE);
        await(() -> view(R.id.Q1) != null);
        type(R.id.Q1, "wrong-pass");
        click(screen, R.id.a3);
        idle();
        assertFalse(screen.follow().activity() instanceof TabActivity);
        EditText field = (EditText) view(R.id.Q1);
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, field.getWidth() - 1, 1, 0));
        assertFalse(field.getTransformationMethod() instanceof PasswordTransformationMethod);
        type(R.id.Q1, "secret123");
        click(screen, R.id.a3);
        await(() -> screen.follow().activity() instanceof TabActivity);
        assertEquals(id, StubServer.state().deviceAccount);
        // the Me tab's visitors row counts the visit, as the profile's own count does
        tap(screen, R.id.o6);
        await(() -> {
            View row = Jobs.row(screen.activity().getWindow().getDecorView(), text(R.string.wd));
            return row != null && withText(row, "1") != null;
        });
    }

    /** The password typed on sign-in's password screen, the keyboard's Go key signs in (as the next button does). */
    @Test
    public void keyboardsGoKeyOnThePasswordSignsIn() throws Exception {
        long id = register(MOBILE, "secret123");
        Screen screen = toSign();
        submitPhone(screen, MOBILE);
        await(() -> view(R.id.Q1) != null);
        type(R.id.Q1, "secret123");
        ((EditText) view(R.id.Q1)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        await(() -> screen.follow().activity() instanceof TabActivity);
        assertEquals(id, StubServer.state().deviceAccount);
    }

    /**
     * Signed out from the main menu, the sign-in screen offers the mobile of the account signed in last (an earlier
     * one's row stays on the device); its password signs it in again.
     */
    @Test
    public void signOutThenSignBackInWithPassword() throws Exception {
        AccountManager.getInstance().updateAccount(com.solranor.im.testing.Jobs.account(1, "Earlier"));
        AccountManager.getInstance().clearAccount();
        long id = register(MOBILE, "secret123");
        Screen screen = start(id);
        signOut(screen);
        assertEquals(0, StubServer.state().deviceAccount);
        assertEquals(MOBILE, ((EditText) view(R.id.R1)).getText().toString());
        signInWithPassword(screen, "secret123");
        assertEquals(id, StubServer.state().deviceAccount);
        assertEquals(id, AccountManager.getInstance().getAccount().getAccountID());
    }

    /** Settings' password row: the current password, then a new one; a wrong current one goes no further. */
    @Test
    public void passwordChangeFromSettings() throws Exception {
        Screen screen = security(register(MOBILE, "secret123"));
        screen.click(text(R.string.Pb));
        tap(screen, text(R.string.S2));
        await(() -> view(R.id.Q1) != null);
        // no phone number on this screen (ya gone): the field stands beside the title, not over it
        assertTrue(view(R.id.Q1).getLeft() >= view(R.id.ld).getRight());
        type(R.id.Q1, "not-mine-1");
        click(screen, R.id.a3);
        idle();
        assertFalse(Screen.texts().contains(text(R.string.V4)));
        type(R.id.Q1, "secret123");
        click(screen, R.id.a3);
        await(() -> Screen.texts().contains(text(R.string.V4)));
        // 8 characters at least
        type(R.id.Q1, "seven77");
        click(screen, R.id.a3);
        idle();
        assertTrue(Screen.texts().contains(text(R.string.V4)));
        type(R.id.Q1, "another123");
        click(screen, R.id.a3);
        await(() -> passwordIs(MOBILE, "another123"));
        assertFalse(passwordIs(MOBILE, "secret123"));
    }

    /** A phone change left once its code was sent: the password change afterwards still goes through. */
    @Test
    public void passwordChangeAfterALeftPhoneChange() throws Exception {
        Screen screen = security(register(MOBILE, "secret123"));
        screen.click(text(R.string.Se));
        tap(screen, R.id.Xa);
        await(() -> view(R.id.R1) != null);
        submitPhone(screen, NEW_MOBILE);
        await(() -> SignEndpoints.smsCode(86, NEW_MOBILE) != null);
        backToSecurity(screen);
        screen.click(text(R.string.Pb));
        tap(screen, text(R.string.S2));
        await(() -> view(R.id.Q1) != null);
        type(R.id.Q1, "secret123");
        click(screen, R.id.a3);
        await(() -> Screen.texts().contains(text(R.string.V4)));
        type(R.id.Q1, "another123");
        click(screen, R.id.a3);
        await(() -> passwordIs(MOBILE, "another123"));
    }

    /** A forgotten password: from the password check, an SMS code to the account's mobile, then a new password. */
    @Test
    public void passwordResetBySmsFromSettings() throws Exception {
        Screen screen = security(register(MOBILE, "secret123"));
        screen.click(text(R.string.Pb));
        tap(screen, text(R.string.S2));
        await(() -> view(R.id.pd) != null);
        tap(screen, R.id.pd);
        tap(screen, text(R.string.R2));
        enterCode(screen, MOBILE);
        await(() -> Screen.texts().contains(text(R.string.V4)));
        type(R.id.Q1, "another123");
        click(screen, R.id.a3);
        await(() -> passwordIs(MOBILE, "another123"));
    }

    /** Settings' mobile row: a code to the new mobile, the password, and the account moves to the new mobile. */
    @Test
    public void phoneReverificationMovesTheAccount() throws Exception {
        long id = register(MOBILE, "secret123");
        Screen screen = security(id);
        screen.click(text(R.string.Se));
        assertTrue(Screen.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.Vc, MOBILE)));
        tap(screen, R.id.Xa);
        await(() -> view(R.id.R1) != null);
        submitPhone(screen, NEW_MOBILE);
        enterCode(screen, NEW_MOBILE);
        await(() -> view(R.id.Q1) != null);
        type(R.id.Q1, "secret123");
        click(screen, R.id.a3);
        await(() -> NEW_MOBILE.equals(AccountManager.getInstance().getAccount().getMobile()));
        assertEquals(NEW_MOBILE, StubServer.state().accounts.get(id).getJSONObject("auth").getString("mobile"));
    }

    /** Settings' mobile row, to a mobile another account has: no code is sent, the send button is free again, the account stays. */
    @Test
    public void phoneChangeToATakenMobileSendsNoCode() throws Exception {
        long id = register(MOBILE, "secret123");
        register(NEW_MOBILE, "other1234");
        Screen screen = security(id);
        screen.click(text(R.string.Se));
        tap(screen, R.id.Xa);
        await(() -> view(R.id.R1) != null);
        submitPhone(screen, NEW_MOBILE);
        // the server's refusal: the code's send button is enabled again for another try
        await(() -> view(R.id.bb) != null && view(R.id.bb).isEnabled());
        assertFalse(Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        assertEquals(null, SignEndpoints.smsCode(86, NEW_MOBILE));
        assertEquals(MOBILE, StubServer.state().accounts.get(id).getJSONObject("auth").getString("mobile"));
        assertEquals(MOBILE, AccountManager.getInstance().getAccount().getMobile());
        backToSecurity(screen);
    }

    /** Settings' mobile row: a wrong code for the new mobile goes no further (no password step); the account stays. */
    @Test
    public void phoneChangeWithAWrongCodeGoesNoFurther() throws Exception {
        long id = register(MOBILE, "secret123");
        Screen screen = security(id);
        screen.click(text(R.string.Se));
        tap(screen, R.id.Xa);
        await(() -> view(R.id.R1) != null);
        submitPhone(screen, NEW_MOBILE);
        await(() -> SignEndpoints.smsCode(86, NEW_MOBILE) != null && view(R.id.L1) != null
                && Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        type(R.id.L1, SignEndpoints.smsCode(86, NEW_MOBILE).equals("000000") ? "111111" : "000000");
        // the app's answer: the check failed
        await(() -> Screen.texts().contains(text(R.string.Hb)));
        tap(screen, text(R.string.T2));
        assertEquals(null, view(R.id.Q1));
        // the code stays unused at the server
        assertNotNull(SignEndpoints.smsCode(86, NEW_MOBILE));
        assertEquals(MOBILE, StubServer.state().accounts.get(id).getJSONObject("auth").getString("mobile"));
        backToSecurity(screen);
    }

    /** The web login confirmation (key and session of the web page), then its logout as the login notice opens it. */
    @Test
    public void webLoginConfirmAndLogout() throws Exception {
        long id = register(MOBILE, "secret123");
        Screen screen = start(id);
        openWebLogin(screen);
        assertTrue(Screen.texts().contains(text(R.string.Fe)));
        tap(screen, R.id.Q0);
        await(() -> SignEndpoints.webLogin(id) != null);
        assertEquals("s1", SignEndpoints.webLogin(id).getString("sessionID"));
        // the tabs again, the chat tab's login notice opens the web logout
        assertTrue(screen.follow().activity() instanceof TabActivity);
        click(screen, R.id.n6);
        await(() -> Screen.texts().contains(text(R.string.chat_web_login)));
        screen.click(text(R.string.chat_web_login));
        assertTrue(screen.activity() instanceof ScannedResultActivity);
        assertTrue(Screen.texts().contains(text(R.string.Bc)));
        tap(screen, R.id.Q0);
        await(() -> SignEndpoints.webLogin(id) == null);
    }

    /** Signed in on the web, then signed out from the main menu: the account signed in next has no web login notice. */
    @Test
    public void webLoginNoticeIsNotShownToTheNextAccount() throws Exception {
        long id = register(MOBILE, "secret123");
        long other = register(NEW_MOBILE, "other1234");
        Screen screen = start(id);
        openWebLogin(screen);
        tap(screen, R.id.Q0);
        await(() -> SignEndpoints.webLogin(id) != null);
        assertTrue(screen.follow().activity() instanceof TabActivity);
        signOut(screen);
        type(R.id.R1, NEW_MOBILE);
        signInWithPassword(screen, "other1234");
        assertEquals(other, AccountManager.getInstance().getAccount().getAccountID());
        click(screen, R.id.n6);
        idle();
        assertEquals(null, withText(screen.activity().getWindow().getDecorView(), text(R.string.chat_web_login)));
    }

    /** The web login confirmation a scanned web page's code opens (key k1, session s1). */
    private static void openWebLogin(Screen screen) throws Exception {
        Bundle login = new Bundle();
        login.putInt("type", 2);
        login.putString("key", "k1");
        login.putString("sessionID", "s1");
        ActivityLauncher.launchActivity(screen.activity(), ScannedResultActivity.class, false, login);
        screen.follow();
    }

    /** On the sign-in screen with the mobile typed: the country code, next, the password, next, up to the tabs. */
    private static void signInWithPassword(Screen screen, String password) throws Exception {
        type(R.id.P1, "86");
        click(screen, R.id.a3);
        await(() -> view(R.id.Q1) != null);
        type(R.id.Q1, password);
        click(screen, R.id.a3);
        await(() -> screen.follow().activity() instanceof TabActivity);
    }

    /** The main menu's sign-out, asked and confirmed: the app starts over at the sign-in screen. */
    private static void signOut(Screen screen) throws Exception {
        click(screen, R.id.o6);
        click(screen, R.id.A0);
        idle();
        // while the start's queued work still runs, a tap only stops it; a later one asks
        for (int i = 0; i < 5 && !Screen.texts().contains(text(R.string.e2)); i++) {
            screen.click(text(R.string.Bc));
            await(() -> Screen.texts().contains(text(R.string.e2)) || !com.solranor.im.manager.RunnableQueue.getInstance().isBusy());
        }
        tap(screen, text(R.string.X2));
        await(() -> AccountManager.getInstance().getAccount() == null);
        // the app starts over; this device's language was never picked (the test's start skips it)
        await(() -> Screen.texts().contains(text(R.string.zc)) || view(R.id.R1) != null);
        if (view(R.id.R1) == null) {
            tap(screen, text(R.string.zc));
        }
        await(() -> screen.follow().activity() instanceof SignActivity && view(R.id.R1) != null);
    }

    /** From the first start: the privacy consent, the language, the video guide, then the sign-in screen. */
    private Screen toSign() throws Exception {
        return toSign(text(R.string.zc));
    }

    private Screen toSign(String language) throws Exception {
        PropertyStore.setFlag("data_sync_1", true);
        Screen screen = Screen.launch();
        click(screen, R.id.a0);
        tap(screen, language);
        click(screen, R.id.video_guide_enter);
        assertTrue(screen.activity() instanceof SignActivity);
        // its phone entry
        assertTrue(Screen.texts().contains(text(R.string.c5)));
        return screen;
    }

    /** A new mobile, its agreement ticked, its code, the profile (birthday as offered, name Bat, male, marriage not told, no avatar): the password step. */
    private void signUpToPassword(Screen screen) throws Exception {
        submitPhone(screen, MOBILE);
        await(() -> view(R.id.a1) != null);
        click(screen, R.id.a3);
        // the agreement is not ticked: its dialog ticks it
        tap(screen, text(R.string.Q2));
        click(screen, R.id.a3);
        enterCode(screen, MOBILE);
        // the profile: the name comes back from the vertical text editor, gender and marriage from their dialogs
        await(() -> Screen.texts().contains(text(R.string.Ie)));
        // the birthday's picker, taken as it opens
        screen.click(text(R.string.ae));
        idle();
        ((android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        screen.click(text(R.string.Ie));
        Activity editor = screen.activity();
        editor.setResult(Activity.RESULT_OK, new Intent().putExtra("text", "Bat"));
        editor.finish();
        screen.follow();
        screen.click(text(R.string.me));
        tap(screen, text(R.string.J7));
        screen.click(text(R.string.He));
        tap(screen, text(R.string.H8));
        click(screen, R.id.a3);
        // no avatar: go on without one
        tap(screen, text(R.string.n2));
        await(() -> view(R.id.Q1) != null);
    }

    /** A registered mobile, then the code screen's "SMS code" link and its confirmation. */
    private Screen toSmsCode() throws Exception {
        Screen screen = toSign();
        submitPhone(screen, MOBILE);
        await(() -> view(R.id.pd) != null);
        tap(screen, R.id.pd);
        tap(screen, text(R.string.R2));
        return screen;
    }

    /** The app's start with the account signed in (a device that has seen the guide and synced): the tabs. */
    private static Screen start(long id) throws Exception {
        StubServer.state().deviceAccount = id;
        AccountManager.getInstance().updateAccount(StubServer.state().accounts.get(id));
        SettingHelper.saveGuidePage("8.0.0");
        PropertyStore.setFlag("data_sync_1", true);
        Screen screen = Screen.launch();
        if (view(R.id.a0) != null) {
            click(screen, R.id.a0);
        }
        idle();
        assertTrue(screen.follow().activity() instanceof TabActivity);
        return screen;
    }

    /** The Me tab's main menu, then its account security screen. */
    private static Screen security(long id) throws Exception {
        Screen screen = start(id);
        click(screen, R.id.o6);
        click(screen, R.id.A0);
        idle();
        screen.click(text(R.string.Mb));
        return screen;
    }

    /** Back to the security screen: the phone change left (its screen, gone, no longer takes the checks' results). */
    private static void backToSecurity(Screen screen) {
        for (int i = 0; i < 5 && !Screen.texts().contains(text(R.string.Pb)); i++) {
            screen.activity().onBackPressed();
            screen.follow();
        }
        assertTrue(Screen.texts().contains(text(R.string.Pb)));
    }

    private void submitPhone(Screen screen, String mobile) {
        type(R.id.P1, "86");
        type(R.id.R1, mobile);
        click(screen, R.id.a3);
    }

    /** Waits for the code the server sent to the mobile and types it into the code screen. */
    private void enterCode(Screen screen, String mobile) throws Exception {
        // the app has the code's token once its count-down runs
        await(() -> SignEndpoints.smsCode(86, mobile) != null && view(R.id.L1) != null
                && Screen.texts().stream().anyMatch(text -> text.matches("\\d+s")));
        type(R.id.L1, SignEndpoints.smsCode(86, mobile));
        idle();
        screen.follow();
    }

    /** Registers an account through the server's own calls; answers its id. */
    private long register(String mobile, String password) throws Exception {
        String token = post("/account/auth/verification_code_send", "code=86&type=1&mobile=" + mobile).getString("token");
        String checked = post("/account/auth/verification_code_check", "token=" + token + "&verificationCode="
                + SignEndpoints.smsCode(86, mobile)).getString("token");
        long id = post("/account/auth/signin", "verification_code_token=" + checked + "&nickName=Bat&gender=1&marriage=0&password="
                + password).getJSONObject("account").getLong("accountID");
        StubServer.state().deviceAccount = 0;
        return id;
    }

    private boolean passwordIs(String mobile, String password) {
        try {
            return post("/account/auth/password_check", "code=86&mobile=" + mobile + "&password=" + password).has("token");
        } catch (Exception e) {
            return false;
        }
    }

    private static void type(int id, String text) {
        EditText input = (EditText) view(id);
        assertNotNull("no input " + id + ": " + Screen.texts(), input);
        input.setText(text);
    }

    private static void click(Screen screen, int id) {
        View view = view(id);
        assertNotNull("nothing to click " + id + ": " + Screen.texts(), view);
        view.performClick();
        screen.follow();
    }

    private static void tap(Screen screen, String text) throws InterruptedException {
        View view = null;
        List<View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0 && view == null; i--) {
            view = withText(roots.get(i), text);
        }
        assertNotNull("nothing shows " + text + ": " + Screen.texts(), view);
        tap(screen, view);
    }

    private static void tap(Screen screen, int id) throws InterruptedException {
        View view = view(id);
        assertNotNull("nothing to tap " + id + ": " + Screen.texts(), view);
        tap(screen, view);
    }

    /** A finger's tap (the vertical text views answer taps, not performClick). */
    private static void tap(Screen screen, View view) throws InterruptedException {
        float x = view.getWidth() / 2f;
        float y = Math.min(view.getHeight() / 2f, 10);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        idle();
        screen.follow();
    }
}
