package com.solranor.im.helper;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.solranor.im.R;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Requests the server refuses, as the user sees them from the app's start (ResponseHandler's errorType branches).
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseHandlerTest {
    private static final long ME = 311;

    @Rule
    public final TestRule server = Jobs.server();

    private static boolean toastSays(String words) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && Jobs.withText(toast.getView(), words) != null) return true;
        }
        return false;
    }

    /** A refusal of type 10001 (the timeline's page): the server's words show in a toast. */
    @Test
    public void refusalOfType10001ShowsTheServersWordsInAToast() throws Exception {
        Jobs.signIn(ME, "Me");
        StubServer.register("/timeline/moment/timeline", call -> {
            throw new StubServer.Failure(10001, "Try again later");
        });
        Screen.launch();
        Jobs.await(() -> toastSays("Try again later"));
    }

    /** A refusal of type 10000: the server's words show in a dialog, closed by its one button. */
    @Test
    public void refusalOfType10000ShowsTheServersWordsInADialog() throws Exception {
        Jobs.signIn(ME, "Me");
        StubServer.register("/timeline/moment/timeline", call -> {
            throw new StubServer.Failure(10000, "Try again later");
        });
        Screen screen = Screen.launch();
        Jobs.await(() -> Screen.texts().contains("Try again later"));
        screen.click(Jobs.text(R.string.T2));
        Jobs.await(() -> !Screen.texts().contains("Try again later"));
    }
}
