package com.solranor.im.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import com.solranor.im.R;
import com.solranor.im.components.ZGWebView;
import com.solranor.im.helper.LinkHandler;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubserver.WebEndpoints;

/**
 * The web area's jobs: the in-app browser, its menu and a page's script calling the JS bridge (config, refusals,
 * alert, confirm, text input, images, a video, screens, places, shares, payment), its menu's copy, browser and chat
 * rows, link routing (a vote's card in a chat), the open SDK entry (shares, a web page to a chat, OAuth login, a
 * request held until the signed-in start), the search tabs (people by name and Bainu id, a found profile; a found
 * moment's avatar, text copy, forwarded original and place, the moments tab's next page) and the
 * composer's topic and user pickers, against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class WebJobsTest {
    private static final long ME = 301;
    private static final long OTHER = 302;

    @Rule
    public final TestRule server = Jobs.server();

    @After
    public void forgetScreen() {
        current = null;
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

    /** The screens the last open() follows. */
    private static Screen current;

    private static Screen open(Class<? extends Activity> cls, Intent intent) {
        Screen screen = start(cls, intent);
        assertTrue(cls.isInstance(screen.activity()));
        return screen;
    }

    /** The activity started as another app or a link starts it, and what it starts in turn. */
    private static Screen start(Class<? extends Activity> cls, Intent intent) {
        RuntimeEnvironment.getApplication().startActivity(intent.setClass(RuntimeEnvironment.getApplication(), cls)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return current = new Screen().follow();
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
        pageQueues(web, new JSONArray().put(new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", callbackId)));
    }

    /** The same, with the calls the page's script queued before the app fetched them (a queue of several). */
    private static void pageQueues(ZGWebView web, JSONArray queue) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        shadow.getWebViewClient().onLoadResource(web, "https://__BRIDGE_LOADED__/");
        shadow.getWebViewClient().onLoadResource(web, "https://__WVJB_QUEUE_MESSAGE__/1");
        assertEquals("BainuBridge._fetchQueue()", shadow.getLastEvaluatedJavascript());
        ValueCallback<String> fetch = shadow.getLastEvaluatedJavascriptCallback();
        // evaluateJavascript answers a string as its JSON text (JSON.stringify leaves "/" as it is)
        String text = queue.toString().replace("\\/", "/");
        fetch.onReceiveValue("\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }

    /** The app's answer to the page's call, as the bridge script receives it. */
    private static String answerTo(ZGWebView web, String callbackId) throws Exception {
        // the screens a handler opened hand back their results on the way
        await(() -> (current == null || current.follow() != null) && String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains(callbackId));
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

    /** A page the browser finished loading is logged as visited, once the privacy terms (version 2) are accepted. */
    @Test
    public void finishedPageIsLoggedAsVisited() throws Exception {
        signIn();
        com.solranor.im.helper.SettingHelper.saveProtocolPrivacyVersion(SplashActivity.NEED_PROTOCOL_PRIVACY_VERSION);
        ZGWebView web = browse("https://news.example/rain.html");
        // what the web view reports when the page has loaded
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://news.example/rain.html");
        await(() -> WebEndpoints.visits.contains("https://news.example/rain.html"));
    }

    @Test
    public void pageAsksTheNetworkTypeThroughTheBridge() throws Exception {
        signIn();
        ZGWebView web = configuredPage("getNetworkType");
        pageCalls(web, "getNetworkType", new JSONObject(), "cb_1");
        // the device is on mobile data
        assertEquals("WWAN", answerData(web, "cb_1").getJSONObject("data").getString("networkType"));
    }

    /** Two calls the page queued together: its share of another site's link is refused, and the next call is still answered. */
    @Test
    public void callQueuedAfterARefusedShareIsStillAnswered() throws Exception {
        signIn();
        ZGWebView web = configuredPage("shareToWechat", "getNetworkType");
        pageQueues(web, new JSONArray()
                .put(new JSONObject().put("handlerName", "shareToWechat").put("callbackId", "cb_share")
                        .put("data", new JSONObject().put("title", "Spring fair").put("url", "https://other.example/fair")
                                .put("iconURL", "https://other.example/fair.png")))
                .put(new JSONObject().put("handlerName", "getNetworkType").put("data", new JSONObject())
                        .put("callbackId", "cb_net")));
        assertEquals("WWAN", answerData(web, "cb_net").getJSONObject("data").getString("networkType"));
    }

    @Test
    public void pageShowsANativeAlertThroughTheBridge() throws Exception {
        signIn();
        ZGWebView web = configuredPage("showAlert");
        // a quote in the page's text reaches the app escaped, as WebView hands a script's string back
        pageCalls(web, "showAlert", new JSONObject().put("message", "Saved for \"later\""), "cb_2");
        await(() -> shown("Saved for \"later\""));
        // and the page is answered, so its script goes on
        assertEquals(0, answerData(web, "cb_2").getInt("code"));
    }

    @Test
    public void alertWithoutAMessageIsAnsweredWithAFailure() throws Exception {
        signIn();
        ZGWebView web = configuredPage("showAlert");
        pageCalls(web, "showAlert", new JSONObject().put("title", "Saved"), "cb_4");
        assertEquals(2, answerData(web, "cb_4").getInt("code"));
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
        // and the api it listed stays closed
        pageCalls(web, "getNetworkType", new JSONObject(), "cb_n");
        assertFalse(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cb_n"));
    }

    @Test
    public void voteLinkOpensTheVote() throws Exception {
        signIn();
        Screen screen = open(WebActivity.class, new Intent().putExtras(WebActivity.getBundle("https://shop.example/page.html")));
        LinkHandler.openUrl(screen.activity(), "https://www.app.example/web/share/vote/id/7", null);
        screen.follow();
        assertTrue(screen.activity() instanceof VoteDetailActivity);
        assertEquals(7, screen.activity().getIntent().getIntExtra("voteID", 0));
    }

    /** A topic share link, followed as a chat or favourites link is (AppForeground of the screen), opens the topic page. */
    @Test
    public void topicLinkOpensTheTopicPage() throws Exception {
        signIn();
        long topic = stubserver.MomentsEndpoints.addTopic("Steppe");
        Screen screen = open(WebActivity.class, new Intent().putExtras(WebActivity.getBundle("https://shop.example/page.html")));
        com.solranor.im.fragments.ShareFragment page = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.solranor.im.fragments.ShareFragment) page = (com.solranor.im.fragments.ShareFragment) f;
        }
        LinkHandler.openUrl(screen.activity(), "https://www.app.example/web/share/topic/id/" + topic, new com.solranor.im.helper.AppForeground(page));
        androidx.fragment.app.Fragment top = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.follow().activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.solranor.im.mvp.topic.TopicFragment) top = f;
        }
        assertNotNull(top);
        assertEquals(topic, top.getArguments().getLong("topicID"));
        await(() -> shown("# Steppe #"));
    }

    @Test
    public void textSharedByAnotherAppIsKeptInFavourites() throws Exception {
        shareToFavourites("Hello from Notes");
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).stream().anyMatch(c -> c.contains("Hello from Notes")));
        // the user is told it is kept
        await(Jobs::successToastShown);
    }

    /** A link another app shares, its page not read (no picture, no title): its words are kept with it in favourites. */
    @Test
    public void linkSharedByAnotherAppKeepsItsWordsInFavourites() throws Exception {
        shareToFavourites("Read this https://news.example/a");
        await(() -> !stubserver.ArticlesEndpoints.favouriteContents(ME).isEmpty());
        // the favourite as the app reads it back (its rows and the chat's card)
        com.solranor.im.parser.LinkParser link = new com.solranor.im.parser.LinkParser();
        link.setFromString(stubserver.ArticlesEndpoints.favouriteContents(ME).get(0));
        assertEquals("https://news.example/a", link.getUrl());
        assertEquals("Read this", link.getDescription().trim());
    }

    /** Signed in, another app shares the text (ACTION_SEND, text/plain) and the user keeps it in favourites. */
    private static void shareToFavourites(String text) throws Exception {
        signIn();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        Screen screen = open(com.solranor.im.bainuSdk.BNEntryActivity.class, send);
        // the scene picker: chat, moment or favourites, on a panel of its own (its window is clear)
        View grid = Jobs.find(Screen.roots().get(Screen.roots().size() - 1), R.id.W8);
        assertTrue(Jobs.backgroundColour((View) grid.getParent()) != 0);
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.Kb));
    }

    /**
     * Signed in, OTHER a friend (stored on the device by an earlier sync), another app shares to this one
     * and the user sends it to OTHER in a chat: the scene picker's chat item, the friend, the preview's OK.
     * OTHER's inbox on the server.
     */
    private static java.util.List<JSONObject> shareToFriend(Intent send) throws Exception {
        signIn();
        friendBatbayar();
        Screen screen = open(com.solranor.im.bainuSdk.BNEntryActivity.class, send);
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.Cb));
        return Jobs.forwardedTo(screen, "Batbayar", OTHER);
    }

    /** OTHER (Batbayar) a friend, stored on the device by an earlier sync. */
    private static void friendBatbayar() throws Exception {
        account(OTHER, "Batbayar");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        Jobs.friendOnDevice(OTHER, "Batbayar");
    }

    /** Text another app shares (ACTION_SEND) is sent to a friend's chat. */
    @Test
    public void textSharedByAnotherAppIsSentToAFriend() throws Exception {
        java.util.List<JSONObject> inbox = shareToFriend(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Sain uu from Notes"));
        Jobs.await(() -> inbox.size() == 1);
        assertEquals(0, inbox.get(0).optInt("mt"));
        assertEquals("Sain uu from Notes", inbox.get(0).optString("mc"));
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

    /** Signed in on this device, past the first-run screens: the app's start shows the tabs. */
    private static Screen launchSignedIn() throws Exception {
        signIn();
        com.solranor.im.helper.SettingHelper.saveProtocolPrivacyVersion(SplashActivity.NEED_PROTOCOL_PRIVACY_VERSION);
        com.solranor.im.helper.SettingHelper.saveGuidePage("8.0.0");
        com.solranor.im.helper.PropertyStore.setFlag("data_sync_1", true);
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        return screen;
    }

    /** Clicks the shown view of the id (screens under the top one hold hidden views of the same id). */
    private static void tap(Screen screen, int id) {
        java.util.List<View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = shownView(roots.get(i), id);
            if (view != null) {
                view.performClick();
                screen.follow();
                return;
            }
        }
        throw new IllegalStateException("no shown view of id " + id);
    }

    private static View shownView(View view, int id) {
        if (!view.isShown()) return null;
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownView(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The timeline tab's left button: the search tabs, then one of its tab buttons. */
    private static Screen searchTab(int button) throws Exception {
        Screen screen = launchSignedIn();
        openSearchTabs(screen);
        tap(screen, button);
        return screen;
    }

    /** The timeline tab's left button opens the search tabs. */
    private static void openSearchTabs(Screen screen) throws InterruptedException {
        tap(screen, R.id.t0);
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.SearchTabsFragment);
    }

    private static com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?> topSearch(Screen screen) {
        com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?> top = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof com.solranor.im.mvp.search.BaseSearchFragment && f.isVisible()) top = (com.solranor.im.mvp.search.BaseSearchFragment<?, ?, ?, ?>) f;
        }
        return top;
    }

    @Test
    public void momentTabFindsMomentsByText() throws Exception {
        account(OTHER, "Batbayar");
        stubserver.MomentsEndpoints.addMoment(OTHER, "Horse race at the fair");
        stubserver.MomentsEndpoints.addMoment(OTHER, "Snow on the pass");
        Screen screen = searchTab(R.id.Hc);
        search(screen, "Horse race");
        await(() -> shown("Horse race at the fair"));
        assertFalse(shown("Snow on the pass"));
    }

    /** The moments tab finding no moment shows its no-result hint and picture. */
    @Test
    public void momentTabFindingNothingShowsTheNoResultPicture() throws Exception {
        account(OTHER, "Batbayar");
        stubserver.MomentsEndpoints.addMoment(OTHER, "Snow on the pass");
        Screen screen = searchTab(R.id.Hc);
        search(screen, "Horse race");
        await(() -> shown(Jobs.text(R.string.O4)));
        assertTrue("the picture shows", Jobs.pictureShows(topSearch(screen).requireView(), R.id.I4));
    }

    /** The moments tab shows 10 found moments; swiped to its end, it shows the next page's. */
    @Test
    public void momentTabLoadsTheNextFoundMomentsAtItsEnd() throws Exception {
        account(OTHER, "Batbayar");
        for (int i = 1; i <= 11; i++) stubserver.MomentsEndpoints.addMoment(OTHER, "Horse race " + i);
        Screen screen = searchTab(R.id.Hc);
        foundCard(screen, "Horse race", "Horse race 11");
        assertFalse(Screen.texts().contains("Horse race 1"));
        Jobs.swipeToEndUntil("Horse race 11", "Horse race 1");
    }

    /** The card of a moment the moments tab found: the card around the shown text. */
    private static View foundCard(Screen screen, String query, String text) throws Exception {
        search(screen, query);
        await(() -> shown(text));
        View card = textView(topSearch(screen).requireView(), text);
        while (!(card.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) card = (View) card.getParent();
        return card;
    }

    /** A found moment's avatar opens its publisher's profile. */
    @Test
    public void foundMomentsAvatarOpensThePublishersProfile() throws Exception {
        account(OTHER, "Batbayar");
        stubserver.MomentsEndpoints.addMoment(OTHER, "Horse race at the fair");
        Screen screen = searchTab(R.id.Hc);
        foundCard(screen, "Horse race", "Horse race at the fair").findViewById(R.id.F4).performClick();
        await(() -> profileOf(screen, OTHER) != null);
    }

    /** A found moment's text, long-pressed, offers copy, which puts the text on the clipboard. */
    @Test
    public void foundMomentsTextIsCopiedFromItsLongPressMenu() throws Exception {
        account(OTHER, "Batbayar");
        stubserver.MomentsEndpoints.addMoment(OTHER, "Horse race at the fair");
        Screen screen = searchTab(R.id.Hc);
        View content = foundCard(screen, "Horse race", "Horse race at the fair").findViewById(R.id.Rc);
        Jobs.longPress(content);
        await(() -> shown(Jobs.text(R.string.U8)));
        screen.click(Jobs.text(R.string.U8));
        android.content.ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
        await(() -> clipboard.hasPrimaryClip() && "Horse race at the fair".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
    }

    /** A found forward shows its original's text; the original, tapped, opens on its own detail page. */
    @Test
    public void foundForwardOpensItsOriginal() throws Exception {
        account(OTHER, "Batbayar");
        long original = stubserver.MomentsEndpoints.addMoment(OTHER, "My horse");
        stubserver.MomentsEndpoints.addComment(OTHER, original, "Fast one", 0);
        stubserver.MomentsEndpoints.forwardAs(OTHER, original, "Look at this horse");
        Screen screen = searchTab(R.id.Hc);
        View card = foundCard(screen, "Look at", "Look at this horse");
        // the original's text, a vertical text view: a finger's tap
        screen.click(textView(card, "My horse"));
        Jobs.await(() -> shown("Fast one"));
    }

    /** A found forward of a forward shows its text. */
    @Test
    public void foundForwardOfAForwardShowsItsText() throws Exception {
        account(OTHER, "Batbayar");
        long original = stubserver.MomentsEndpoints.addMoment(OTHER, "My horse");
        long forward = stubserver.MomentsEndpoints.forwardAs(OTHER, original, "Look at this horse");
        stubserver.MomentsEndpoints.forwardAs(OTHER, forward, "Look again");
        Screen screen = searchTab(R.id.Hc);
        foundCard(screen, "Look again", "Look again");
    }

    /** A found moment's place opens the place's page. */
    @Test
    public void foundMomentsPlaceOpensItsPage() throws Exception {
        account(OTHER, "Batbayar");
        long place = stubserver.MomentsEndpoints.addLocation(OTHER, "Home pasture");
        stubserver.MomentsEndpoints.placeMoment(stubserver.MomentsEndpoints.addMoment(OTHER, "Moving camp"), place);
        Screen screen = searchTab(R.id.Hc);
        View card = foundCard(screen, "Moving", "Moving camp");
        screen.click(textView(card, "Home pasture"));
        await(() -> Jobs.view(R.id.sd) != null);
    }

    /** A moment the moments tab found, tapped, opens its detail page, which shows its comments. */
    @Test
    public void foundMomentOpensItsDetailWithItsComments() throws Exception {
        account(OTHER, "Batbayar");
        long id = stubserver.MomentsEndpoints.addMoment(OTHER, "Horse race at the fair");
        stubserver.MomentsEndpoints.addComment(OTHER, id, "Bring water", 0);
        Screen screen = searchTab(R.id.Hc);
        View results = topSearch(screen).requireView();
        search(screen, "Horse race");
        await(() -> shown("Horse race at the fair"));
        assertFalse(shown("Bring water"));
        // the card's text: its card takes the tap
        View text = textView(results, "Horse race at the fair");
        assertNotNull(text);
        ((View) text.getParent()).performClick();
        screen.follow();
        // the detail page loads once its entering slide has played: the clock moves on
        Jobs.await(() -> shown("Bring water"));
    }

    private static View textView(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof com.solranor.widgets.VerticalTextView && String.valueOf(((com.solranor.widgets.VerticalTextView) view).getText()).contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** With the search tabs' keyboard up, a finger on the moments button opens the moments search at once. */
    @Test
    public void momentTabOpensAtTheFirstTouchWhileTheKeyboardShows() throws Exception {
        Screen screen = launchSignedIn();
        openSearchTabs(screen);
        com.solranor.im.components.KeyboardContainerLayout container =
                find(screen.activity().getWindow().getDecorView(), com.solranor.im.components.KeyboardContainerLayout.class);
        await(() -> org.robolectric.util.ReflectionHelpers.<Boolean>getField(container, "keyboardShowing"));
        View button = shownView(screen.activity().getWindow().getDecorView(), R.id.Hc);
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
            screen.activity().getWindow().getDecorView().dispatchTouchEvent(event);
            event.recycle();
        }
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.SearchFragment);
    }

    @Test
    public void articleTitleTabFindsArticles() throws Exception {
        stubserver.ArticlesEndpoints.addMedia(1, "Steppe News");
        // the article's page at a share address (a plain link stops at LinkHandler's blank second pattern, known)
        stubserver.ArticlesEndpoints.addArticle(1, "Horse racing season opens", "https://www.app.example/web/share/article/id/a1");
        stubserver.ArticlesEndpoints.addArticle(1, "Wool prices", "https://news.example/a2");
        Screen screen = searchTab(R.id.ec);
        search(screen, "Horse");
        await(() -> shown("Horse racing season opens"));
        assertFalse(shown("Wool prices"));
        // the found article, tapped, opens in the browser
        tapRow(screen, "Horse racing season opens");
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof WebActivity);
        assertEquals("https://www.app.example/web/share/article/id/a1", screen.activity().getIntent().getStringExtra("url"));
    }

    /** The search key pressed on an empty box sends no search: the articles tab lists none of the articles. */
    @Test
    public void articleTitleTabSearchedWithNoWordsListsNothing() throws Exception {
        stubserver.ArticlesEndpoints.addMedia(1, "Steppe News");
        stubserver.ArticlesEndpoints.addArticle(1, "Wool prices", "https://news.example/a2");
        Screen screen = searchTab(R.id.ec);
        search(screen, "");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Thread.sleep(1000);
        Jobs.idle();
        assertFalse(shown("Wool prices"));
    }

    /** A name typed word by word longer than the search box is high: the box keeps one line, its start not scrolled off its left, the cursor in view. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void searchOfALongNameKeepsItInOneLineWhileTyped() throws Exception {
        Screen screen = searchTab(R.id.ec);
        await(() -> topSearch(screen) != null && find(topSearch(screen).requireView(), VerticalTextAppearanceEditText.class) != null);
        VerticalTextAppearanceEditText box = find(topSearch(screen).requireView(), VerticalTextAppearanceEditText.class);
        for (int i = 0; i < 10; i++) {
            box.replaceSelection("Bayar" + i + " ");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(box.getWidth() + " wide", 0, box.getScrollX());
        assertTrue(box.getCursorRect() + " in " + box.getScrollY() + "+" + box.getHeight(),
                box.getCursorRect().bottom - box.getScrollY() <= box.getHeight());
    }

    /** Typed into the top search screen's box, committed as the in-app keyboard does. */
    private static void type(Screen screen, String text) throws InterruptedException {
        await(() -> topSearch(screen) != null && find(topSearch(screen).requireView(), VerticalTextAppearanceEditText.class) != null);
        VerticalTextAppearanceEditText box = find(topSearch(screen).requireView(), VerticalTextAppearanceEditText.class);
        box.setText(text);
        box.onTextChanged2(text);
    }

    /** The publish tab's composer, its editor given the typed symbol. */
    private static com.solranor.im.components.TopicVerticalEditText composerTyped(Screen screen, String symbol) throws Exception {
        tap(screen, R.id.q6);
        com.solranor.im.components.TopicVerticalEditText editor = find(screen.activity().getWindow().getDecorView(),
                com.solranor.im.components.TopicVerticalEditText.class);
        assertNotNull(editor);
        editor.replaceSelection(symbol);
        screen.follow();
        return editor;
    }

    @Test
    public void composerTopicPickerInsertsThePickedTopic() throws Exception {
        stubserver.MomentsEndpoints.addTopic("Naadam");
        stubserver.MomentsEndpoints.addTopic("Winter camp");
        Screen screen = launchSignedIn();
        com.solranor.im.components.TopicVerticalEditText editor = composerTyped(screen, "#");
        // the picker lists the topics at once, then those of the typed text
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.TopicSearchActivity && shown("Winter camp"));
        type(screen, "Naadam");
        await(() -> !shown("Winter camp"));
        tapRow(screen, "Naadam");
        await(() -> String.valueOf(editor.getText()).contains("Naadam"));
        assertTrue(String.valueOf(editor.getText()), String.valueOf(editor.getText()).matches("# ?Naadam ?# ?"));
    }

    /**
     * Typed letter by letter, the topic picker offers the text as a new topic and stores none; the published moment
     * that names it makes the topic, which the search tabs' topic tab then finds, and no typed prefix beside it.
     */
    @Test
    public void composerTopicPickerOffersANewTopicThatThePublishMakes() throws Exception {
        Jobs.lastMomentScope("1");
        Screen screen = launchSignedIn();
        com.solranor.im.components.TopicVerticalEditText editor = composerTyped(screen, "#");
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.TopicSearchActivity);
        type(screen, "Tr");
        await(() -> rowShowing(screen.activity().getWindow().getDecorView(), "Tr") != null);
        // the row offered is marked as a new topic
        assertTrue(textIn(rowShowing(screen.activity().getWindow().getDecorView(), "Tr"), Jobs.text(R.string.r6)));
        type(screen, "Trip");
        tapRow(screen, "Trip");
        await(() -> String.valueOf(editor.getText()).contains("Trip"));
        tap(screen, R.id.A0);
        // the composer closes on the timeline, whose left button opens the search tabs
        await(() -> !editor.isShown() && shown("Trip"));
        openSearchTabs(screen);
        tap(screen, R.id.Vc);
        search(screen, "T");
        await(() -> shown("Trip"));
        assertFalse(Screen.texts().contains("Tr"));
    }

    /** The topic picker's search key takes the typed words as the topic, written into the composer's text. */
    @Test
    public void composerTopicPickerSearchKeyInsertsTheTypedTopic() throws Exception {
        Screen screen = launchSignedIn();
        com.solranor.im.components.TopicVerticalEditText editor = composerTyped(screen, "#");
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.TopicSearchActivity);
        search(screen, "Trip");
        await(() -> String.valueOf(editor.getText()).contains("Trip"));
        assertTrue(String.valueOf(editor.getText()), String.valueOf(editor.getText()).matches("# ?Trip ?# ?"));
    }

    @Test
    public void composerUserPickerInsertsThePickedBainuId() throws Exception {
        JSONObject other = account(OTHER, "Batbayar");
        other.getJSONObject("basic").put("bainuID", "batu88");
        Screen screen = launchSignedIn();
        com.solranor.im.components.TopicVerticalEditText editor = composerTyped(screen, "@");
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.UserSearchActivity);
        type(screen, "Batb");
        await(() -> shown("Batbayar"));
        screen.click("Batbayar");
        await(() -> String.valueOf(editor.getText()).contains("batu88"));
        assertEquals("@batu88 ", String.valueOf(editor.getText()));
    }

    /** A tap on the list row that shows the text (the row takes it as its own click). */
    private static void tapRow(Screen screen, String text) throws InterruptedException {
        await(() -> rowShowing(screen.activity().getWindow().getDecorView(), text) != null);
        View row = rowShowing(screen.activity().getWindow().getDecorView(), text);
        row.performClick();
        screen.follow();
    }

    private static View rowShowing(View view, String text) {
        if (view instanceof ViewGroup && view.isClickable() && textIn(view, text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = rowShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean textIn(View view, String text) {
        if (view instanceof com.solranor.widgets.VerticalTextView && text.equals(String.valueOf(((com.solranor.widgets.VerticalTextView) view).getText()))) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textIn(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The responseData of the app's answer to the page's call (the bridge script's message, unquoted). */
    private static JSONObject answerData(ZGWebView web, String callbackId) throws Exception {
        String answer = answerTo(web, callbackId);
        String message = answer.substring(answer.indexOf("('") + 2, answer.lastIndexOf("')"))
                .replace("\\\"", "\"").replace("\\'", "'").replace("\\\\", "\\");
        return new JSONObject(message).getJSONObject("responseData");
    }

    @Test
    public void pageAsksTheUserToConfirm() throws Exception {
        signIn();
        ZGWebView web = configuredPage("showConfirm");
        pageCalls(web, "showConfirm", new JSONObject().put("message", "Remove the draft?").put("confirm", "Yes")
                .put("deny", "No"), "cb_confirm");
        await(() -> shown("Remove the draft?"));
        current.click("Yes");
        assertEquals(0, answerData(web, "cb_confirm").getInt("code"));
        // asked again, the user denies: the page is told it was cancelled (code 1)
        pageCalls(web, "showConfirm", new JSONObject().put("message", "Keep the photo?").put("confirm", "Yes")
                .put("deny", "No"), "cb_deny");
        await(() -> shown("Keep the photo?"));
        current.click("No");
        assertEquals(1, answerData(web, "cb_deny").getInt("code"));
    }

    @Test
    public void pageGetsTextTypedInTheNativeInput() throws Exception {
        signIn();
        ZGWebView web = configuredPage("showTextView");
        pageCalls(web, "showTextView", new JSONObject().put("text", "").put("placeholder", "Your name")
                .put("maxLength", 20).put("line", 1), "cb_text");
        current.follow();
        assertTrue(current.activity() instanceof VerticalInputActivity);
        ((VerticalTextAppearanceEditText) current.activity().findViewById(R.id.J1)).setText("Sarnai");
        tap(current, R.id.A0);
        JSONObject answer = answerData(web, "cb_text");
        assertEquals("Sarnai", answer.getJSONObject("data").getString("text"));
    }

    @Test
    public void pageOpensTheVideoPlayerAndTheMapAndClosesItsWindow() throws Exception {
        signIn();
        ZGWebView web = configuredPage("playVideo", "openLocation", "closeWindow");
        Activity page = current.activity();
        pageCalls(web, "playVideo", new JSONObject().put("url", "https://video.example/clip.mp4")
                .put("image", "https://video.example/clip.jpg"), "cb_video");
        current.follow();
        assertTrue(current.activity() instanceof VideoPlayerActivity);
        // the player has the page's video
        com.solranor.video.viewparents.BaseVideoView player = find(current.activity().getWindow().getDecorView(),
                com.solranor.video.viewparents.BaseVideoView.class);
        assertEquals("https://video.example/clip.mp4", String.valueOf(player.getVideo().getSourceUri()));
        // and its video area fills the player
        View videoArea = find(player, com.solranor.video.viewparents.VideoPlayerView.class).findViewById(R.id.e1);
        assertEquals(player.getWidth(), videoArea.getWidth());
        pageCalls(web, "openLocation", new JSONObject().put("latitude", 43.8).put("longitude", 87.6), "cb_map");
        current.follow();
        assertTrue(current.activity() instanceof com.solranor.im.map.TRoadNavigateActivity);
        // the map shows the page's place
        com.tencent.tencentmap.mapsdk.maps.TencentMap map = org.robolectric.util.ReflectionHelpers.getField(current.activity(), "map");
        await(() -> map.getCameraPosition().target != null && map.getCameraPosition().target.getLatitude() == 43.8
                && map.getCameraPosition().target.getLongitude() == 87.6);
        pageCalls(web, "closeWindow", new JSONObject(), "cb_close");
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageGetsThePlacePickedOnTheMap() throws Exception {
        signIn();
        ZGWebView web = configuredPage("getLocation");
        pageCalls(web, "getLocation", new JSONObject().put("type", 1).put("latitude", 43.8171).put("longitude", 87.6124), "cb_place");
        current.follow();
        assertTrue(current.activity() instanceof com.solranor.im.map.TMapActivity);
        // the picker's confirm button: the place it shows, the page's own
        tap(current, R.id.d);
        JSONObject place = answerData(web, "cb_place").getJSONObject("data");
        assertEquals(43.8171, place.getDouble("latitude"), 1e-6);
        assertEquals(87.6124, place.getDouble("longitude"), 1e-6);
        // asked again, the user leaves the picker by its back button: the page is told it was cancelled (code 1)
        pageCalls(web, "getLocation", new JSONObject().put("type", 1).put("latitude", 43.8171).put("longitude", 87.6124), "cb_back");
        current.follow();
        assertTrue(current.activity() instanceof com.solranor.im.map.TMapActivity);
        tap(current, R.id.b0);
        assertEquals(1, answerData(web, "cb_back").getInt("code"));
    }

    @Test
    public void pageSharesItsLinkToAMoment() throws Exception {
        signIn();
        // the scope picked at the last post (friends), as the composer keeps it
        Jobs.lastMomentScope("1");
        ZGWebView web = configuredPage("shareToBainu");
        pageCalls(web, "shareToBainu", new JSONObject().put("title", "Spring fair").put("url", "https://shop.example/fair")
                .put("iconURL", Jobs.storedPicture("fair.png", 0xffcc3333)).put("scene", 1), "cb_share");
        current.follow();
        assertTrue(String.valueOf(shadowOf(web).getLastEvaluatedJavascript()), current.activity() instanceof ComposeMomentActivity);
        // the link's card: its picture, and its title beside it on the screen
        View composer = current.activity().getWindow().getDecorView();
        await(() -> Jobs.pictureShows(composer, R.id.a5));
        int[] title = new int[2];
        composer.findViewById(R.id.b5).getLocationInWindow(title);
        assertTrue(title[0] + " in " + composer.getWidth(), title[0] < composer.getWidth());
        // the composer's send button
        tap(current, R.id.A0);
        await(() -> stubserver.MomentsEndpoints.textsOf(ME).size() == 1);
        // the moment carries the page's link
        assertEquals(java.util.Collections.singletonList("https://shop.example/fair"), stubserver.ArticlesEndpoints.linksInMoments(ME));
        assertEquals(0, answerData(web, "cb_share").getInt("code"));
    }

    /** The bridge's share to Bainu with scene 0 goes to a chat: the friend picked gets the page's link card, and the page is told it is done. */
    @Test
    public void pageSharesItsLinkToAFriend() throws Exception {
        signIn();
        friendBatbayar();
        ZGWebView web = configuredPage("shareToBainu");
        pageCalls(web, "shareToBainu", new JSONObject().put("title", "Spring fair").put("url", "https://shop.example/fair")
                .put("iconURL", "https://shop.example/fair.png").put("scene", 0), "cb_chat");
        java.util.List<JSONObject> inbox = Jobs.forwardedTo(current, "Batbayar", OTHER);
        Jobs.await(() -> inbox.size() == 1);
        assertEquals(5, inbox.get(0).optInt("mt"));
        assertEquals("https://shop.example/fair", new JSONObject(inbox.get(0).optString("mc")).getString("u"));
        assertEquals(0, answerData(web, "cb_chat").getInt("code"));
    }

    @Test
    public void pageSharesItsLinkToWeChat() throws Exception {
        signIn();
        com.tencent.mm.opensdk.openapi.WXAPIFactory.requests.clear();
        ZGWebView web = configuredPage("shareToWechat");
        pageCalls(web, "shareToWechat", new JSONObject().put("title", "Spring fair").put("url", "https://shop.example/fair")
                .put("iconURL", "https://shop.example/fair.png").put("desc", "All week").put("scene", 1), "cb_wechat");
        JSONObject sent = answerData(web, "cb_wechat");
        assertEquals(sent.toString(), 0, sent.getInt("code"));
        await(() -> !com.tencent.mm.opensdk.openapi.WXAPIFactory.requests.isEmpty());
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req req =
                (com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Req) com.tencent.mm.opensdk.openapi.WXAPIFactory.requests.get(0);
        // scene 1: WeChat's moments
        assertEquals(1, req.scene);
        assertEquals("Spring fair", req.message.title);
        assertEquals("All week", req.message.description);
        assertEquals("https://shop.example/fair", ((com.tencent.mm.opensdk.modelmsg.WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    private static Intent sdkRequest(int type) {
        return new Intent().putExtra("BainuVersionCode", 1).putExtra("BainuRequestType", type);
    }

    @Test
    public void openSdkShareBeforeSignInIsKeptUntilTheAppStartsSignedIn() throws Exception {
        AccountManager.getInstance().clearAccount();
        Intent share = sdkRequest(1).putExtra("BainuShareType", 1).putExtra("BainuShareText", "Hello from Notes")
                .putExtra("BainuScene", 2).putExtra("BainuShareAppName", "Notes");
        Screen screen = start(com.solranor.im.bainuSdk.BNEntryActivity.class, share);
        assertTrue(screen.activity() instanceof SignActivity);
        assertTrue(stubserver.ArticlesEndpoints.favouriteContents(ME).isEmpty());
        // signed in, the app's start (the tabs) replays the request: the text goes to favourites
        Screen tabs = launchSignedIn();
        await(() -> tabs.follow() != null && stubserver.ArticlesEndpoints.favouriteContents(ME).stream().anyMatch(c -> c.contains("Hello from Notes")));
    }

    /** previewImage without a current image shows all the page's images, from the first. */
    @Test
    public void pagePreviewsItsImagesWithoutACurrentOne() throws Exception {
        signIn();
        ZGWebView web = configuredPage("previewImage");
        Activity page = current.activity();
        pageCalls(web, "previewImage", new JSONObject().put("urls", new JSONArray()
                .put("https://shop.example/1.png").put("https://shop.example/2.png")), "cb_show");
        shadowOf(Looper.getMainLooper()).idle();
        com.solranor.im.mvp.meidaviewer.MediaViewerPager pager =
                find(page.getWindow().getDecorView(), com.solranor.im.mvp.meidaviewer.MediaViewerPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // the viewer's toolbar (added after the pager): the more button A0 does not cover the close button t0
        android.view.ViewGroup viewer = (android.view.ViewGroup) pager.getParent();
        android.view.View toolbar = viewer.getChildAt(viewer.indexOfChild(pager) + 1);
        assertTrue(toolbar.findViewById(R.id.A0).getLeft() >= toolbar.findViewById(R.id.t0).getRight());
    }

    /** The page's image preview opens at its current image; the back key closes it and leaves the page open. */
    @Test
    public void backKeyClosesThePagesImagePreview() throws Exception {
        signIn();
        ZGWebView web = configuredPage("previewImage");
        Activity page = current.activity();
        pageCalls(web, "previewImage", new JSONObject().put("urls", new JSONArray().put("https://shop.example/1.png")
                .put("https://shop.example/2.png")).put("current", "https://shop.example/2.png"), "cb_show");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, find(page.getWindow().getDecorView(), com.solranor.im.mvp.meidaviewer.MediaViewerPager.class).getCurrentItem());
        page.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        await(() -> find(page.getWindow().getDecorView(), com.solranor.im.mvp.meidaviewer.MediaViewerPager.class) == null);
        assertFalse(page.isFinishing());
    }

    @Test
    public void pagePaysThroughWeChatAndTheOrderStaysUnpaid() throws Exception {
        signIn();
        com.tencent.mm.opensdk.openapi.WXAPIFactory.requests.clear();
        ZGWebView web = configuredPage("bainuPay");
        pageCalls(web, "bainuPay", new JSONObject().put("price", 500).put("subject", "Fair ticket")
                .put("description", "One day"), "cb_pay");
        // the pay picker's WeChat item
        String wechat = RuntimeEnvironment.getApplication().getString(R.string.mg);
        await(() -> shown(wechat));
        current.click(wechat);
        await(() -> !com.tencent.mm.opensdk.openapi.WXAPIFactory.requests.isEmpty());
        JSONObject order = WebEndpoints.orders.get(0);
        assertEquals("shop-app", order.getString("app_id"));
        assertEquals("wechat", order.getString("channel"));
        assertEquals(500, order.getInt("price"));
        com.tencent.mm.opensdk.modelpay.PayReq req =
                (com.tencent.mm.opensdk.modelpay.PayReq) com.tencent.mm.opensdk.openapi.WXAPIFactory.requests.get(0);
        assertEquals(order.getString("orderId"), req.prepayId);
    }

    @Test
    public void pageGetsWhereTheDeviceIs() throws Exception {
        signIn();
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(40.8183);
        here.setLongitude(111.6633);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(here);
        ZGWebView web = configuredPage("getLocation");
        pageCalls(web, "getLocation", new JSONObject().put("type", 0), "cb_here");
        JSONObject place = answerData(web, "cb_here").getJSONObject("data");
        assertEquals(40.8183, place.getDouble("latitude"), 1e-6);
        assertEquals(111.6633, place.getDouble("longitude"), 1e-6);
    }

    @Test
    public void pageMenuKeepsThePageInFavouritesAndHidesWhatThePageHid() throws Exception {
        signIn();
        ZGWebView web = configuredPage("hideMenuItems");
        pageCalls(web, "hideMenuItems", new JSONObject().put("items", new JSONArray().put("menu.share.email")
                .put("menu.openWithSafari")), "cb_hide");
        // the title bar's menu button
        tap(current, R.id.A0);
        String favourites = RuntimeEnvironment.getApplication().getString(R.string.Kb);
        await(() -> shown(favourites));
        assertFalse(shown(RuntimeEnvironment.getApplication().getString(R.string.S8)));
        assertFalse(shown(RuntimeEnvironment.getApplication().getString(R.string.Q8)));
        current.click(favourites);
        // the page's script gives its share title, description, image and link (its meta tags)
        Object viewer = shadowOf(web).getJavascriptInterface("ShareContentViewer");
        java.lang.reflect.Method showContent = viewer.getClass().getDeclaredMethod("showContent", String.class, String.class,
                String.class, String.class);
        showContent.setAccessible(true);
        showContent.invoke(viewer, "Spring fair", "All week", "https://shop.example/fair.png", "https://shop.example/fair");
        await(() -> stubserver.ArticlesEndpoints.favouriteContents(ME).stream().anyMatch(c -> c.contains("Spring fair")));
    }

    @Test
    public void privacyPageMenuOffersOnlyTheItemsItsOpenerNamed() throws Exception {
        // as the splash's privacy link opens it, before any sign-in
        Bundle extras = WebActivity.getBundle("https://shop.example/privacy.html");
        extras.putIntArray("INCLUDE_MENU_IDS", new int[]{6, 3, 2});
        open(WebActivity.class, new Intent().putExtras(extras));
        tap(current, R.id.A0);
        String browser = RuntimeEnvironment.getApplication().getString(R.string.Q8);
        await(() -> shown(browser));
        assertFalse(shown(RuntimeEnvironment.getApplication().getString(R.string.Kb)));
    }

    /** The open SDK entry that closed with the result code for its caller, or null. */
    private static Activity entryClosedWith(Screen screen, int code) {
        for (Activity activity : screen.closed()) {
            if (activity instanceof com.solranor.im.bainuSdk.BNEntryActivity
                    && shadowOf(activity).getResultIntent() != null
                    && shadowOf(activity).getResultIntent().getIntExtra(sdkresult.ResultReporter.KEY_RESULT_CODE, -1) == code) {
                return activity;
            }
        }
        return null;
    }

    /** The open SDK's share sent to a friend: the result dialog says it is done, and its button back to the caller closes the entry with success. */
    @Test
    public void openSdkShareSentGoesBackToItsCallerFromTheResultDialog() throws Exception {
        Screen screen = sdkShareSentToBatbayar();
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.A3, "Notes"));
        Activity entry = entryClosedWith(screen, 0);
        assertNotNull(String.valueOf(Screen.texts()), entry);
        assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
    }

    /** The result dialog's other button keeps the user in the app: the entry closes into the tabs, kept in front. */
    @Test
    public void openSdkShareResultDialogsStayButtonKeepsTheUserInTheApp() throws Exception {
        Screen screen = sdkShareSentToBatbayar();
        // the result dialog's words and buttons stand on a panel of their own (its window is clear)
        View dialog = (View) Jobs.find(Screen.roots().get(Screen.roots().size() - 1), R.id.J9).getParent();
        assertTrue(Jobs.backgroundColour(dialog) != 0);
        // its words (done) come before its two buttons, not between them
        assertTrue(dialog.findViewById(R.id.J9).getRight() <= dialog.findViewById(R.id.H9).getLeft());
        screen.click(RuntimeEnvironment.getApplication().getString(R.string.sdk_result_stay));
        assertNotNull(String.valueOf(Screen.texts()), entryClosedWith(screen, 0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.TabActivity);
        assertFalse(screen.activity().getIntent().getBooleanExtra("EXTRA_MOVE_TO_BACK", true));
    }

    /** The open SDK's text share sent to a friend: its result dialog says it is done. */
    private Screen sdkShareSentToBatbayar() throws Exception {
        signIn();
        friendBatbayar();
        Intent share = sdkRequest(1).putExtra("BainuShareType", 1).putExtra("BainuShareText", "Hello from Notes")
                .putExtra("BainuScene", 1).putExtra("BainuShareAppName", "Notes");
        Screen screen = start(com.solranor.im.bainuSdk.BNEntryActivity.class, share);
        await(() -> screen.follow().activity() instanceof ForwardActivity && shown("Batbayar"));
        screen.click("Batbayar");
        screen.click(RuntimeEnvironment.getApplication().getString(android.R.string.ok));
        await(() -> screen.follow() != null && shown(RuntimeEnvironment.getApplication().getString(R.string.Gb)));
        return screen;
    }

    @Test
    public void openSdkRefusesALaterSdkVersion() throws Exception {
        Screen screen = launchSignedIn();
        // a caller that needs a later version of the SDK than the app's
        screen.activity().startActivity(sdkRequest(2).putExtra("BainuVersionCode", 2).putExtra("BainuShareAppId", "shop-app")
                .setClass(screen.activity(), com.solranor.im.bainuSdk.BNEntryActivity.class));
        screen.follow();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(entryClosedWith(screen, 1)).getResultCode());
        assertFalse(screen.activity() instanceof WebActivity);
    }

    /** An open SDK sign-in request that names no app: the entry closes and tells its caller, no sign-in page opens. */
    @Test
    public void openSdkLoginWithoutAnAppIdClosesWithItsResult() throws Exception {
        Screen screen = launchSignedIn();
        screen.activity().startActivity(sdkRequest(2).setClass(screen.activity(), com.solranor.im.bainuSdk.BNEntryActivity.class));
        screen.follow();
        assertNotNull(String.valueOf(Screen.texts()), entryClosedWith(screen, 1));
        assertFalse(screen.activity() instanceof WebActivity);
    }

    /** The shown menu's copy row tapped: what it put on the clipboard. */
    private static String copiedFromTheMenu() throws Exception {
        String copy = RuntimeEnvironment.getApplication().getString(R.string.U8);
        await(() -> shown(copy));
        current.click(copy);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertNotNull(clipboard.getPrimaryClip());
        return String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    /** The page menu's copy row: the page's address is on the clipboard. */
    @Test
    public void pageMenuCopiesThePageLink() throws Exception {
        signIn();
        browse("https://shop.example/fair.html");
        tap(current, R.id.A0);
        assertEquals("https://shop.example/fair.html", copiedFromTheMenu());
    }

    /** A link followed in a page opens in the same web view. */
    @Test
    public void pageLinkOpensInTheSameWebView() throws Exception {
        signIn();
        ZGWebView web = browse("https://news.example/rain.html");
        // what the web view asks when the page's link is followed
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/snow.html"));
        assertEquals("https://news.example/snow.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(current.activity() instanceof WebActivity && !current.activity().isFinishing());
    }

    /** An app's link in a page (an intent link of an allowed app) is handed to the app as a link from a browser. */
    @Test
    public void pageAppLinkOpensTheAppAsABrowserLink() throws Exception {
        signIn();
        ZGWebView web = browse("https://shop.example/fair.html");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://pay?order=7#Intent;scheme=alipay;category=alipay;end"));
        current.follow();
        assertEquals("alipay://pay?order=7", String.valueOf(current.asked().getData()));
        assertTrue(current.asked().hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** The same link with no app on the device to take it: the page stays open. */
    @Test
    public void pageAppLinkWithoutTheAppLeavesThePageOpen() throws Exception {
        signIn();
        ZGWebView web = browse("https://shop.example/fair.html");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "intent://pay?order=7#Intent;scheme=alipay;category=alipay;end"));
        assertFalse(current.follow().activity().isFinishing());
    }

    /** The sign-in page a page links to gets the account's token over https only, never over plain http. */
    @Test
    public void authorizationPageGetsTheTokenOnlyOverHttps() throws Exception {
        signIn();
        ZGWebView web = browse("https://shop.example/fair.html");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://accounts.example/open/oauth2/authorize?app_id=shop-app");
        assertEquals("http://accounts.example/open/oauth2/authorize?app_id=shop-app", shadowOf(web).getLastLoadedUrl());
        assertFalse(String.valueOf(shadowOf(web).getLastAdditionalHttpHeaders()).contains("token" + ME));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://accounts.example/open/oauth2/authorize?app_id=shop-app");
        assertTrue(String.valueOf(shadowOf(web).getLastAdditionalHttpHeaders()).contains("token" + ME));
    }

    /** The browser runs no script a secure page loads over plain http. */
    @Test
    public void browserRunsNoInsecureScriptOfASecurePage() throws Exception {
        signIn();
        ZGWebView web = browse("https://shop.example/fair.html");
        assertNotEquals(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, web.getSettings().getMixedContentMode());
    }

    /** A phone number link in a page offers a menu whose copy row puts the number on the clipboard. */
    @Test
    public void pagePhoneLinkIsCopiedFromItsMenu() throws Exception {
        signIn();
        ZGWebView web = browse("https://shop.example/fair.html");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:95112233"));
        assertEquals("95112233", copiedFromTheMenu());
    }

    /** The same menu's message row opens the device's messaging app on a message to the number. */
    @Test
    public void pagePhoneLinkOpensAMessageToItFromItsMenu() throws Exception {
        // the device's messaging app
        android.content.ComponentName sms = new android.content.ComponentName("com.example.sms", "com.example.sms.Compose");
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("smsto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(sms, filter);
        signIn();
        ZGWebView web = browse("https://shop.example/fair.html");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:95112233"));
        String message = RuntimeEnvironment.getApplication().getString(R.string.P8);
        await(() -> shown(message));
        current.click(message);
        Intent asked = current.asked();
        assertNotNull(asked);
        assertEquals(Intent.ACTION_SENDTO, asked.getAction());
        assertEquals("smsto:95112233", String.valueOf(asked.getData()));
    }

    /** The page menu's browser row hands the page's address to the device's browser. */
    @Test
    public void pageMenuOpensThePageInTheBrowser() throws Exception {
        signIn();
        browse("https://shop.example/fair.html");
        tap(current, R.id.A0);
        String browser = RuntimeEnvironment.getApplication().getString(R.string.Q8);
        await(() -> shown(browser));
        current.click(browser);
        Intent asked = current.asked();
        assertNotNull(asked);
        assertEquals(Intent.ACTION_VIEW, asked.getAction());
        assertEquals("https://shop.example/fair.html", String.valueOf(asked.getData()));
    }

    /** The page menu's chat row: the page (its share tags) goes to a friend's chat as a link card. */
    @Test
    public void pageMenuSendsThePageToAFriend() throws Exception {
        signIn();
        friendBatbayar();
        ZGWebView web = browse("https://shop.example/fair.html");
        tap(current, R.id.A0);
        String chat = RuntimeEnvironment.getApplication().getString(R.string.Cb);
        await(() -> shown(chat));
        current.click(chat);
        Object viewer = shadowOf(web).getJavascriptInterface("ShareContentViewer");
        java.lang.reflect.Method showContent = viewer.getClass().getDeclaredMethod("showContent", String.class, String.class,
                String.class, String.class);
        showContent.setAccessible(true);
        showContent.invoke(viewer, "Spring fair", "All week", "https://shop.example/fair.png", "https://shop.example/fair");
        java.util.List<JSONObject> inbox = Jobs.forwardedTo(current, "Batbayar", OTHER);
        Jobs.await(() -> inbox.size() == 1);
        assertEquals(5, inbox.get(0).optInt("mt"));
        JSONObject card = new JSONObject(inbox.get(0).optString("mc"));
        assertEquals("https://shop.example/fair", card.getString("u"));
        assertEquals("Spring fair", card.getString("t"));
    }

    /** The search tabs find a person by their Bainu id, and no other; the found row opens their profile. */
    @Test
    public void searchTabsFindAPersonByBainuIdAndOpenTheProfile() throws Exception {
        JSONObject other = account(OTHER, "Batbayar");
        other.getJSONObject("basic").put("bainuID", "batu88");
        account(OTHER + 1, "Saraa");
        Screen screen = launchSignedIn();
        openSearchTabs(screen);
        search(screen, "batu88");
        await(() -> shown("Batbayar"));
        assertFalse(shown("Saraa"));
        tapRow(screen, "Batbayar");
        await(() -> profileOf(screen, OTHER) != null);
    }

    /** The search tabs list the first 20 people found; swiped to the list's end, they list the next page's. */
    @Test
    public void searchTabsLoadTheNextPeopleFoundAtTheListsEnd() throws Exception {
        for (int i = 1; i <= 21; i++) account(OTHER + i, "Batbayar N" + (100 + i));
        Screen screen = launchSignedIn();
        openSearchTabs(screen);
        search(screen, "Batbayar");
        await(() -> shown("Batbayar N101"));
        assertFalse(shown("Batbayar N121"));
        Jobs.swipeToEndUntil("Batbayar N101", "Batbayar N121");
    }

    /** The chat tab's menu row "search" opens the search tabs, which find a person by name. */
    @Test
    public void chatTabMenuSearchFindsAPerson() throws Exception {
        account(OTHER, "Batbayar");
        Screen screen = launchSignedIn();
        tap(screen, R.id.n6);
        screen.press(shownView(screen.activity().getWindow().getDecorView(), R.id.t0));
        screen.press(Jobs.row(Screen.roots().get(Screen.roots().size() - 1), Jobs.text(R.string.d)).findViewById(R.id.M5));
        await(() -> topSearch(screen) instanceof com.solranor.im.mvp.search.SearchTabsFragment);
        search(screen, "Batb");
        await(() -> shown("Batbayar"));
    }

    /** The search tabs finding no one show their no-result hint and picture. */
    @Test
    public void searchTabsFindingNoOneShowTheNoResultPicture() throws Exception {
        Screen screen = launchSignedIn();
        openSearchTabs(screen);
        search(screen, "nobody99");
        await(() -> shown(Jobs.text(R.string.O4)));
        assertTrue("the picture shows", Jobs.pictureShows(topSearch(screen).requireView(), R.id.I4));
    }

    /** The profile page of the account that is shown on top, or null. */
    private static androidx.fragment.app.Fragment profileOf(Screen screen, long account) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.follow().activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof com.solranor.im.mvp.account.detail.AccountDetailFragment2 && f.isVisible()
                    && f.getArguments() != null && f.getArguments().toString().contains(String.valueOf(account))) return f;
        }
        return null;
    }

    /** A vote's link card a friend sent in a chat, tapped, opens the vote with its options. */
    @Test
    public void voteCardInAChatOpensTheVote() throws Exception {
        Jobs.signIn(ME, "Me", "strangeMessage");
        Jobs.account(OTHER, "Batbayar", "strangeMessage");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        StubServer.State.of(StubServer.state().friends, OTHER).add(ME);
        int vote = stubserver.ArticlesEndpoints.addVote(OTHER, "Weekend trip?", new String[]{"Lake", "Hills"}, 1, false, 0, 0);
        stubserver.ChatEndpoints.sendAs(OTHER, new JSONObject().put("u", "https://www.app.example/web/share/vote/id/" + vote)
                .put("i", "").put("t", "Weekend trip?").toString(), 5, 1, ME);
        // a new process: its connection is down and pulls nothing yet (an earlier test's app left it up)
        com.solranor.im.helper.ConnectionManager.getInstance().disconnect();
        org.robolectric.util.ReflectionHelpers.setField(com.solranor.im.helper.ConnectionManager.getInstance(), "pulling", false);
        Screen screen = Screen.launch();
        await(() -> screen.activity() instanceof TabActivity);
        screen.click(R.id.n6);
        // the chat service pulls the inbox: the chat's row shows the card's title
        Jobs.await(() -> shown("Weekend trip?"));
        screen.click("Weekend trip?");
        Jobs.await(() -> shownView(screen.activity().getWindow().getDecorView(), R.id.W4) != null);
        tap(screen, R.id.W4);
        Jobs.await(() -> screen.follow().activity() instanceof VoteDetailActivity);
        assertEquals(vote, screen.activity().getIntent().getIntExtra("voteID", 0));
        Jobs.await(() -> shown("Hills"));
    }

    /** The open SDK's web page share without a title is refused: the entry closes with code 303 for its caller. */
    @Test
    public void openSdkRefusesAWebPageWithoutATitle() throws Exception {
        signIn();
        Intent share = sdkRequest(1).putExtra("BainuShareType", 5).putExtra("BainuShareWebPageUri", "https://news.example/a1")
                .putExtra("BainuShareThumbUri", "https://news.example/a1.png").putExtra("BainuScene", 1).putExtra("BainuShareAppName", "News");
        Screen screen = start(com.solranor.im.bainuSdk.BNEntryActivity.class, share);
        assertNotNull(String.valueOf(Screen.texts()), entryClosedWith(screen, 303));
    }

    /** The open SDK shares a web page (type 5) to a chat: the friend picked gets the page's card. */
    @Test
    public void openSdkSharesAWebPageToAFriend() throws Exception {
        signIn();
        friendBatbayar();
        Intent share = sdkRequest(1).putExtra("BainuShareType", 5).putExtra("BainuShareWebPageUri", "https://news.example/a1")
                .putExtra("BainuShareThumbUri", "https://news.example/a1.png").putExtra("BainuShareTitle", "Spring fair")
                .putExtra("BainuShareDescription", "All week").putExtra("BainuScene", 1).putExtra("BainuShareAppName", "News");
        Screen screen = start(com.solranor.im.bainuSdk.BNEntryActivity.class, share);
        java.util.List<JSONObject> inbox = Jobs.forwardedTo(screen, "Batbayar", OTHER);
        Jobs.await(() -> inbox.size() == 1);
        assertEquals(5, inbox.get(0).optInt("mt"));
        JSONObject card = new JSONObject(inbox.get(0).optString("mc"));
        assertEquals("https://news.example/a1", card.getString("u"));
        assertEquals("Spring fair", card.getString("t"));
        // with the page's description and picture the card shows
        assertEquals("All week", card.getString("d"));
        assertEquals("https://news.example/a1.png", card.getString("i"));
    }
}
