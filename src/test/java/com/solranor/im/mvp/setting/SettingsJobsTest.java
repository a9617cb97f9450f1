package com.solranor.im.mvp.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.solranor.im.testing.Jobs.await;
import static com.solranor.im.testing.Jobs.find;
import static com.solranor.im.testing.Jobs.idle;
import static com.solranor.im.testing.Jobs.post;
import static com.solranor.im.testing.Jobs.text;
import static com.solranor.im.testing.Jobs.view;
import static com.solranor.im.testing.Jobs.withText;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.SettingsEndpoints;
import stubserver.StubServer;

/**
 * The Me tab's main menu and its screens, from the app's start with a signed-in account, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SettingsJobsTest {
    private static final long ME = 101;
    private static final long OTHER = 102;

    @Rule
    public final TestRule server = Jobs.server();

    @Test
    public void logoutFromTheMainMenuSignsOut() throws Exception {
        signIn();
        // an unread message an earlier fetch counted on the device
        com.solranor.im.helper.NotificationCounter.getInstance().addChatCount((short) 1, OTHER, 1);
        Screen screen = menuOf(start());
        confirmLogout(screen);
        await(() -> AccountManager.getInstance().getAccount() == null);
        assertEquals(0, StubServer.state().deviceAccount);
        assertFalse(screen.follow().activity() instanceof TabActivity);
        // no unread count is left for the next account's badges
        assertEquals(0, com.solranor.im.helper.NotificationCounter.getInstance().getTotalSummary().getCount());
    }

    /** The server refusing the sign-out: the account stays signed in, on the main screen. */
    @Test
    public void logoutRefusedByTheServerKeepsTheAccount() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.register("/account/auth/logout", call -> {
            asked.set(true);
            throw new StubServer.Failure(10000, "busy");
        });
        Screen screen = mainMenu();
        confirmLogout(screen);
        await(asked::get);
        idle();
        assertEquals(ME, AccountManager.getInstance().getAccount().getAccountID());
        assertTrue(screen.follow().activity() instanceof TabActivity);
    }

    /** The main menu's sign-out, asked and confirmed. */
    private static void confirmLogout(Screen screen) throws Exception {
        // while the start's queued work still runs, a tap only stops it; a later one asks
        for (int i = 0; i < 5 && !Screen.texts().contains(text(R.string.e2)); i++) {
            screen.click(text(R.string.Bc));
            await(() -> Screen.texts().contains(text(R.string.e2)) || !com.solranor.im.manager.RunnableQueue.getInstance().isBusy());
        }
        tap(screen, text(R.string.X2));
    }

    @Test
    public void alertSwitchIsSavedWhenTheScreenCloses() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Ic));
        click(screen, switchOf(text(R.string.Ec)));
        click(screen, R.id.t0);
        await(() -> !alert().optBoolean("alertAudio", true));
        assertTrue(alert().getBoolean("alert"));
        assertTrue(alert().getBoolean("alertShake"));
        // kept on the device too, where the notifications read it
        await(() -> AccountManager.getInstance().getAccount().getAlertAudio() == 0);
    }

    /** The master alert switch turned off takes the sound, vibration and detail switches with it. */
    @Test
    public void alertsOffTurnsEveryAlertOff() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Ic));
        click(screen, switchOf(text(R.string.Ic)));
        click(screen, R.id.t0);
        await(() -> !alert().optBoolean("alert", true));
        assertFalse(alert().getBoolean("alertAudio"));
        assertFalse(alert().getBoolean("alertShake"));
        assertFalse(alert().getBoolean("alertName"));
    }

    /** Feedback without a text is not sent. */
    @Test
    public void feedbackWithoutTextIsNotSent() throws Exception {
        Screen screen = mainMenu();
        java.util.concurrent.atomic.AtomicBoolean sent = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.register("/service/feedback/submit", call -> {
            sent.set(true);
            return new JSONObject();
        });
        screen.click(text(R.string.ac));
        click(screen, R.id.A0);
        idle();
        assertFalse(sent.get());
    }

    @Test
    public void privacyChoiceIsSentToTheServer() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Lc));
        screen.click(text(R.string.lc));
        tap(screen, text(R.string.kc));
        await(() -> !config().optBoolean("searchByPhone", true));
        assertFalse(AccountManager.getInstance().getAccount().getSearchByPhone() == 1);
    }

    /** Privacy: contact matching turned on uploads the phone's address book first (with its leave), then it is on. */
    @Test
    public void contactMatchingTurnedOnUploadsTheAddressBookThenIsOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Screen screen = mainMenu();
        java.util.concurrent.atomic.AtomicBoolean uploaded = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.register("/service/addressbook/upload", call -> {
            // the upload the user asked for (the start's own upload is not foreground)
            if (call.params.optBoolean("foreground")) uploaded.set(true);
            return new JSONObject().put("accounts", new org.json.JSONArray());
        });
        screen.click(text(R.string.Lc));
        screen.click(text(R.string.fc));
        tap(screen, text(R.string.hc));
        await(() -> config().optBoolean("matchContacts"));
        assertTrue(uploaded.get());
    }

    @Test
    public void devicesAreListedAndAnotherOneIsRemoved() throws Exception {
        SettingsEndpoints.addDevice(ME, "tablet-1", "Tablet", "Android 13");
        // a device the server knows no name of: its row shows its system
        SettingsEndpoints.addDevice(ME, "phone-2", null, "Android 12");
        Screen screen = mainMenu();
        screen.click(text(R.string.Mb));
        screen.click(text(R.string.Xb));
        idle();
        await(() -> Screen.texts().contains("Tablet") && Screen.texts().contains("Android 12"));
        View row = labelled("Tablet");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        screen.follow();
        idle();
        // the menu holds its one choice, with no empty title columns beside it
        View menu = Screen.roots().get(Screen.roots().size() - 1);
        assertEquals(find(menu, R.id.K5).getWidth(), menu.getWidth());
        tap(screen, text(R.string.V8));
        tap(screen, text(R.string.P2));
        await(() -> !Screen.texts().contains("Tablet"));
        // the server's list, opened again, no longer has it
        click(screen, R.id.t0);
        screen.click(text(R.string.Xb));
        idle();
        assertFalse(Screen.texts().contains("Tablet"));
    }

    @Test
    public void feedbackIsSubmittedWithItsType() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.ac));
        tap(screen, "使用问题");
        ((VerticalTextAppearanceEditText) view(R.id.hb)).setText("the list does not scroll");
        // the contact number comes from the horizontal input screen
        tap(screen, view(R.id.c7));
        assertTrue(screen.activity() instanceof com.solranor.im.activities.HorizontalInputActivity);
        // the empty box takes the row (it was as wide as its padding, a dash at the left edge)
        assertTrue(view(R.id.O3).getWidth() > view(R.id.O3).getRootView().getWidth() / 2);
        ((EditText) view(R.id.O3)).setText("13900002222");
        click(screen, R.id.A0);
        assertTrue(Screen.texts().contains("13900002222"));
        click(screen, find(screen.activity().getWindow().getDecorView(), R.id.A0));
        await(() -> !SettingsEndpoints.feedback().isEmpty());
        JSONObject sent = SettingsEndpoints.feedback().get(0);
        assertEquals(ME, sent.getLong("accountID"));
        assertEquals(2, sent.getInt("type"));
        assertEquals("the list does not scroll", sent.getString("content"));
        assertEquals("13900002222", sent.getString("mobile"));
        // the success toast, and the feedback page closes
        await(() -> view(R.id.hb) == null);
        assertTrue(Jobs.successToastShown());
    }

    /** Feedback typed over two lines: both show in its text box while the second is typed (the first stayed scrolled off its left). */
    @Test
    public void feedbackOfTwoLinesShowsBothWhileTyped() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.ac));
        VerticalTextAppearanceEditText box = (VerticalTextAppearanceEditText) view(R.id.hb);
        for (String typed : new String[]{"The list", "\n", "does not scroll"}) {
            box.replaceSelection(typed);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(box.getWidth() + " wide", 0, box.getScrollX());
    }

    /** Sound, vibration and details each switched off take the master alert switch with them; the server keeps it off. */
    @Test
    public void everyAlertDetailOffTurnsTheAlertOff() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Ic));
        click(screen, switchOf(text(R.string.Ec)));
        click(screen, switchOf(text(R.string.Gc)));
        assertTrue(((android.widget.CompoundButton) switchOf(text(R.string.Ic))).isChecked());
        click(screen, switchOf(text(R.string.Fc)));
        assertFalse(((android.widget.CompoundButton) switchOf(text(R.string.Ic))).isChecked());
        click(screen, R.id.t0);
        await(() -> !alert().optBoolean("alert", true));
        assertFalse(alert().getBoolean("alertName"));
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Ib));
        assertTrue(Screen.texts().contains(com.solranor.im.helper.DeviceInfoUtils.getAppVersion()));
    }

    /** Teenager mode: a password set twice turns it on; then the member row leads to the page that turns it off. */
    @Test
    public void teenagerModeIsSetGatesTheMemberRowAndIsCleared() throws Exception {
        Screen screen = mainMenu();
        android.app.Activity tabs = screen.activity();
        screen.click(text(R.string.fd));
        tap(screen, text(R.string.bd));
        // the prompt lies beside the code slots, not drawn over them
        assertTrue(view(R.id.cb).getLeft() >= view(R.id.ld).getRight());
        // a repeat that differs sets nothing: the first entry is asked again
        typeCode("123456");
        typeCode("111111");
        assertFalse(ZugaIM.getInstance().isTeenagerMode());
        typeCode("123456");
        typeCode("123456");
        assertTrue(ZugaIM.getInstance().isTeenagerMode());
        // the screen closes with it; the app's next start shows the Me tab in teenager mode
        assertTrue(tabs.isFinishing());
        screen = start();
        click(screen, R.id.o6);
        screen.click(text(R.string.Ob));
        assertTrue(Screen.texts().contains(text(R.string.Vb)));
        tap(screen, text(R.string.Vb));
        typeCode("654321");
        assertTrue(ZugaIM.getInstance().isTeenagerMode());
        typeCode("123456");
        assertFalse(ZugaIM.getInstance().isTeenagerMode());
    }

    /** General: a font picked from the font and size page is the app's typeface from then on (the chosen one keeps its tick). */
    @Test
    public void fontChosenInGeneralSettingsIsKept() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Jc));
        screen.click("字体和字号");
        // the chosen font's row, tapped by a finger in its middle (where its tick shows), stays ticked
        android.widget.CheckBox tick = (android.widget.CheckBox) view(R.id.Ma);
        screen.press((View) tick.getParent());
        assertTrue(tick.isShown() && tick.isChecked());
        screen.click(text(R.string.h7));
        assertEquals(2, PropertyStore.getDefaultTypeface(RuntimeEnvironment.getApplication()));
        // the vertical texts draw in it
        assertEquals(2, com.solranor.text.MongolFonts.getCurrentFont());
    }

    /** General: the display page's language choice is kept and the app starts over with it. */
    @Test
    public void languageChosenInDisplayRestartsTheApp() throws Exception {
        Screen screen = mainMenu();
        android.app.Activity tabs = screen.activity();
        screen.click(text(R.string.Jc));
        screen.click(text(R.string.Zc));
        // the choice's tick, tapped by a finger where it shows: the row takes the tap
        screen.press(find(Jobs.row(screen.activity().getWindow().getDecorView(), text(R.string.zc)), R.id.b4));
        assertEquals(com.solranor.im.utils.ChoiceStore.CHINESE, com.solranor.im.utils.ChoiceStore.getChoice(tabs));
        assertTrue(tabs.isFinishing());
        assertTrue(screen.follow().activity() instanceof TabActivity);
    }

    /** General: the theme page's dark choice is kept and switches the app to night mode. */
    @Test
    public void darkThemeChosenInGeneralSettingsIsKept() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Jc));
        screen.click(text(R.string.dd));
        // the choice's tick, tapped by a finger where it shows: the row takes the tap
        screen.press(find(Jobs.row(screen.activity().getWindow().getDecorView(), text(R.string.ad)), R.id.b4));
        assertEquals(2, SettingHelper.getDefaultTheme());
        assertEquals(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES,
                androidx.appcompat.app.AppCompatDelegate.getDefaultNightMode());
    }

    /** General: the backgrounds' first cell (no background, chosen at first) fills its grid cell, its chosen mark whole; a built-in chat background picked there is the chats' background from then on. */
    @Test
    public void chatBackgroundPickedInGeneralSettingsIsKept() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Jc));
        screen.click(text(R.string.Tb));
        idle();
        ViewGroup grid = (ViewGroup) view(R.id.B);
        View cell = grid.getChildAt(0);
        android.widget.ImageView mark = (android.widget.ImageView) find(cell, R.id.O8);
        assertEquals(cell.getWidth(), find(cell, R.id.v3).getWidth());
        assertEquals(mark.getDrawable().getIntrinsicWidth(), mark.getWidth());
        click(screen, find(grid.getChildAt(3), R.id.v3));
        assertEquals("3", PropertyStore.getChatBackgroundSetting());
        assertTrue(find(grid.getChildAt(3), R.id.O8) != null);
    }

    /** General: clearing the cache, once confirmed, deletes the recorded videos' and the compressed pictures' cache files. */
    @Test
    public void clearCacheDeletesTheVideoCache() throws Exception {
        java.io.File dir = new java.io.File(com.solranor.video.record.RecordConfig.getVideoCacheDir());
        dir.mkdirs();
        java.io.File cached = new java.io.File(dir, "clip.mp4");
        assertTrue(cached.createNewFile());
        java.io.File picture = new java.io.File(com.bumptech.glide.Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication(), "image"), "photo.jpg");
        assertTrue(picture.createNewFile());
        Screen screen = mainMenu();
        screen.click(text(R.string.Jc));
        screen.click("清除缓存");
        tap(screen, text(R.string.X2));
        assertFalse(cached.exists());
        assertFalse(picture.exists());
    }

    /** The Me tab's visitors column shows its card; the member row opens the member home; its pay sheet makes an order that stays unpaid (the payment stand-in). */
    @Test
    public void memberPaySheetOrdersAndStaysUnpaid() throws Exception {
        Screen screen = meTab();
        // the visitors column shows its card (the background its holder paints, M1) over the whole column, as the columns beside it
        View column = withText(screen.activity().getWindow().getDecorView(), text(R.string.wd));
        while (!(column.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) column = (View) column.getParent();
        View card = find(column, R.id.M1);
        assertEquals(column.getWidth() + "x" + column.getHeight(), card.getWidth() + "x" + card.getHeight());
        screen.click(text(R.string.Ob));
        await(() -> textStartingWith("¥") != null);
        // the page's price that opens the sheet is a button, not a caption
        assertTrue(Jobs.backgroundColour(view(R.id.U0)) != 0);
        tap(screen, textStartingWith("¥"));
        // and so is the sheet's pay button
        assertTrue(Jobs.backgroundColour(view(R.id.R2)) != 0);
        // each channel card shows its name below its icon, not drawn over it
        View wechat = labelled("wechat");
        assertTrue(wechat.getTop() >= ((View) wechat.getParent()).findViewById(R.id.s4).getBottom());
        // the chosen channel (WeChat, the default) stands out from the other
        assertTrue(Jobs.backgroundColour((View) wechat.getParent()) != Jobs.backgroundColour((View) labelled("alipay").getParent()));
        // the sheet's pay button: the member agreement is not ticked, its dialog asks; declined, nothing is ordered
        tap(screen, view(R.id.R2));
        await(() -> Screen.texts().contains(text(R.string.r4)));
        tap(screen, text(R.string.n2));
        idle();
        assertTrue(SettingsEndpoints.ordersOf(ME).isEmpty());
        // asked again, its dialog ticks it
        tap(screen, view(R.id.R2));
        await(() -> Screen.texts().contains(text(R.string.r4)));
        tap(screen, text(R.string.Q2));
        await(() -> !SettingsEndpoints.ordersOf(ME).isEmpty());
        idle();
        assertEquals(1, SettingsEndpoints.ordersOf(ME).size());
        assertFalse(AccountManager.getInstance().getAccount().isMember());
        // the payment's waiting dialog, shown meanwhile, is gone
        assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof com.solranor.im.components.ProgressTextDialog));
        await(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .noneMatch(dialog -> dialog instanceof com.solranor.im.components.ProgressTextDialog && dialog.isShowing()));
    }

    /** An account update reloads the open member home (its presenter's AccountEvent): each privilege shows once. */
    @Test
    public void memberHomeReloadedByAnAccountUpdateShowsEachPrivilegeOnce() throws Exception {
        Screen screen = meTab();
        screen.click(text(R.string.Ob));
        await(() -> textStartingWith("¥") != null);
        ViewGroup privileges = screen.follow().activity().findViewById(R.id.K7);
        // the price label, blanked, shows again once the reload has drawn the page
        ((android.widget.TextView) textStartingWith("¥")).setText("");
        org.greenrobot.eventbus.EventBus.getDefault()
                .post(new com.solranor.im.events.AccountEvent(AccountManager.getInstance().getAccount()));
        await(() -> textStartingWith("¥") != null);
        // six privileges, two a row
        assertEquals(3, privileges.getChildCount());
        // the rows stack: the second lies below the first, not beside it off the screen
        assertTrue(privileges.getChildAt(1).getTop() >= privileges.getChildAt(0).getBottom());
        // each privilege's tile shows its title
        assertNotNull(withText(privileges, "专属标识"));
    }

    /** The member home shows the week around today: the day checked in is done and marked, the others show their points. */
    @Test
    public void memberHomeShowsTheWeeksCheckIns() throws Exception {
        Screen screen = meTab();
        post("/account/coin/check_in", "count=5");
        screen.click(text(R.string.Ob));
        await(() -> view(R.id.g1) != null && ((ViewGroup) view(R.id.g1)).getChildCount() == 7);
        ViewGroup week = (ViewGroup) view(R.id.g1);
        String today = new java.text.SimpleDateFormat("MM-dd", java.util.Locale.US).format(new java.util.Date());
        for (int i = 0; i < 7; i++) {
            android.widget.TextView score = (android.widget.TextView) find(week.getChildAt(i), R.id.ka);
            if (i == 3) {
                assertEquals(today, textOf(find(week.getChildAt(i), R.id.ja)));
                assertEquals("", score.getText().toString());
                assertTrue(score.isSelected());
                // its text cleared, the day done shows a filled box, unlike the days to come
                assertTrue(score.getWidth() > 0 && Jobs.backgroundColour(score) != 0
                        && Jobs.backgroundColour(score) != Jobs.backgroundColour(find(week.getChildAt(0), R.id.ka)));
            } else {
                assertEquals("day " + i, "+5", score.getText().toString());
                assertFalse(score.isSelected());
                // the day not done (disabled) still shows its points readably on the page's ground (L)
                assertTrue("day " + i, androidx.core.graphics.ColorUtils.calculateContrast(score.getCurrentTextColor(),
                        score.getContext().getColor(R.color.L)) >= 3);
            }
        }
        // a line joins the days: from the first day's middle to the last day's
        View firstRight = find(week.getChildAt(0), R.id.Ta);
        assertTrue(find(week.getChildAt(0), R.id.Ra) == null && firstRight.getWidth() > 0 && firstRight.getBackground() != null
                && firstRight.getLeft() > 0 && find(week.getChildAt(6), R.id.Ta) == null);
    }

    /** Account deletion: the account's password, then a code sent to its mobile, then the confirmation: it is gone. */
    @Test
    public void accountDeletionChecksPasswordAndMobileThenRemovesTheAccount() throws Exception {
        long id = register("13800003333", "secret123");
        AccountManager.getInstance().updateAccount(StubServer.state().accounts.get(id));
        StubServer.state().deviceAccount = id;
        Screen screen = securityOf();
        screen.click(text(R.string.Wc));
        await(() -> view(R.id.B1) != null && textOf(view(R.id.B1)).length() > 0);
        // the page's word that goes on to the checks is a button after the warning, not a title-like text before it
        assertTrue(Jobs.backgroundColour(view(R.id.B1)) != 0 && view(R.id.B1).getLeft() >= view(R.id.C1).getRight());
        tap(screen, view(R.id.B1));
        // the password first, then a code sent to the account's mobile
        ((EditText) view(R.id.Q1)).setText("secret123");
        click(screen, R.id.a3);
        await(() -> stubserver.SignEndpoints.smsCode(86, "13800003333") != null && view(R.id.L1) != null);
        // the app takes the send's answer before the code arrives by SMS
        idle();
        ((EditText) view(R.id.L1)).setText(stubserver.SignEndpoints.smsCode(86, "13800003333"));
        await(() -> Screen.texts().contains(text(R.string.T2)));
        // the confirmation stands over the deletion page: the password and code screens are closed
        assertTrue(view(R.id.L1) == null && view(R.id.Q1) == null && view(R.id.B1) != null);
        tap(screen, text(R.string.T2));
        await(() -> !StubServer.state().accounts.containsKey(id));
        await(() -> AccountManager.getInstance().getAccount() == null);
    }

    /** Certification: the ID's number has 15 or 18 characters; with it, the form leads to the ID's photo page. */
    @Test
    public void certificationTakesAnIdNumberOf18Characters() throws Exception {
        signIn();
        Screen screen = securityOf();
        screen.click(text(R.string.yc));
        await(() -> Screen.texts().contains(text(R.string.od)));
        screen.click(text(R.string.od));
        ((EditText) view(R.id.sa)).setText("Bat Erdene");
        ((EditText) view(R.id.ta)).setText("11010119900101123");
        assertFalse(view(R.id.a3).isEnabled());
        int off = Jobs.backgroundColour(view(R.id.a3));
        ((EditText) view(R.id.ta)).setText("110101199001011234");
        click(screen, R.id.a3);
        await(() -> view(R.id.m3) != null);
        // the photos' submit button starts off, and looks it, as the form's button did
        assertTrue(!view(R.id.q3).isEnabled() && off == Jobs.backgroundColour(view(R.id.q3)));
    }

    /** Privacy: the account the server has on the moment ban list shows there; removed there, the server drops the ban. */
    @Test
    public void momentBanListShowsAnAccountAndRemovesIt() throws Exception {
        Screen screen = privacyWithAccountOn(StubServer.state().momentBans);
        screen.click(text(R.string.W6));
        removeFromList(screen, "Bat");
        await(() -> !StubServer.State.of(StubServer.state().momentBans, ME).contains(OTHER));
    }

    /** Privacy: the account the server has on the moment ignore list shows there; removed there, the server drops it. */
    @Test
    public void momentIgnoreListShowsAnAccountAndRemovesIt() throws Exception {
        Screen screen = privacyWithAccountOn(StubServer.state().momentIgnores);
        screen.click(text(R.string.V6));
        removeFromList(screen, "Bat");
        await(() -> !StubServer.State.of(StubServer.state().momentIgnores, ME).contains(OTHER));
    }

    /** Privacy: the account the server has on the block list shows there; removed there, the server and the device unblock it. */
    @Test
    public void blockListShowsAnAccountAndUnblocksIt() throws Exception {
        Screen screen = privacyWithAccountOn(StubServer.state().blocks);
        privacyListToItsEnd();
        screen.click(text(R.string.Nb));
        removeFromList(screen, "Bat");
        await(() -> !StubServer.State.of(StubServer.state().blocks, ME).contains(OTHER));
        assertTrue(com.solranor.im.model.Blocks.getList().isEmpty());
    }

    /** Privacy: moment protection, turned on in its row's choice (the dialog tells what it does), is kept by the server. */
    @Test
    public void momentProtectionTurnedOnIsKept() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Lc));
        screen.click(text(R.string.Mc));
        assertTrue(Screen.texts().contains(text(R.string.U4)));
        tap(screen, text(R.string.Oc));
        await(() -> config().optBoolean("momentProtect"));
        await(() -> AccountManager.getInstance().getAccount().getMomentProtect() == 1);
        assertNotNull(withText(listRow(text(R.string.Mc)), text(R.string.Oc)));
    }

    /** The Me tab's card counts the friends and the groups the start's sync brought (a blocked friend not counted). */
    @Test
    public void meTabCountsFriendsAndGroups() throws Exception {
        for (long id : new long[]{OTHER, 103, 104}) {
            Jobs.account(id, "Friend" + id);
            StubServer.State.of(StubServer.state().friends, ME).add(id);
            StubServer.State.of(StubServer.state().friends, id).add(ME);
        }
        StubServer.State.of(StubServer.state().blocks, ME).add(104L);
        StubServer.state().groups.put(7001L, new JSONObject().put("groupID", 7001L).put("name", "Hiking")
                .put("notice", "").put("establishTime", 1L).put("creater", OTHER).put("alert", true)
                .put("members", new org.json.JSONArray().put(OTHER).put(ME)));
        signIn();
        PropertyStore.setFlag("data_sync_1", false);
        Screen screen = start();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        click(screen, R.id.o6);
        await(() -> "2".equals(textOf(find(view(R.id.A3), R.id.G7))) && "1".equals(textOf(find(view(R.id.B3), R.id.G7))));
        assertEquals(text(R.string.he), textOf(find(view(R.id.A3), R.id.O4)));
        assertEquals(text(R.string.ne), textOf(find(view(R.id.B3), R.id.O4)));
    }

    /** Privacy: friend verification, turned on in its row's choice, is kept by the server and shown in the row. */
    @Test
    public void friendVerificationTurnedOnIsKept() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Lc));
        assertFalse(config().optBoolean("friendVerify"));
        screen.click(text(R.string.pc));
        tap(screen, text(R.string.rc));
        await(() -> config().optBoolean("friendVerify"));
        await(() -> AccountManager.getInstance().getAccount().getFriendVerify() == 1);
        assertTrue(Screen.texts().contains(text(R.string.rc)));
    }

    /** Privacy: stranger messages, turned off in their row's choice, refuse the message of an account that is no friend. */
    @Test
    public void strangerMessagesTurnedOffRefuseAStrangersMessage() throws Exception {
        Screen screen = mainMenu();
        Jobs.account(OTHER, "Bat");
        config().put("strangeMessage", true);
        screen.click(text(R.string.Lc));
        privacyListToItsEnd();
        screen.click(text(R.string.Pc));
        tap(screen, text(R.string.Qc));
        await(() -> !config().optBoolean("strangeMessage"));
        org.junit.Assert.assertThrows(StubServer.Failure.class, () -> stubserver.ChatEndpoints.sendAs(OTHER, "Sain uu", 0, 1, ME));
    }

    /** Privacy: being found by my QR code, turned off in its row's choice, refuses my card's code read by another account. */
    @Test
    public void findingMeByMyQrCodeTurnedOffRefusesMyCodeToAnother() throws Exception {
        Screen screen = mainMenu();
        Jobs.account(OTHER, "Bat");
        screen.click(text(R.string.Lc));
        screen.click(text(R.string.mc));
        tap(screen, text(R.string.kc));
        await(() -> !config().optBoolean("searchByCode", true));
        String key = android.net.Uri.parse(stubserver.ContactsEndpoints.qrLink(
                com.solranor.im.helper.FileHelper.TYPE_ACCOUNT, ME)).getQueryParameter("key");
        org.junit.Assert.assertThrows(IllegalStateException.class,
                () -> post("/service/qrcode/read", "AID=" + OTHER + "&AT=token" + OTHER + "&key=" + key));
    }

    /** Privacy: hiding my followings, turned on in its row's choice, is kept by the server and shown in the row. */
    @Test
    public void hidingMyFollowingsIsKept() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Lc));
        assertNotNull(withText(listRow(text(R.string.uc)), text(R.string.Nc)));
        screen.click(text(R.string.uc));
        tap(screen, text(R.string.Oc));
        await(() -> config().optBoolean("hideFollowing"));
        await(() -> AccountManager.getInstance().getAccount().getHideFollowing() == 1);
        assertFalse(config().optBoolean("hideFollower"));
        assertNotNull(withText(listRow(text(R.string.uc)), text(R.string.Oc)));
    }

    /** Privacy: recommended moments turned off leave the timeline its follow menu only (no hot, no nearby). */
    @Test
    public void momentRecommendationTurnedOffLeavesTheTimelineItsFollowMenu() throws Exception {
        signIn();
        Screen screen = start();
        await(() -> Screen.texts().contains("热门") || Screen.texts().contains("ᠬᠠᠯᠠᠭᠤᠨ"));
        menuOf(screen);
        screen.click(text(R.string.Lc));
        screen.click(text(R.string.Sc));
        tap(screen, text(R.string.Tc));
        assertEquals(0, PropertyStore.getMomentRecommend());
        // privacy, then the main menu, closed; the timeline tab
        click(screen, R.id.t0);
        click(screen, R.id.t0);
        click(screen, R.id.s6);
        await(() -> Screen.texts().contains("关注") || Screen.texts().contains("ᠳᠠᠭᠠᠭᠰᠠᠨ"));
        idle();
        assertFalse(Screen.texts().toString(), Screen.texts().contains("热门") || Screen.texts().contains("ᠬᠠᠯᠠᠭᠤᠨ"));
        assertFalse(Screen.texts().contains("附近") || Screen.texts().contains("ᠣᠢᠷ᠎ᠠ"));
    }

    /** General's font and size page opened from the start: its size bar, drawn once, as a device draws it before any touch. */
    private static View fontSizeBar() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Jc));
        screen.click(text(R.string.oc));
        View bar = view(R.id.j2);
        assertNotNull("no size bar: " + Screen.texts(), bar);
        bar.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(bar.getWidth(), bar.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888)));
        return bar;
    }

    /** General: the font and size page's size bar, its sizes a finger apart, touched at its first level, keeps that size and its last dot a larger one; the font names show in it. */
    @Test
    public void textSizeChosenInGeneralSettingsIsKept() throws Exception {
        View bar = fontSizeBar();
        // its four sizes lie along its width a finger (48dp) apart, not crowded under its thumb in a strip
        int finger = Math.round(48 * bar.getResources().getDisplayMetrics().density);
        assertTrue(bar.getWidth() + " wide", (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 3 >= finger);
        assertTrue(PropertyStore.getFontSize() != 0);
        long now = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                bar.getPaddingLeft(), bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP,
                bar.getPaddingLeft(), bar.getHeight() / 2f, 0));
        idle();
        assertEquals(0, PropertyStore.getFontSize());
        float size = com.solranor.im.utils.DensityUtils.getTextSize(RuntimeEnvironment.getApplication(), 0);
        assertEquals(size, ((com.solranor.widgets.VerticalTextView) labelled(text(R.string.h7))).getTextSize(), 0.01f);
        // its last dot gives a size above the default one
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_DOWN,
                bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f, 0));
        idle();
        assertTrue(PropertyStore.getFontSize() > 1);
    }

    /** General: the font and size page's size bar, its thumb dragged on past the bar's last dot, keeps the last of its four sizes. */
    @Test
    public void textSizeDraggedPastTheBarsEndKeepsTheLastSize() throws Exception {
        View bar = fontSizeBar();
        long now = android.os.SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN,
                bar.getWidth() - bar.getPaddingRight(), y, 0));
        // the finger goes on past the bar's right end before it lifts
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE,
                bar.getWidth() * 2, y, 0));
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP,
                bar.getWidth() * 2, y, 0));
        idle();
        assertEquals(3, PropertyStore.getFontSize());
    }

    /** General: the font and size page's right button explains the page in a dialog, which its button closes. */
    @Test
    public void textStylePagesHelpExplainsIt() throws Exception {
        Screen screen = mainMenu();
        screen.click(text(R.string.Jc));
        screen.click(text(R.string.oc));
        click(screen, R.id.A0);
        await(() -> Screen.texts().contains(text(R.string.g7)));
        tap(screen, text(R.string.T2));
        await(() -> !Screen.texts().contains(text(R.string.g7)));
    }

    /** The Me tab's QR row: my card's page, once it shows my card. */
    private static Screen ownQrCard() throws Exception {
        Screen screen = meTab();
        screen.click(text(R.string.Wa));
        await(() -> view(R.id.b8) != null && !textOf(view(R.id.b8)).isEmpty());
        idle();
        return screen;
    }

    /** The Me tab's QR row: my card, saved, goes into the phone's gallery as a picture, told with the success toast (green tick). */
    @Test
    public void ownQrCardIsSavedToTheGallery() throws Exception {
        Screen screen = ownQrCard();
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // the gallery's new row, whichever number it gets
        java.io.ByteArrayOutputStream gallery = new java.io.ByteArrayOutputStream();
        for (int row = 0; row < 20; row++) {
            shadowOf(resolver).registerOutputStream(android.content.ContentUris.withAppendedId(
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), gallery);
        }
        click(screen, R.id.B0);
        await(() -> gallery.size() > 0 && org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("image/jpeg", shadowOf(resolver).getInsertStatements().get(0).getContentValues()
                .getAsString(android.provider.MediaStore.MediaColumns.MIME_TYPE));
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(gallery.toByteArray(), 0, gallery.size()));
        android.widget.ImageView icon = org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.T9);
        assertEquals(R.drawable.zf, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** The QR page's top button turns my card over: the bare code shows in its place, holding my card's link. */
    @Test
    public void ownQrCardTurnedOverShowsTheBareCode() throws Exception {
        Screen screen = ownQrCard();
        click(screen, R.id.A0);
        assertTrue(view(R.id.Z7) == null);
        android.widget.ImageView bare = (android.widget.ImageView) view(R.id.a8);
        assertNotNull(Screen.texts().toString(), bare);
        assertEquals(stubserver.ContactsEndpoints.qrLink(com.solranor.im.helper.FileHelper.TYPE_ACCOUNT, ME), codeIn(bare));
    }

    /** The QR page's colour button draws my code in another colour; read, it still holds my card's link. */
    @Test
    public void ownQrCardRecolouredStillHoldsTheLink() throws Exception {
        Screen screen = ownQrCard();
        android.widget.ImageView code = (android.widget.ImageView) view(R.id.X7);
        assertEquals(android.graphics.Color.BLACK, darkest(code));
        // the colour is picked at random (black among them): tapped until it is another
        for (int i = 0; i < 30 && darkest(code) == android.graphics.Color.BLACK; i++) {
            click(screen, R.id.y0);
        }
        assertTrue(darkest(code) != android.graphics.Color.BLACK);
        assertEquals(stubserver.ContactsEndpoints.qrLink(com.solranor.im.helper.FileHelper.TYPE_ACCOUNT, ME), codeIn(code));
    }

    /** The QR page's scan button opens the scanner, its camera running. */
    @Test
    public void ownQrCardsScanButtonOpensTheScanner() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, new android.hardware.Camera.CameraInfo());
        Screen screen = ownQrCard();
        click(screen, R.id.C0);
        idle();
        me.dm7.barcodescanner.zxing.ZXingScannerView scanner = Jobs.find(screen.activity().getWindow().getDecorView(),
                me.dm7.barcodescanner.zxing.ZXingScannerView.class);
        assertNotNull(Screen.texts().toString(), scanner);
        java.lang.reflect.Field camera = me.dm7.barcodescanner.zxing.ZXingScannerView.class.getDeclaredField("camera");
        camera.setAccessible(true);
        await(() -> {
            try {
                return camera.get(scanner) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The QR page's scan button, the camera not yet allowed: the scanner asks for it on the permission screen (its
     * page paused meanwhile, as the screen comes over it); refused, the scanner closes and the camera is not asked
     * for again.
     */
    @Test
    public void ownQrCardsScannerRefusedTheCameraClosesWithoutAskingAgain() throws Exception {
        Screen screen = ownQrCard();
        android.app.Activity page = screen.activity();
        click(screen, R.id.C0);
        assertTrue(screen.activity() instanceof com.solranor.im.activities.PermissionActivity);
        android.app.Activity asking = screen.activity();
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode,
                new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        // the permission screen closed, the page comes back to the front
        screen.follow();
        idle();
        assertTrue(screen.activity().getClass().getName(), screen.activity() == page);
        assertTrue(find(page.getWindow().getDecorView(), me.dm7.barcodescanner.zxing.ZXingScannerView.class) == null);
    }

    /** The colour of the darkest pixel of the code the view shows. */
    private static int darkest(android.widget.ImageView view) {
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int darkest = android.graphics.Color.WHITE;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                int pixel = code.getPixel(x, y);
                if (android.graphics.Color.luminance(pixel) < android.graphics.Color.luminance(darkest)) darkest = pixel;
            }
        }
        return darkest;
    }

    /** The text of the QR code the view shows, on a white border, its cells of any colour on the white ground read as dark. */
    private static String codeIn(android.widget.ImageView view) throws Exception {
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        int side = code.getWidth() + 32;
        int[] pixels = new int[side * side];
        java.util.Arrays.fill(pixels, android.graphics.Color.WHITE);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                pixels[(y + 16) * side + x + 16] = code.getPixel(x, y) == android.graphics.Color.WHITE
                        ? android.graphics.Color.WHITE : android.graphics.Color.BLACK;
            }
        }
        return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(
                new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(side, side, pixels)))).getText();
    }

    /** Certification: the document row's other kind takes a number of any length, then asks for the document's pages. */
    @Test
    public void certificationOfAnotherDocumentTakesAnyNumber() throws Exception {
        signIn();
        Screen screen = securityOf();
        screen.click(text(R.string.yc));
        await(() -> Screen.texts().contains(text(R.string.od)));
        screen.click(text(R.string.od));
        assertEquals(text(R.string.vc), textOf(view(R.id.ua)));
        int off = Jobs.backgroundColour(view(R.id.a3));
        click(screen, R.id.ua);
        tap(screen, text(R.string.L9));
        assertEquals(text(R.string.L9), textOf(view(R.id.ua)));
        ((EditText) view(R.id.sa)).setText("Bat Erdene");
        ((EditText) view(R.id.ta)).setText("E1234567");
        click(screen, R.id.a3);
        // the pages' picker, not the ID card's two sides
        await(() -> view(R.id.xc) != null);
        assertTrue(view(R.id.m3) == null);
        // its submit button starts off, and looks it, as the form's button did while empty
        assertTrue(!view(R.id.Ya).isEnabled() && off == Jobs.backgroundColour(view(R.id.Ya)));
    }

    /** Certification handed in (Bat Erdene's) and under review: the account and security screen. */
    private static Screen certificationUnderReview() throws Exception {
        signIn();
        post("/account/certification/verify", "type=0&name=Bat Erdene&code=110101199001011234");
        JSONObject me = StubServer.state().accounts.get(ME);
        me.getJSONObject("other").put("certification", 1);
        AccountManager.getInstance().updateAccount(me);
        return securityOf();
    }

    /** Certification, handed in and under review: its page shows the state and the name and number that were sent. */
    @Test
    public void certificationUnderReviewShowsWhatWasSent() throws Exception {
        Screen screen = certificationUnderReview();
        screen.click(text(R.string.yc));
        await(() -> Screen.texts().contains("Bat Erdene"));
        // the name shows whole: the list is the page's size, not the size it had before the rows came
        android.graphics.Rect shown = new android.graphics.Rect();
        View name = labelled("Bat Erdene");
        assertTrue(shown.toShortString(), name.getGlobalVisibleRect(shown) && shown.width() == name.getWidth() && shown.height() == name.getHeight());
        // the list's other rows: the number, then the state under them
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) listRow("姓名").getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
        assertTrue(Screen.texts().toString(), Screen.texts().contains("11**************34"));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("审核中"));
        assertTrue(Screen.texts().toString(), Screen.texts().contains("姓名"));
    }

    /** Certification reviewed on the server while the app still has it under review: its page shows what was sent once. */
    @Test
    public void certificationReviewedMeanwhileShowsWhatWasSentOnce() throws Exception {
        Screen screen = certificationUnderReview();
        // the review ends on the server while the app runs
        StubServer.state().accounts.get(ME).getJSONObject("other").put("certification", 3);
        screen.click(text(R.string.yc));
        await(() -> Screen.texts().contains("Bat Erdene"));
        idle();
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) listRow("姓名").getParent();
        // the icon row, the name, the number and the state under them
        assertEquals(4, rows.getAdapter().getItemCount());
    }

    /** The pay sheet: another product tapped shows its price, and Alipay picked makes the order of that product there. */
    @Test
    public void paySheetOrdersTheProductPickedThroughAlipay() throws Exception {
        Screen screen = meTab();
        screen.click(text(R.string.Ob));
        await(() -> textStartingWith("¥") != null);
        tap(screen, textStartingWith("¥"));
        // the second product (three months), then the Alipay card
        click(screen, listRow("3个月"));
        // the picked card stands out from the others
        assertTrue(Jobs.backgroundColour(listRow("3个月")) != Jobs.backgroundColour(listRow("1个月")));
        assertEquals("¥68", textOf(view(R.id.R2)));
        click(screen, (View) labelled("alipay").getParent());
        tap(screen, view(R.id.R2));
        await(() -> Screen.texts().contains(text(R.string.r4)) || !SettingsEndpoints.ordersOf(ME).isEmpty());
        if (Screen.texts().contains(text(R.string.r4))) {
            tap(screen, text(R.string.Q2));
        }
        await(() -> !SettingsEndpoints.ordersOf(ME).isEmpty());
        JSONObject order = SettingsEndpoints.order(SettingsEndpoints.ordersOf(ME).get(0));
        assertEquals("vip_quarter", order.getString("productId"));
        assertEquals(0, order.getInt("channel"));
    }

    /** Two Alipay payments (the older screens' PaymentClient), the second begun while the first makes its order: each caller hears its own start and end. */
    @Test
    public void twoPaymentsEachReportToTheirOwnCaller() throws Exception {
        Screen screen = meTab();
        List<String> first = new java.util.ArrayList<>();
        List<String> second = new java.util.ArrayList<>();
        new com.common.core.payment.PaymentClient(screen.activity(), heard(first)).pay("vip_month", ME, ME);
        new com.common.core.payment.PaymentClient(screen.activity(), heard(second)).pay("vip_quarter", ME, ME);
        await(() -> SettingsEndpoints.ordersOf(ME).size() == 2 && first.size() + second.size() == 4);
        assertEquals(List.of("start", "end"), first);
        assertEquals(List.of("start", "end"), second);
    }

    /** A payment's caller that notes what it hears. */
    private static com.common.core.payment.PaymentListener heard(List<String> calls) {
        return new com.common.core.payment.PaymentListener() {
            @Override
            public void onPaymentResult(com.common.core.payment.PaymentResult result) {
                calls.add("result");
            }

            @Override
            public void onPaymentStart() {
                calls.add("start");
            }

            @Override
            public void onPaymentEnd() {
                calls.add("end");
            }
        };
    }

    /** A friend's chat, its plus panel's member item, confirmed: the pay sheet orders membership for the friend. */
    @Test
    public void memberGiftedFromAFriendsChatIsOrderedForTheFriend() throws Exception {
        signIn();
        Jobs.account(OTHER, "Bat");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        StubServer.State.of(StubServer.state().friends, OTHER).add(ME);
        // Bat a friend on the device too (an earlier sync stored him)
        Jobs.friendOnDevice(OTHER, "Bat");
        Screen screen = start();
        // the chat tab's left button, its single chat, then Bat
        screen.click(R.id.n6);
        click(screen, R.id.t0);
        click(screen, Jobs.row(Screen.roots().get(Screen.roots().size() - 1), text(R.string.h)));
        await(() -> Screen.texts().contains("Bat"));
        screen.click("Bat");
        screen.click(R.id.c3);
        await(() -> Screen.texts().contains(text(R.string.zb)));
        screen.click(text(R.string.zb));
        await(() -> Screen.texts().contains(text(R.string.k3, "Bat")));
        screen.click(text(R.string.X2));
        // the sheet, with the products one may buy for another account
        await(() -> textStartingWith("¥") != null);
        tap(screen, view(R.id.R2));
        await(() -> Screen.texts().contains(text(R.string.r4)) || !SettingsEndpoints.ordersOf(ME).isEmpty());
        if (Screen.texts().contains(text(R.string.r4))) {
            tap(screen, text(R.string.Q2));
        }
        await(() -> !SettingsEndpoints.ordersOf(ME).isEmpty());
        JSONObject order = SettingsEndpoints.order(SettingsEndpoints.ordersOf(ME).get(0));
        assertEquals(OTHER, order.getLong("toAccountID"));
    }

    /** A member's Me tab row shows the level; the member home's card shows the level its points reach, the points and the membership's end. */
    @Test
    public void memberHomeShowsAMembersLevelPointsAndEnd() throws Exception {
        signIn();
        long end = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        JSONObject me = StubServer.state().accounts.get(ME);
        me.getJSONObject("other").put("paidExpireTime", end).put("memberPoint", 350);
        AccountManager.getInstance().updateAccount(me);
        Screen screen = start();
        click(screen, R.id.o6);
        // the Me tab's member row shows the level (by its points) in place of the offer a non-member sees
        assertNotNull(Screen.texts().toString(), withText(listRow(text(R.string.Cc)), "VIP3"));
        assertFalse(Screen.texts().contains(text(R.string.Ob)));
        screen.click(text(R.string.Cc));
        await(() -> textStartingWith("¥") != null);
        int level = com.solranor.im.utils.VipLevelUtils.getVipLevel(350);
        assertTrue(Screen.texts().toString(), Screen.texts().contains("VIP" + level));
        assertTrue(Screen.texts().toString(), Screen.texts().contains(
                "350/" + com.solranor.im.utils.VipLevelUtils.getPointsForLevel(level + 1)));
        assertTrue(Screen.texts().toString(), Screen.texts().contains(
                com.solranor.im.helper.TimeFormatter.formatFullDate(end)));
        // the member's icon shows, as a member's
        android.widget.ImageView icon = (android.widget.ImageView) view(R.id.xb);
        assertTrue(icon.isSelected() && icon.getDrawable() != null && icon.getWidth() > 0);
        // the level, its points and end and the level bar read in a member's colour, not their plain one
        android.widget.TextView vip = (android.widget.TextView) view(R.id.yb);
        android.widget.ProgressBar bar = (android.widget.ProgressBar) view(R.id.zb);
        assertTrue(vip.isSelected() && vip.getCurrentTextColor() != vip.getTextColors().getDefaultColor()
                && bar.getProgressTintList().getColorForState(bar.getDrawableState(), 0)
                != bar.getProgressTintList().getDefaultColor());
    }

    /** Me, main menu, privacy, after the start's sync of Bat, whom the server has on the list of this account. */
    private static Screen privacyWithAccountOn(Map<Long, Set<Long>> list) throws Exception {
        Jobs.account(OTHER, "Bat");
        StubServer.State.of(list, ME).add(OTHER);
        signIn();
        PropertyStore.setFlag("data_sync_1", false);
        Screen screen = start();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        return menuOf(screen).click(text(R.string.Lc));
    }

    /** The shown member list's row of the name, long pressed, and its menu's delete; the row goes. */
    private static void removeFromList(Screen screen, String name) throws Exception {
        await(() -> Screen.texts().contains(name));
        View row = labelled(name);
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        screen.follow();
        tap(screen, text(R.string.V8));
        await(() -> !Screen.texts().contains(name));
    }

    /** The privacy list scrolled to its last row (its other section: stealth visits, strangers, the block list). */
    private static void privacyListToItsEnd() throws InterruptedException {
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) listRow(text(R.string.pc)).getParent();
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        idle();
    }

    /** The list row that shows the label. */
    private static View listRow(String label) {
        View row = labelled(label);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static String textOf(View view) {
        try {
            Object shown = view.getClass().getMethod("getText").invoke(view);
            return shown == null ? "" : shown.toString();
        } catch (ReflectiveOperationException e) {
            return "";
        }
    }

    /** Me, main menu, account and security, for the account already signed in on the device. */
    private static Screen securityOf() throws Exception {
        SettingHelper.saveGuidePage("8.0.0");
        PropertyStore.setFlag("data_sync_1", true);
        return menuOf(start()).click(text(R.string.Mb));
    }

    /** Registers an account through the server's own calls (code, check, sign-in); answers its id. */
    private static long register(String mobile, String password) throws Exception {
        String token = post("/account/auth/verification_code_send", "code=86&type=1&mobile=" + mobile).getString("token");
        String checked = post("/account/auth/verification_code_check", "token=" + token + "&verificationCode="
                + stubserver.SignEndpoints.smsCode(86, mobile)).getString("token");
        long id = post("/account/auth/signin", "verification_code_token=" + checked
                + "&nickName=Bat&gender=1&marriage=0&password=" + password).getJSONObject("account").getLong("accountID");
        StubServer.state().deviceAccount = 0;
        return id;
    }

    /** The device is signed in as ME, an account as registration makes it (the server knows the device), alerts on. */
    private static void signIn() throws Exception {
        JSONObject me = Jobs.signIn(ME, "Me", "searchByPhone", "searchByID", "searchByName", "searchByCode");
        me.getJSONObject("alert").put("alertAudio", true).put("alertShake", true);
        AccountManager.getInstance().updateAccount(me);
    }

    /** From the start (a device that has seen the guide and synced), the Me tab, then its right button. */
    private static Screen mainMenu() throws Exception {
        signIn();
        Screen screen = menuOf(start());
        assertTrue(Screen.texts().contains(text(R.string.Mb)));
        return screen;
    }

    /** The tabs' Me tab, then its main menu. */
    private static Screen menuOf(Screen tabs) throws Exception {
        click(tabs, R.id.o6);
        click(tabs, R.id.A0);
        idle();
        return tabs;
    }

    /** From the start (a device that has seen the guide and synced), the Me tab. */
    private static Screen meTab() throws Exception {
        signIn();
        Screen screen = start();
        click(screen, R.id.o6);
        return screen;
    }

    /** The app's start: the launcher activity, its privacy consent when asked, then the tabs. */
    private static Screen start() throws Exception {
        Screen screen = Screen.launch();
        if (view(R.id.a0) != null) {
            click(screen, R.id.a0);
        }
        idle();
        assertTrue(screen.follow().activity() instanceof TabActivity);
        return screen;
    }

    private static JSONObject alert() {
        return StubServer.state().accounts.get(ME).optJSONObject("alert");
    }

    private static JSONObject config() {
        return StubServer.state().accounts.get(ME).optJSONObject("config");
    }

    private static void typeCode(String code) throws Exception {
        EditText input = (EditText) view(R.id.L1);
        assertNotNull("no code input " + Screen.texts(), input);
        input.setText(code);
        idle();
    }

    /** The switch of the row that shows the label. */
    private static View switchOf(String label) {
        View row = ancestor(labelled(label), R.id.c5);
        return find(row, R.id.W3);
    }

    private static View labelled(String text) {
        List<View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = withText(roots.get(i), text);
            if (found != null) return found;
        }
        throw new AssertionError("nothing shows " + text + ": " + Screen.texts());
    }

    private static View ancestor(View view, int id) {
        View at = view;
        while (at != null && at.getId() != id) {
            at = at.getParent() instanceof View ? (View) at.getParent() : null;
        }
        assertNotNull("no row around the view", at);
        return at;
    }

    /** The top-most shown text view whose text starts with the prefix, or null. */
    private static View textStartingWith(String prefix) {
        for (String shown : Screen.texts()) {
            if (shown.startsWith(prefix)) return labelled(shown);
        }
        return null;
    }

    /** A finger's tap on the view that shows the text (the vertical text views answer taps, not performClick). */
    private static void tap(Screen screen, String text) throws InterruptedException {
        tap(screen, labelled(text));
    }

    private static void tap(Screen screen, View view) throws InterruptedException {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = view.getWidth() / 2f;
        float y = Math.min(view.getHeight() / 2f, 10);
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        idle();
        screen.follow();
    }

    private static void click(Screen screen, int id) {
        click(screen, view(id));
    }

    private static void click(Screen screen, View view) {
        assertNotNull("nothing to click: " + Screen.texts(), view);
        view.performClick();
        screen.follow();
    }
}
