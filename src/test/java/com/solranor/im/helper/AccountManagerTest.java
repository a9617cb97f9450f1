package com.solranor.im.helper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solranor.im.activities.TabActivity;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The signed-in account as the app's next process finds it (AccountManager reads it from the database when made).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {
    private static final long ME = 331;

    @Rule
    public final TestRule server = Jobs.server();

    @After
    public void disconnect() {
        ConnectionManager.getInstance().disconnect();
    }

    /** The app's process ends and starts again: its singletons are made anew. */
    private static void restart() {
        ConnectionManager.getInstance().disconnect();
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
    }

    /** Signed in, the app started again opens the tabs for the account. */
    @Test
    public void signedInAccountIsStillSignedInAfterARestart() throws Exception {
        Jobs.signIn(ME, "Me");
        restart();
        assertTrue(Screen.launch().activity() instanceof TabActivity);
    }

    /** Signed out, the app started again finds no account. */
    @Test
    public void signedOutAccountIsStillSignedOutAfterARestart() throws Exception {
        Jobs.signIn(ME, "Me");
        Screen screen = Screen.launch();
        com.solranor.im.fragments.MainMenuFragment.logout(screen.activity());
        Jobs.idle();
        restart();
        assertNull(AccountManager.getInstance().getAccount());
        assertTrue(!(Screen.launch().activity() instanceof TabActivity));
    }
}
