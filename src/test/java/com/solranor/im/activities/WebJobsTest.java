package com.solranor.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.solranor.im.R;
import com.solranor.im.components.ZGWebView;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.testing.Screen;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WebEndpoints;

/**
 * The web area's jobs: the in-app browser and a page's script calling the JS bridge, link
 * routing, and the people search the friends screen opens, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class WebJobsTest {
    private static final long ME = 301;
    private static final long OTHER = 302;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static JSONObject account(long id, String name) throws Exception {
        JSONObject account = new JSONObject().put("accountID", id)
                .put("auth", new JSONObject().put("accessToken", "token" + id).put("mobile", "1380000" + id).put("code", 86))
                .put("basic", new JSONObject().put("nickName", name).put("gender", 1).put("marriage", 0)
                        .put("profiles", new JSONArray().put("")))
                .put("other", new JSONObject());
        StubServer.state().accounts.put(id, account);
        return account;
    }

    private static void signIn() throws Exception {
        JSONObject me = account(ME, "Me");
        StubServer.state().deviceAccount = ME;
        AccountManager.getInstance().updateAccount(me);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(String.valueOf(Screen.texts()), condition.getAsBoolean());
    }

    private static boolean shown(String text) {
        for (String shown : Screen.texts()) {
            if (shown.contains(text)) return true;
        }
        return false;
    }

    private static Screen open(Class<? extends Activity> cls, Intent intent) {
        RuntimeEnvironment.getApplication().startActivity(intent.setClass(RuntimeEnvironment.getApplication(), cls)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Screen screen = new Screen().follow();
        assertTrue(cls.isInstance(screen.activity()));
        return screen;
    }

    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) return cls.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The web screen as WebActivity.open starts it, on a page of this test. */
    private static ZGWebView browse(String url) {
        Screen screen = open(WebActivity.class, new Intent().putExtras(WebActivity.getBundle(url)));
        ZGWebView web = find(screen.activity().getWindow().getDecorView(), ZGWebView.class);
        assertNotNull(web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return web;
    }

    /**
     * What the page's script does through the bridge script: it loads the bridge (a resource whose url holds
     * __BRIDGE_LOADED__), queues a call and signals the queue; the app fetches the queue with _fetchQueue.
     */
    private static void pageCalls(ZGWebView web, String handler, JSONObject data, String callbackId) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onLoadResource(web, "https://__BRIDGE_LOADED__/");
        shadow.getWebViewClient().onLoadResource(web, "https://__WVJB_QUEUE_MESSAGE__/1");
        assertEquals("BainuBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        ValueCallback<String> fetch = shadow.getLastEvaluatedJavascriptCallback();
        JSONArray queue = new JSONArray().put(new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", callbackId));
        // evaluateJavascript answers a string as its JSON text
        fetch.onReceiveValue(JSONObject.quote(queue.toString()));
    }

    /** The app's answer to the page's call, as the bridge script receives it. */
    private static String answerTo(ZGWebView web, String callbackId) throws Exception {
        await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(callbackId));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(answer, answer.startsWith("BainuBridge._handleMessageFromJava("));
        return answer;
    }

    /** A page of a registered web app, granted the given bridge calls by initConfig. */
    private static ZGWebView configuredPage(String... apis) throws Exception {
        WebEndpoints.addWebApp("shop-app", "shop.example");
        ZGWebView web = browse("https://shop.example/page.html");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://shop.example/page.html", null);
        pageCalls(web, "initConfig", new JSONObject().put("appId", "shop-app")
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("nonceStr", "n1")
                .put("signature", "s1").put("apiList", new JSONArray(apis)), "cb_config");
        String answer = answerTo(web, "cb_config");
        assertTrue(answer, !answer.contains("error"));
        return web;
    }

    @Test
    public void pageAsksTheNetworkTypeThroughTheBridge() throws Exception {
        signIn();
        ZGWebView web = configuredPage("getNetworkType");
        pageCalls(web, "getNetworkType", new JSONObject(), "cb_1");
        assertTrue(answerTo(web, "cb_1").contains("networkType"));
    }

    @Test
    public void pageShowsANativeAlertThroughTheBridge() throws Exception {
        signIn();
        ZGWebView web = configuredPage("showAlert");
        pageCalls(web, "showAlert", new JSONObject().put("message", "Saved for later"), "cb_2");
        await(() -> shown("Saved for later"));
    }

    @Test
    public void bridgeRefusesACallThePageWasNotGranted() throws Exception {
        signIn();
        ZGWebView web = configuredPage("getNetworkType");
        pageCalls(web, "showAlert", new JSONObject().put("message", "Not allowed"), "cb_3");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown("Not allowed"));
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb_3"));
    }

    @Test
    public void unknownWebAppGetsNoBridge() throws Exception {
        signIn();
        ZGWebView web = browse("https://other.example/page.html");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page.html", null);
        pageCalls(web, "initConfig", new JSONObject().put("appId", "nobody")
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("nonceStr", "n1")
                .put("signature", "s1").put("apiList", new JSONArray().put("getNetworkType")), "cb_config");
        assertTrue(answerTo(web, "cb_config").contains("unknown appId"));
    }

    @Test
    public void voteLinkOpensTheVoteAndOtherLinksTheWebScreen() throws Exception {
        signIn();
        Screen screen = open(WebActivity.class, new Intent().putExtras(WebActivity.getBundle("https://shop.example/page.html")));
        LinkHandler.openUrl(screen.activity(), "https://www.app.example/web/share/vote/id/7", null);
        screen.follow();
        assertTrue(screen.activity() instanceof VoteDetailActivity);
        assertEquals(7, screen.activity().getIntent().getIntExtra("voteID", 0));
        LinkHandler.openUrl(screen.activity(), "https://news.example/today", null);
        screen.follow();
        assertTrue(screen.activity() instanceof WebActivity);
        assertEquals("https://news.example/today", screen.activity().getIntent().getStringExtra("url"));
    }

    @Test
    public void textSharedByAnotherAppIsKeptInFavourites() throws Exception {
        signIn();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Hello from Notes");
        Screen screen = open(com.solranor.im.bainuSdk.BNEntryActivity.class, send);
        // the scene picker: chat, moment or favourites
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.Kb));
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).stream().anyMatch(c -> c.contains("Hello from Notes")));
    }

    /** Types into the search box of the top search screen and presses the keyboard's search key. */
    private static void search(Screen screen, String text) {
        java.util.List<androidx.fragment.app.Fragment> fragments = ((androidx.fragment.app.FragmentActivity) screen.activity())
                .getSupportFragmentManager().getFragments();
        com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?> top = null;
        for (androidx.fragment.app.Fragment f : fragments) {
            if (f instanceof com.solranor.im.mvp.search.BaseSearchFragment && f.isVisible()) top = (com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?>) f;
        }
        assertNotNull(top);
        VerticalTextAppearanceEditText box = find(top.requireView(), VerticalTextAppearanceEditText.class);
        assertNotNull(box);
        // typed on the app's keyboard: the text and its commit
        box.setText(text);
        box.onTextChanged2(text);
        top.onKeyboardOffset(0);
    }

    @Test
    public void articlesTabFindsMediaAccounts() throws Exception {
        signIn();
        stubserver.ArticlesEndpoints.addMedia(1, "Steppe News");
        stubserver.ArticlesEndpoints.addMedia(2, "Horse Daily");
        Screen screen = open(FriendActivity.class, new Intent());
        screen.click(R.id.A0);
        // the search tabs' articles button
        screen.click(R.id.fc);
        search(screen, "Steppe");
        await(() -> shown("Steppe News"));
        assertFalse(shown("Horse Daily"));
    }

    @Test
    public void friendsScreenSearchFindsPeopleByName() throws Exception {
        signIn();
        account(OTHER, "Batbayar");
        Screen screen = open(FriendActivity.class, new Intent());
        // the friends screen's right button opens the search tabs
        screen.click(R.id.A0);
        search(screen, "Batb");
        await(() -> shown("Batbayar"));
    }
}
