package com.solranor.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solranor.im.helper.AccountManager;
import com.solranor.im.helper.SettingHelper;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.im.utils.ChoiceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The app's start from the launcher: the splash's privacy consent, language choice and first-run guide lead a new
 * user to sign-in (a signed-in user's start to the tab screen is where each job test begins).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class StartFlowTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void firstStartAsksConsentAndLanguageThenShowsTheGuideAndSignIn() {
        // AccountManager outlives a test: an account another test signed in is signed out
        AccountManager.getInstance().clearAccount();
        Screen screen = Screen.launch();
        assertTrue(Screen.texts().contains("个人信息保护指引"));
        screen.click("同意");
        assertEquals(SplashActivity.NEED_PROTOCOL_PRIVACY_VERSION, SettingHelper.getProtocolPrivacyVersion());
        // the language question stands on the dialog's own panel (its window is clear: the black words lay on the
        // splash's dark background)
        View question = null;
        for (View root : Screen.roots()) {
            question = question != null ? question : Jobs.withText(root, Jobs.text(com.solranor.im.R.string.T4));
        }
        assertNotNull(((View) question.getParent()).getBackground());
        screen.click("中文");
        assertEquals(1, ChoiceStore.getChoice(RuntimeEnvironment.getApplication()));
        assertTrue(screen.activity() instanceof VideoGuideActivity);
        screen.click("进入 Bainu");
        assertTrue(screen.activity() instanceof SignActivity);
        assertTrue(SettingHelper.isGuidePageMatch("8.0.0"));
    }

    /** The privacy consent declined: the app exits, and the consent is not kept (the next start asks again). */
    @Test
    public void declinedConsentExitsTheApp() {
        AccountManager.getInstance().clearAccount();
        Screen screen = Screen.launch();
        int[] exited = {-1};
        SecurityManager before = System.getSecurityManager();
        // the exit is stopped and told here, so the test's own process goes on
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exited[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.click(RuntimeEnvironment.getApplication().getString(com.solranor.im.R.string.privacy_refuse));
        } catch (SecurityException expected) {
            // the app's exit
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exited[0]);
        assertEquals(0, SettingHelper.getProtocolPrivacyVersion());
    }
}
