package com.solranor.im.services;

import com.solranor.im.model.Message;
import com.solranor.im.parser.TextParser;
import com.solranor.im.testing.Jobs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
