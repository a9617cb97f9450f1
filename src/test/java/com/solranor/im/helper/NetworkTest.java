/*
 * Sends requests through the app's network code (HttpRequestManager, the action classes and
 * NetworkClient) to the in-process stub server under Robolectric. Each test puts accounts into the
 * server's state, fires one request and then runs the main looper until a callback fills an
 * AtomicReference. The set-up starts the server and clears the signed-in account and the stored
 * open id, so each test begins signed out whatever ran before it; the tear-down stops the server.
 */
package com.solranor.im.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solranor.im.actions.ChooraiToken;
import com.solranor.im.actions.OpenIdAction;
import com.solranor.im.mvp.net.HttpRequestManager;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Requests through the app's network code against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    @Before
    public void start() throws Exception {
        StubServer.start();
        // the app's singletons outlive a test: start signed out, as a fresh install does
        AccountManager.getInstance().clearAccount();
        // Drops any open id an earlier test kept, so the open id checked below has to come from
        // this test's account on the server.
        OpenIdAction.clearOpenId();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** An account the server knows, signed in on this device. */
    private static JSONObject signIn(long id) throws Exception {
        // For id 42 this gives accessToken "token42" and mobile "138000042". No openID is put
        // here: the tests later call account.getString("openID"), which throws unless the server
        // has written one into this same object.
        JSONObject account = new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id).put("mobile", "1380000" + id))
                .put("basic", new JSONObject().put("nickName", "n" + id).put("gender", 1).put("marriage", 0)
                        .put("profiles", new org.json.JSONArray().put("")));
        // The object itself goes into the server's map, so fields the server adds to it show up in
        // the returned object.
        StubServer.state().accounts.put(id, account);
        StubServer.state().deviceAccount = id;
        return account;
    }

    /**
     * Runs the paused main looper, where the callbacks are delivered, and sleeps 10 ms, at most
     * 500 times. It stops as soon as the reference is set. On timeout it returns null, so a
     * caller's next method call fails with a NullPointerException.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return ref.get();
    }

    @Test
    public void requestReachesServerAndReplyReachesCallback() throws Exception {
        JSONObject account = signIn(42);
        AtomicReference<JSONObject> reply = new AtomicReference<>();
        HttpRequestManager.getInstance().attachToCallback(new ChooraiToken(), new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                reply.set(json);
            }
        });
        // The server answers with the openID it gave account 42, and that value comes back as
        // "token".
        String token = await(reply).getString("token");
        assertEquals(account.getString("openID"), token);
    }

    @Test
    public void errorReplyGoesToTheMessagePath() throws Exception {
        // No account is signed in, so the server refuses. If the refusal reached onJson, it would
        // set "json" and fail the assert straight away rather than wait.
        AtomicReference<String> text = new AtomicReference<>();
        HttpRequestManager.getInstance().attachToCallback(new ChooraiToken(), new HttpRequestManager.JsonCallback() {
            @Override
            public void onJson(JSONObject json) {
                text.set("json");
            }

            @Override
            public void onText(String message) {
                text.set(message);
            }
        });
        assertEquals("not signed in", await(text));
    }

    @Test
    public void openIdActionFetchesTheTokenFirst() throws Exception {
        JSONObject account = signIn(5);
        AtomicReference<JSONObject> params = new AtomicReference<>();
        // Replaces the endpoint to record the parameters the app sent, and answers with an empty
        // object.
        StubServer.register("/service/client/clear_badge", call -> {
            params.set(call.params);
            return new JSONObject();
        });
        AtomicReference<Boolean> done = new AtomicReference<>();
        new com.solranor.im.actions.ClearBadge().prepare(new BaseResponseHandler() {
            @Override
            protected void onSuccess(JSONObject response) {
                done.set(true);
            }
        }).send();
        await(done);
        // Read only after onSuccess has run, so the endpoint has seen the request. The openID sent
        // must match the one the server gave account 5, which the action could only have fetched
        // from the server.
        String openId = params.get().getString("openID");
        assertEquals(account.getString("openID"), openId);
    }

    @Test
    public void expiredSessionConnectsAgain() throws Exception {
        // The account has to be in AccountManager so the client can sign in again once its session
        // is refused.
        AccountManager.getInstance().updateAccount(signIn(7));
        NetworkClient client = NetworkClient.getInstance();
        // Stale tokens that the stub server's sessions map does not hold.
        client.authToken = "old";
        client.sessionToken = "gone";
        JSONObject message = HttpHelperExKt.postBlock(client, "/account/auth/oss_token", null, false);
        assertNotNull(message.getString("AccessKeyId"));
        // The server's sessions map ties the client's new session token to account 7, so the post
        // made a new session.
        assertEquals(Long.valueOf(7), StubServer.state().sessions.get(client.sessionToken));
        ResponseBody body = HttpHelperExKt.downloadBlock(client, "/service/sync/all");
        // Only the first character is checked; the download must have gone through on the renewed
        // session.
        assertTrue(body.string().startsWith("2"));
    }
}
