package com.solranor.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.solranor.im.R;
import com.solranor.im.activities.TabActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.PropertyStore;
import com.solranor.im.model.AccountSimple;
import com.solranor.im.model.Blocks;
import com.solranor.im.model.Friend;
import com.solranor.im.model.Group;
import com.solranor.im.model.Notebook;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The start-up sync: signed in, the app's start reaches the tabs, which read /service/sync/all from the stub
 * server into the local tables and drop the rows the server no longer lists.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupSyncTest {
    private static final long ME = 201;
    private static final long FRIEND = 202;
    private static final long GONE = 203;

    /** The stub server up, the app's singletons as a fresh install has them (signed out, no start-up task left). */
    @Rule
    public final TestRule server = Jobs.server();

    private static JSONObject account(long id, String name) throws Exception {
        JSONObject account = new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id).put("mobile", "1380000" + id))
                .put("basic", new JSONObject().put("nickName", name).put("gender", 1).put("marriage", 0)
                        .put("profiles", new JSONArray().put("")));
        StubServer.state().accounts.put(id, account);
        return account;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("on screen: " + Screen.texts(), condition.getAsBoolean());
    }

    private static void click(Screen screen, int id) {
        for (int i = Screen.roots().size() - 1; i >= 0; i--) {
            View view = Screen.roots().get(i).findViewById(id);
            if (view != null && view.isShown()) {
                view.performClick();
                screen.follow();
                return;
            }
        }
        throw new AssertionError("nothing to click " + id);
    }

    /** The app's start for a signed-in account: the privacy consent, the guide, then the tabs. */
    private static Screen fromTheStart() {
        Screen screen = Screen.launch();
        click(screen, R.id.a0);
        click(screen, R.id.video_guide_enter);
        assertTrue(screen.activity() instanceof TabActivity);
        return screen;
    }

    @Test
    public void startSyncStoresTheServersListsAndDropsWhatItNoLongerHas() throws Exception {
        AccountManager.getInstance().updateAccount(account(ME, "Me"));
        StubServer.state().deviceAccount = ME;
        account(FRIEND, "Bat");
        StubServer.State.of(StubServer.state().friends, ME).add(FRIEND);
        StubServer.State.of(StubServer.state().blocks, ME).add(GONE);
        StubServer.state().groups.put(500L, new JSONObject().put("groupID", 500).put("name", "Hiking")
                .put("notice", "").put("establishTime", 1L).put("creater", FRIEND).put("alert", true)
                .put("members", new JSONArray().put(FRIEND).put(ME)));
        // a friend of an earlier sync whom the server no longer lists
        Friend stale = new Friend();
        stale.setAccountID(GONE);
        stale.replace();
        // a group of an earlier sync that the server no longer lists for this account: kept, without the account
        Group left = new Group();
        left.setGroupID(600L);
        left.setMembers(FRIEND + "," + ME);
        left.replace();
        // a sticker group of an earlier start that the server no longer lists
        new com.solranor.im.mvp.bean.StickerGroup("retired", "Retired", "", "", "", "c1", "[]").replace();

        Screen screen = fromTheStart();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        await(() -> com.solranor.im.db.Database.table(com.solranor.im.mvp.bean.StickerGroup.class).findFirst("`groupID` = ?", "retired") == null);

        assertNotNull(Friend.find(FRIEND));
        assertNull(Friend.find(GONE));
        assertEquals("Bat", AccountSimple.find(FRIEND).getNickName());
        assertEquals(1, com.solranor.im.db.Database.of(Blocks.class).count());
        assertEquals("Hiking", Group.find(500L).getName());
        assertEquals(String.valueOf(FRIEND), Group.find(600L).getMembers());
    }

    /** A note the server keeps that the app can't read (no save time): the start's sync keeps the note the device has. */
    @Test
    public void startSyncKeepsTheRowsOfAnItemItCannotRead() throws Exception {
        AccountManager.getInstance().updateAccount(account(ME, "Me"));
        StubServer.state().deviceAccount = ME;
        StubServer.state().notebooks.computeIfAbsent(ME, k -> new java.util.concurrent.ConcurrentHashMap<>())
                .put(7, new JSONObject().put("documentID", 7).put("content", "Shopping list"));
        // the note of an earlier sync
        Notebook.update(7, "Shopping list", 1L);
        fromTheStart();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        assertNotNull(Notebook.find(7));
    }

    /** Notifications off: the start asks once to turn them on, and its settings button opens the system's notification settings. */
    @Test
    public void startAsksToTurnNotificationsOnAndOpensTheirSettings() throws Exception {
        AccountManager.getInstance().updateAccount(account(ME, "Me"));
        StubServer.state().deviceAccount = ME;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class)).setNotificationsEnabled(false);
        Screen screen = fromTheStart();
        await(() -> Screen.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.x2)));
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.V2));
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, screen.asked().getAction());
    }

    /** The address book readable: the start sends its contacts to the server in the background (not as the user's upload) and marks them uploaded. */
    @Test
    public void startUploadsTheReadableAddressBookInTheBackground() throws Exception {
        AccountManager.getInstance().updateAccount(account(ME, "Me"));
        StubServer.state().deviceAccount = ME;
        org.robolectric.Robolectric.buildContentProvider(com.solranor.im.mvp.account.ContactsJobsTest.AddressBook.class)
                .create(android.provider.ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        java.util.List<JSONObject> sent = new java.util.concurrent.CopyOnWriteArrayList<>();
        StubServer.register("/service/addressbook/upload", call -> {
            sent.add(call.params);
            return new JSONObject().put("accounts", new JSONArray());
        });
        fromTheStart();
        await(() -> com.solranor.im.helper.ContactUploadPrefs.isContactUploaded(RuntimeEnvironment.getApplication()));
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).toString(), sent.get(0).optString("contacts").contains("1380000102")
                && !sent.get(0).optBoolean("foreground"));
    }

    /** The start's last step clears the files screens left in the cache folder. */
    @Test
    public void startClearsTheFilesLeftInTheCache() throws Exception {
        AccountManager.getInstance().updateAccount(account(ME, "Me"));
        StubServer.state().deviceAccount = ME;
        java.io.File left = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.jpg");
        assertTrue(left.createNewFile());
        fromTheStart();
        await(() -> !left.exists());
    }

    /**
     * The account's token refused by the server (signed in elsewhere): the start's calls come back "not signed in"
     * (20000), whose notice signs this device out once seen, and the app starts over from its launcher.
     */
    @Test
    public void startWithATokenTheServerRefusedSignsOut() throws Exception {
        Jobs.signIn(ME, "Me");
        PropertyStore.setFlag("data_sync_1", false);
        StubServer.state().accounts.get(ME).getJSONObject("auth").put("accessToken", "elsewhere");
        Screen screen = Screen.launch();
        await(() -> Screen.texts().contains("not signed in"));
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.U2));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.SplashActivity);
        assertNull(AccountManager.getInstance().getAccount());
    }

    /** The account renamed on another device: the start's connect hands the server's account over, which the app keeps. */
    @Test
    public void startKeepsTheAccountAsTheServersConnectHandsIt() throws Exception {
        Jobs.signIn(ME, "Me");
        PropertyStore.setFlag("data_sync_1", false);
        StubServer.state().accounts.get(ME).getJSONObject("basic").put("nickName", "Renamed");
        Screen.launch();
        await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        assertEquals("Renamed", AccountManager.getInstance().getAccount().getNickName());
    }

    /** The first sync's download failing (nothing answers at the server's address at the start): it is tried again until done. */
    @Test
    public void startSyncThatFailsIsTriedAgainUntilItIsDone() throws Exception {
        AccountManager.getInstance().updateAccount(account(ME, "Me"));
        String address = System.getProperty(StubServer.SETTING);
        StubServer.stop();
        System.setProperty(StubServer.SETTING, address);
        fromTheStart();
        Jobs.idle();
        assertFalse(PropertyStore.getBooleanFlag("data_sync_1"));
        // the server back at its address
        StubServer.start(Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
        account(ME, "Me");
        account(FRIEND, "Bat");
        StubServer.state().deviceAccount = ME;
        StubServer.State.of(StubServer.state().friends, ME).add(FRIEND);
        // the clock moves on to the next try
        Jobs.await(() -> PropertyStore.getBooleanFlag("data_sync_1"));
        assertNotNull(Friend.find(FRIEND));
    }
}
