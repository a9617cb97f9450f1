package com.solranor.im.services;

import static org.junit.Assert.assertEquals;

import com.solranor.im.R;
import com.solranor.im.helper.ConnectionManager;
import com.solranor.im.model.Message;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ChatEndpoints;
import stubserver.StubServer;

/**
 * Messages pulled from the server at the app's start, as MessageLoader stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLoaderTest {
    private static final long ME = 321;
    private static final long BAT = 322;

    @Rule
    public final TestRule server = Jobs.server();

    @After
    public void disconnect() {
        // the message connection outlives a test
        ConnectionManager.getInstance().disconnect();
    }

    /** A message of a type this version doesn't know is kept as the placeholder that says so. */
    @Test
    public void messageOfAnUnknownTypeIsStoredAsTheNotSupportedPlaceholder() throws Exception {
        Jobs.signIn(ME, "Me", "strangeMessage");
        Jobs.account(BAT, "Bat", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(BAT);
        StubServer.State.of(StubServer.state().friends, BAT).add(ME);
        ChatEndpoints.sendAs(BAT, "{\"call\":1}", 99, 1, ME);
        Screen.launch();
        Jobs.await(() -> Message.getMostLatestMessage((short) 1, BAT) != null);
        assertEquals(Jobs.text(R.string.uf), Message.getMostLatestMessage((short) 1, BAT).getMessageContent());
    }
}
