package com.solranor.im.services;

import static org.junit.Assert.assertTrue;

import com.solranor.im.model.Message;
import com.solranor.im.parser.TextParser;
import com.solranor.im.testing.Jobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ChatEndpoints;
import stubserver.StubServer;

/**
 * Sending through SendMessageService as the chat starts it, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMessageServiceTest {
    private static final long ME = 301;
    private static final long BAT = 302;

    @Rule
    public final TestRule server = Jobs.server();

    /** A text sent while the server can't be reached ends failed (the chat's resend mark), not left sending. */
    @Test
    public void textSentWhileTheServerCannotBeReachedIsMarkedFailed() throws Exception {
        Jobs.signIn(ME, "Me");
        Jobs.account(BAT, "Bat");
        // the server's address stays, nothing answers there
        String address = System.getProperty(StubServer.SETTING);
        StubServer.stop();
        System.setProperty(StubServer.SETTING, address);
        SendMessageService.sendMessage(RuntimeEnvironment.getApplication(), new TextParser("Hello"), (short) 1, BAT);
        Jobs.await(() -> Message.getMostLatestMessage((short) 1, BAT) != null
                && Message.getMostLatestMessage((short) 1, BAT).getStatus() == 1);
    }

    /**
     * The chat's history cleared while texts wait their turn to go: the text on its way ends, the waiting one is
     * dropped with its row, and a text written after the clear still goes.
     */
    @Test
    public void textWrittenAfterTheWaitingOnesWereClearedStillGoes() throws Exception {
        Jobs.signIn(ME, "Me");
        Jobs.account(BAT, "Bat", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(BAT);
        StubServer.State.of(StubServer.state().friends, BAT).add(ME);
        android.content.Context app = RuntimeEnvironment.getApplication();
        SendMessageService.sendMessage(app, new TextParser("One"), (short) 1, BAT);
        SendMessageService.sendMessage(app, new TextParser("Two"), (short) 1, BAT);
        // "One" on its way, "Two" waiting
        Jobs.runServices();
        Message.deleteMessages((short) 1, BAT);
        SendMessageService.sendMessage(app, new TextParser("Three"), (short) 1, BAT);
        Jobs.await(() -> ChatEndpoints.inboxes.get(BAT) != null
                && ChatEndpoints.inboxes.get(BAT).stream().anyMatch(m -> "Three".equals(m.optString("mc"))));
        assertTrue(ChatEndpoints.inboxes.get(BAT).stream().noneMatch(m -> "Two".equals(m.optString("mc"))));
    }
}
