package com.solranor.im.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.solranor.im.testing.Jobs.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solranor.im.R;
import com.solranor.im.activities.FavouriteActivity;
import com.solranor.im.activities.VoteDetailActivity;
import com.solranor.im.activities.VoteListActivity;
import com.solranor.im.activities.WebActivity;
import com.solranor.im.helper.AccountManager;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubserver.ArticlesEndpoints;
import stubserver.StubServer;

/**
 * The articles area's jobs through the screens the Me and square tabs open, against the stub
 * server: votes (list, detail, vote, forward to a friend, a group vote shared to its group, compose with its options),
 * an image block replaced from the material library, the block menu's styles of a paragraph (colour, background, size,
 * line space, alignment) and its moves, a text-and-picture block's picture, the notebook, favourites,
 * the websites grid, music (hot list, search, a singer's songs), my published articles (list, delete) and the
 * articles feed's next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ArticlesJobsTest {
    private static final long ME = 201;
    private static final long OTHER = 202;

    @Rule
    public final TestRule server = Jobs.server();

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

    /** A tap on the vertical widgets, which take clicks from their gesture detector, not performClick. */
    private static void tap(int id) {
        java.util.List<android.view.View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                touch(view);
                return;
            }
        }
        throw new IllegalStateException("no view of id " + id + " on screen: " + Screen.texts());
    }

    private static android.view.View find(int id) {
        java.util.List<android.view.View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            android.view.View view = roots.get(i).findViewById(id);
            if (view != null && view.isShown()) return view;
        }
        throw new IllegalStateException("no view of id " + id + " on screen: " + Screen.texts());
    }

    private static void touch(android.view.View view) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /** A tap on the top-most shown view whose text is the given one (the dialogs' vertical buttons). */
    private static void tapText(String text) {
        java.util.List<android.view.View> roots = Screen.roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
            roots.get(i).findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
            if (found.isEmpty()) {
                java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>();
                queue.add(roots.get(i));
                while (!queue.isEmpty() && found.isEmpty()) {
                    android.view.View v = queue.poll();
                    if (v.isShown() && v instanceof com.solranor.widgets.VerticalTextView
                            && text.contentEquals(((com.solranor.widgets.VerticalTextView) v).getText())) found.add(v);
                    if (v instanceof android.view.ViewGroup) {
                        for (int c = 0; c < ((android.view.ViewGroup) v).getChildCount(); c++) queue.add(((android.view.ViewGroup) v).getChildAt(c));
                    }
                }
            }
            if (!found.isEmpty()) {
                android.view.View view = found.get(0);
                // a list row's label: the row takes the click (a label that is itself the row takes the touch)
                android.view.View row = view;
                while (row.getParent() instanceof android.view.View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
                    row = (android.view.View) row.getParent();
                }
                if (row != view && row.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                    row.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
                float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getDoubleTapTimeout() + 50));
                return;
            }
        }
        throw new IllegalStateException("nothing on screen shows " + text + ": " + Screen.texts());
    }

    private static boolean shown(String text) {
        for (String shown : Screen.texts()) {
            if (shown.contains(text)) return true;
        }
        return false;
    }

    /** Starts an activity the way the Me tab's rows do (ActivityLauncher.start with the row's extras). */
    private static Screen open(Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extras != null) intent.putExtras(extras);
        RuntimeEnvironment.getApplication().startActivity(intent);
        Screen screen = new Screen().follow();
        assertTrue(cls.isInstance(screen.activity()));
        return screen;
    }

    /** The app's start, signed in, on a device that has seen the guide and synced: the tabs. */
    private static Screen start() throws Exception {
        signIn();
        com.solranor.im.helper.SettingHelper.saveGuidePage("8.0.0");
        com.solranor.im.helper.PropertyStore.setFlag("data_sync_1", true);
        Screen screen = Screen.launch();
        for (android.view.View root : Screen.roots()) {
            if (root.findViewById(R.id.a0) != null && root.findViewById(R.id.a0).isShown()) {
                screen.click(R.id.a0);
                break;
            }
        }
        assertTrue(String.valueOf(screen.activity()), screen.follow().activity() instanceof com.solranor.im.activities.TabActivity);
        return screen;
    }

    /** From the app's start, the square tab's row of that label. */
    private static Screen squareRow(int label) throws Exception {
        Screen screen = start();
        screen.click(R.id.r6);
        await(() -> shown(RuntimeEnvironment.getApplication().getString(label)));
        return screen.click(RuntimeEnvironment.getApplication().getString(label));
    }

    /** From the app's start, the Me tab's row of that label. */
    private static Screen meRow(int label) throws Exception {
        Screen screen = start();
        tap(R.id.o6);
        // the Me tab's menu runs across the screen: scrolled to its end, its last rows show
        await(() -> shown(RuntimeEnvironment.getApplication().getString(R.string.Zb)));
        scrollToEnd(screen.activity());
        await(() -> shown(RuntimeEnvironment.getApplication().getString(label)));
        screen.click(RuntimeEnvironment.getApplication().getString(label));
        return screen;
    }

    /** Scrolls the screen's first list back to its first row. */
    private static void scrollToStart(Activity activity) {
        Jobs.find(activity.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the screen's lists to their last rows. */
    private static void scrollToEnd(Activity activity) {
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>(Collections.singletonList(activity.getWindow().getDecorView()));
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof androidx.recyclerview.widget.RecyclerView && v.isShown()) {
                androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) v;
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            } else if (v instanceof android.view.ViewGroup) {
                for (int c = 0; c < ((android.view.ViewGroup) v).getChildCount(); c++) views.add(((android.view.ViewGroup) v).getChildAt(c));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The article editor's list of blocks (its ContentAdapter's list). */
    private static androidx.recyclerview.widget.RecyclerView editorBlocks() {
        androidx.recyclerview.widget.RecyclerView blocks = null;
        for (android.view.View v : Screen.roots()) {
            java.util.ArrayDeque<android.view.View> queue = new java.util.ArrayDeque<>(Collections.singletonList(v));
            while (!queue.isEmpty()) {
                android.view.View c = queue.poll();
                if (c instanceof androidx.recyclerview.widget.RecyclerView
                        && ((androidx.recyclerview.widget.RecyclerView) c).getAdapter() instanceof com.solranor.im.adapters.ContentAdapter) blocks = (androidx.recyclerview.widget.RecyclerView) c;
                if (c instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) c).getChildCount(); i++) queue.add(((android.view.ViewGroup) c).getChildAt(i));
            }
        }
        return blocks;
    }

    /** From the start, the editor of my article being edited (Me tab, links, my articles, the article). */
    private static Screen editDraft(String title) throws Exception {
        Screen screen = meRow(R.string.na);
        screen.click(R.id.o3);
        await(() -> shown(title));
        screen.click(title);
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.ComposePostActivity);
        await(() -> shown(title));
        return screen;
    }

    /** An article without a tag is not saved: the editor says so and sends nothing. */
    @Test
    public void articleWithoutATagIsNotSaved() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray(), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        tap(R.id.E7);
        write(screen.follow(), "Spring rain");
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> shown(RuntimeEnvironment.getApplication().getString(R.string.b3)));
        assertEquals("Spring", ArticlesEndpoints.draft(ME, id).getString("title"));
    }

    @Test
    public void materialLibraryDeletesAChosenImage() throws Exception {
        int kept = ArticlesEndpoints.addImage(ME, "https://img.example/a.png", 300, 200);
        int dropped = ArticlesEndpoints.addImage(ME, "https://img.example/b.png", 300, 200);
        // the Me tab's links row, then the image materials
        Screen screen = meRow(R.string.na);
        screen.click(R.id.n3);
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.ImageMaterialActivity);
        androidx.recyclerview.widget.RecyclerView grid = screen.activity().findViewById(R.id.H5);
        await(() -> grid.getAdapter().getItemCount() == 3);
        // the right button turns choosing on (the add tile goes); the newest image, chosen, is deleted
        touch(screen.activity().findViewById(R.id.A0));
        await(() -> grid.getAdapter().getItemCount() == 2);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        touch(screen.activity().findViewById(R.id.f0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> !ArticlesEndpoints.imagesOf(ME).keySet().contains(dropped));
        assertTrue(ArticlesEndpoints.imagesOf(ME).keySet().contains(kept));
        await(() -> grid.getAdapter().getItemCount() == 1);
    }

    /** The editor's image-group button: pictures chosen in the material library make one block, kept by the save. */
    @Test
    public void imageGroupChosenFromTheMaterialLibraryIsSavedInTheDraft() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        ArticlesEndpoints.addImage(ME, "https://img.example/a.png", 300, 200);
        ArticlesEndpoints.addImage(ME, "https://img.example/b.png", 300, 200);
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        scrollToEnd(screen.activity());
        tap(R.id.W);
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ImageMaterialActivity);
        androidx.recyclerview.widget.RecyclerView grid = screen.activity().findViewById(R.id.H5);
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.findViewHolderForAdapterPosition(2) != null);
        // both images chosen (the first tile adds a picture), then the right button hands them back
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> grid.findViewHolderForAdapterPosition(2) != null);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        touch(screen.activity().findViewById(R.id.A0));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ComposePostActivity);
        // the block shows the two pictures
        await(() -> Jobs.view(R.id.t7) != null && ((androidx.recyclerview.widget.RecyclerView) Jobs.view(R.id.t7)).getAdapter().getItemCount() == 2);
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> ArticlesEndpoints.draft(ME, id).optJSONArray("content").length() == 2);
        JSONObject group = ArticlesEndpoints.draft(ME, id).getJSONArray("content").getJSONObject(1);
        assertEquals(group.toString(), 3, group.getInt("t"));
        assertEquals(group.toString(), 2, group.getJSONArray("c").length());
    }

    /** An image group of two pictures shows both in its block, one under the other (the block's cells of R.dimen.u0). */
    @Test
    public void draftImageGroupShowsBothItsPictures() throws Exception {
        long id = paragraphDraft();
        ArticlesEndpoints.draft(ME, id).getJSONArray("content").put(new JSONObject().put("t", 3).put("c", new JSONArray()
                .put(new JSONObject().put("u", "https://img.example/a.png").put("w", 300).put("h", 200))
                .put(new JSONObject().put("u", "https://img.example/b.png").put("w", 300).put("h", 200))));
        editDraft("Spring");
        androidx.recyclerview.widget.RecyclerView group = (androidx.recyclerview.widget.RecyclerView) find(R.id.t7);
        assertEquals(2, group.getChildCount());
        android.view.View first = group.getChildAt(0), second = group.getChildAt(1);
        assertTrue(first.getBottom() + " over " + second.getTop(), first.getBottom() <= second.getTop() && second.getBottom() <= group.getHeight());
    }

    /** The device's own files. */
    @org.junit.Rule
    public org.junit.rules.TemporaryFolder folder = new org.junit.rules.TemporaryFolder();

    @Test
    public void draftIsEditedTaggedSavedAndPublished() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 7).put("name", "Culture"));
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        await(() -> shown("Nature"));
        // a new title through the vertical editor
        tap(R.id.E7);
        write(screen.follow(), "Spring rain");
        // a second tag from the tag picker (the tags row; a tag itself offers its removal)
        ((android.view.View) find(R.id.B9).getParent()).performClick();
        screen.follow();
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.PostTagGetterActivity);
        await(() -> shown("Culture"));
        screen.click("Culture");
        await(() -> shown("Culture") && screen.activity() instanceof com.solranor.im.activities.ComposePostActivity);
        // the right menu's save (a finished screen's window stays in Robolectric: the editor's own button)
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> "Spring rain".equals(ArticlesEndpoints.draft(ME, id).optString("title")));
        assertEquals(new JSONArray().put(5).put(7).toString(), ArticlesEndpoints.draft(ME, id).getJSONArray("categories").toString());
        // publish: saved, then the reader shows it; its menu puts it out under the media account
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Ma));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.PostDetailActivity);
        await(() -> shown("The grass came back early this year."));
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.P2));
        await(() -> ArticlesEndpoints.published(id) != null);
        assertEquals("Spring rain", ArticlesEndpoints.published(id).getString("title"));
        assertEquals(1, ArticlesEndpoints.published(id).getLong("mediaID"));
    }

    /** The editor's media account row picks another of my media accounts, which the row then shows and the saved draft carries. */
    @Test
    public void draftIsMovedToAnotherMediaAccountPicked() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.addMedia(2, "Horse Daily");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        tap(R.id.x7);
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.PlatformListActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Horse Daily") != null);
        screen.click("Horse Daily");
        // the editor's own row shows the account picked (the picker's window stays in Robolectric)
        await(() -> screen.activity() instanceof com.solranor.im.activities.ComposePostActivity
                && withText(screen.activity().getWindow().getDecorView(), "Horse Daily") != null);
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> ArticlesEndpoints.draft(ME, id).optLong("mediaID") == 2);
    }

    /** A tag of the draft, tapped in the editor, offers its removal; the saved draft no longer carries it. */
    @Test
    public void draftTagIsRemovedFromItsMenu() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 7).put("name", "Culture"));
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5).put(7), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        await(() -> shown("Nature"));
        tapText("Nature");
        tapText(RuntimeEnvironment.getApplication().getString(R.string.V8));
        await(() -> !shown("Nature"));
        savedFromTheMenu(screen, id);
        assertEquals(ArticlesEndpoints.draft(ME, id).toString(), new JSONArray().put(7).toString(),
                String.valueOf(ArticlesEndpoints.draft(ME, id).optJSONArray("categories")));
    }

    /** The editor's menu saves the draft of that id; waits for the server's new copy. */
    private static void savedFromTheMenu(Screen screen, long id) throws Exception {
        JSONObject before = ArticlesEndpoints.draft(ME, id);
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        Jobs.await(() -> ArticlesEndpoints.draft(ME, id) != before);
    }

    /** The allow-comments box (its word says so), tapped, turns comments off; the saved draft carries it. */
    @Test
    public void draftCommentsAreTurnedOffFromItsAllowCommentsBox() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        scrollToEnd(screen.activity());
        // a finger on the box: its row takes the touch where the box shows
        android.view.View box = find(R.id.Z0), row = box;
        // the box says what it allows
        assertEquals(Jobs.text(R.string.f6), String.valueOf(((android.widget.CheckBox) box).getText()));
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        int[] at = new int[2], rowAt = new int[2];
        box.getLocationInWindow(at);
        row.getLocationInWindow(rowAt);
        float x = at[0] - rowAt[0] + box.getWidth() / 2f, y = at[1] - rowAt[1] + box.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((android.widget.CheckBox) find(R.id.Z0)).isChecked());
        savedFromTheMenu(screen, id);
        assertFalse(ArticlesEndpoints.draft(ME, id).toString(), ArticlesEndpoints.draft(ME, id).getBoolean("canComment"));
    }

    /** The origin-link row opens the input screen; the link written there shows in the row and is saved. */
    @Test
    public void draftOriginLinkIsWrittenInItsInputScreen() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        scrollToEnd(screen.activity());
        tap(R.id.w7);
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.HorizontalInputActivity);
        android.widget.EditText link = (android.widget.EditText) Jobs.view(R.id.O3);
        link.setText("https://steppe.example/spring");
        // the screen's one line: the keyboard's enter key writes no line break into the link
        link.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        link.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        assertEquals("https://steppe.example/spring", link.getText().toString());
        touch(screen.activity().findViewById(R.id.A0));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ComposePostActivity && shown("https://steppe.example/spring"));
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> "https://steppe.example/spring".equals(ArticlesEndpoints.draft(ME, id).optString("originUrl")));
    }

    /** A draft with three tags: each shows in the tags grid, whose tap says three is the most and opens no tag picker. */
    @Test
    public void draftWithThreeTagsOpensNoTagPicker() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        for (int tag = 5; tag <= 7; tag++) ArticlesEndpoints.categories.add(new JSONObject().put("id", tag).put("name", "Tag" + tag));
        ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5).put(6).put(7), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        // each of the three tags shows in the grid
        await(() -> shown("Tag5") && shown("Tag6") && shown("Tag7"));
        // the grid's own click (a finger on it lands on its list or a tag; accessibility activates the grid)
        find(R.id.B9).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.g2), String.valueOf(((com.solranor.widgets.VerticalTextView)
                org.robolectric.shadows.ShadowToast.getLatestToast().getView().findViewById(R.id.U9)).getText()));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ComposePostActivity);
    }

    /**
     * The block menu's last item deletes the tapped block, confirmed; the draft's only block gone, saving it asks for
     * a body instead and sends nothing.
     */
    @Test
    public void draftBlockIsDeletedFromItsMenu() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        tapText("The grass came back early this year.");
        androidx.recyclerview.widget.RecyclerView items = Jobs.view(R.id.I).findViewById(R.id.recycler_view);
        await(() -> items.getAdapter().getItemCount() > 0);
        // the menu's items run on past its edge: its last one, the delete
        items.scrollToPosition(items.getAdapter().getItemCount() - 1);
        await(() -> items.findViewHolderForAdapterPosition(items.getAdapter().getItemCount() - 1) != null);
        items.findViewHolderForAdapterPosition(items.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.H).performClick();
        await(() -> shown(RuntimeEnvironment.getApplication().getString(R.string.R1)));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> !shown("The grass came back early this year."));
        JSONObject before = ArticlesEndpoints.draft(ME, id);
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> shown(RuntimeEnvironment.getApplication().getString(R.string.Y2)));
        assertTrue(ArticlesEndpoints.draft(ME, id) == before);
    }

    /** An image block's menu, its first item: a picture chosen in the material library takes the block's place, kept by the save. */
    @Test
    public void draftImageBlockIsReplacedFromTheMaterialLibrary() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        ArticlesEndpoints.addImage(ME, "https://img.example/b.png", 300, 200);
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        ArticlesEndpoints.draft(ME, id).getJSONArray("content").put(new JSONObject().put("t", 2)
                .put("c", new JSONObject().put("u", "https://img.example/a.png").put("w", 300).put("h", 200)));
        Screen screen = editDraft("Spring");
        // the image block tapped: its menu
        androidx.recyclerview.widget.RecyclerView list = editorBlocks();
        int at = 0;
        while (list.getAdapter().getItemViewType(at) != com.solranor.im.adapters.ContentAdapter.TYPE_IMAGE) at++;
        int image = at;
        list.scrollToPosition(image);
        await(() -> list.findViewHolderForAdapterPosition(image) != null);
        list.findViewHolderForAdapterPosition(image).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView items = Jobs.view(R.id.I).findViewById(R.id.recycler_view);
        await(() -> items.findViewHolderForAdapterPosition(0) != null);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.H).performClick();
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ImageMaterialActivity);
        androidx.recyclerview.widget.RecyclerView grid = screen.activity().findViewById(R.id.H5);
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        touch(screen.activity().findViewById(R.id.A0));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ComposePostActivity);
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> ArticlesEndpoints.draft(ME, id).toString().contains("b.png"));
        JSONObject saved = ArticlesEndpoints.draft(ME, id).getJSONArray("content").getJSONObject(1);
        assertEquals(saved.toString(), 2, saved.getInt("t"));
        assertEquals(saved.toString(), "https://img.example/b.png", saved.getJSONObject("c").getString("u"));
    }

    /**
     * The paragraph of that text tapped in the editor, then its block menu's item of that type (PostBlockMenu.TYPE_*):
     * the menu's panel K5 shows, the view of that id in front in it with a size, drawn as the screen shows it.
     */
    private static android.view.View blockMenuPanel(String paragraph, int type, int panel) throws Exception {
        tapText(paragraph);
        return blockMenuPanel(type, panel);
    }

    /** The block menu already shown: its item of that type, the view of that id in front in its panel, drawn. */
    private static android.view.View blockMenuPanel(int type, int panel) throws Exception {
        androidx.recyclerview.widget.RecyclerView items = Jobs.view(R.id.I).findViewById(R.id.recycler_view);
        await(() -> items.getAdapter().getItemCount() > 0);
        int at = 0;
        while (items.getAdapter().getItemId(at) != type) at++;
        int item = at;
        items.scrollToPosition(item);
        await(() -> items.findViewHolderForAdapterPosition(item) != null);
        items.findViewHolderForAdapterPosition(item).itemView.findViewById(R.id.H).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup panels = (android.view.ViewGroup) find(R.id.K5);
        android.view.View front = panels.getChildAt(panels.getChildCount() - 1);
        assertEquals("the panel in front of " + panels.getChildCount(), panel, front == null ? android.view.View.NO_ID : front.getId());
        assertTrue(front.getWidth() + "x" + front.getHeight(), front.getWidth() > 0 && front.getHeight() > 0);
        // the seek bar and the alignment views place their marks as they are drawn
        android.view.View window = panels.getRootView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return front;
    }

    /** A finger's tap at (x, y) of the view, landing on its window where the view shows: the view on top there takes it. */
    private static void fingerAt(android.view.View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        android.view.View window = view.getRootView();
        long now = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The style the saved draft's first block carries (its keys are hidden: one blank key, the last value written). */
    private static Object savedStyle(long id) throws Exception {
        JSONObject block = ArticlesEndpoints.draft(ME, id).getJSONArray("content").getJSONObject(0);
        return block.has("s") && block.getJSONObject("s").has("") ? block.getJSONObject("s").get("") : block.toString();
    }

    private static long paragraphDraft(String... paragraphs) throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.categories.add(new JSONObject().put("id", 5).put("name", "Nature"));
        return ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png", new JSONArray().put(5), paragraphs);
    }

    /** A paragraph's colour item: the colour grid in front in the menu; a swatch tapped there (red) is the colour saved. */
    @Test
    public void draftParagraphsColourIsPickedFromTheBlockMenusGrid() throws Exception {
        long id = paragraphDraft("The grass came back early this year.");
        Screen screen = editDraft("Spring");
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView)
                blockMenuPanel("The grass came back early this year.", com.solranor.im.components.PostBlockMenu.TYPE_COLOR, R.id.n1);
        // the menu's items stand side by side: the one before the colour item shows beside it
        androidx.recyclerview.widget.RecyclerView items = Jobs.view(R.id.I).findViewById(R.id.recycler_view);
        assertTrue(items.getWidth() + " wide", items.findViewHolderForAdapterPosition(1) != null);
        android.view.View red = grid.findViewHolderForAdapterPosition(10).itemView;
        assertTrue(red.getWidth() + "x" + red.getHeight() + " in " + grid.getHeight(), red.getHeight() > 0 && red.getHeight() < grid.getHeight() / 5);
        fingerAt(red, red.getWidth() / 2f, red.getHeight() / 2f);
        savedFromTheMenu(screen, id);
        assertEquals("f12d33", savedStyle(id));
    }

    /** A paragraph's block menu: the button beside its strip of items, with its picture, brings the strip's next items in. */
    @Test
    public void draftParagraphsBlockMenuStripShowsItsNextItemsFromItsButton() throws Exception {
        paragraphDraft("The grass came back early this year.");
        editDraft("Spring");
        tapText("The grass came back early this year.");
        com.solranor.im.components.BaseListView strip = (com.solranor.im.components.BaseListView) Jobs.view(R.id.I);
        await(() -> strip.getLastVisiblePosition() > 0);
        int last = strip.getLastVisiblePosition();
        android.widget.ImageButton next = (android.widget.ImageButton) find(R.id.J);
        assertTrue("the button shows its picture", next.getDrawable() != null && next.getWidth() > 0);
        fingerAt(next, next.getWidth() / 2f, next.getHeight() / 2f);
        await(() -> strip.getLastVisiblePosition() > last);
    }

    /** A paragraph's background item: the grid's first swatch, no colour, saves the background white (a text colour's would be grey). */
    @Test
    public void draftParagraphsBackgroundWithNoColourIsSavedWhite() throws Exception {
        long id = paragraphDraft("The grass came back early this year.");
        Screen screen = editDraft("Spring");
        androidx.recyclerview.widget.RecyclerView grid = (androidx.recyclerview.widget.RecyclerView)
                blockMenuPanel("The grass came back early this year.", com.solranor.im.components.PostBlockMenu.TYPE_BACKGROUND, R.id.n1);
        android.view.View none = grid.findViewHolderForAdapterPosition(0).itemView;
        fingerAt(none, none.getWidth() / 2f, none.getHeight() / 2f);
        savedFromTheMenu(screen, id);
        assertEquals("ffffff", savedStyle(id));
    }

    /** A paragraph's size item: the seek bar in front; its first mark, touched a little right of its centre, is the smallest size (0), saved. */
    @Test
    public void draftParagraphsSizeIsSetOnTheBlockMenusSeekBar() throws Exception {
        long id = paragraphDraft("The grass came back early this year.");
        Screen screen = editDraft("Spring");
        android.view.View bar = blockMenuPanel("The grass came back early this year.", com.solranor.im.components.PostBlockMenu.TYPE_SIZE, R.id.k2);
        // the marks lie a step apart from the bar's left padding on; a third of a step past the first is nearest it
        float step = (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 4f;
        fingerAt(bar, bar.getPaddingLeft() + step / 3, bar.getHeight() / 2f);
        savedFromTheMenu(screen, id);
        assertEquals(0, savedStyle(id));
    }

    /** A paragraph's line space item: the seek bar in front; its middle mark is line space 2, saved. */
    @Test
    public void draftParagraphsLineSpaceIsSetOnTheBlockMenusSeekBar() throws Exception {
        long id = paragraphDraft("The grass came back early this year.");
        Screen screen = editDraft("Spring");
        android.view.View bar = blockMenuPanel("The grass came back early this year.", com.solranor.im.components.PostBlockMenu.TYPE_LINE_SPACE, R.id.k2);
        fingerAt(bar, bar.getWidth() / 2f, bar.getHeight() / 2f);
        savedFromTheMenu(screen, id);
        assertEquals(2, savedStyle(id));
    }

    /** A paragraph's alignment item: the text alignment picker in front; its first row's third mark (right, 2) is saved. */
    @Test
    public void draftParagraphsAlignmentIsPickedInTheBlockMenu() throws Exception {
        long id = paragraphDraft("The grass came back early this year.");
        Screen screen = editDraft("Spring");
        android.view.View picker = blockMenuPanel("The grass came back early this year.", com.solranor.im.components.PostBlockMenu.TYPE_ALIGN, R.id.G9);
        // the marks are 48dp squares, three in a row with equal gaps, two rows with equal gaps
        int size = (int) (48 * picker.getResources().getDisplayMetrics().density);
        int hgap = (picker.getWidth() - size * 3) / 4, vgap = (picker.getHeight() - size * 2) / 3;
        fingerAt(picker, hgap * 3 + size * 2 + size / 2f, vgap + size / 2f);
        savedFromTheMenu(screen, id);
        assertEquals(2, savedStyle(id));
    }

    /**
     * A picture's alignment item shows four marks (the fourth, expand to height, only for a picture); an image group's
     * after it shows three: the third, tapped at its centre, is the alignment saved (2).
     */
    @Test
    public void imageGroupsAlignmentIsPickedAfterAPicturesAlignment() throws Exception {
        long id = paragraphDraft();
        JSONObject picture = new JSONObject().put("u", "https://img.example/a.png").put("w", 300).put("h", 200);
        ArticlesEndpoints.draft(ME, id).getJSONArray("content")
                .put(new JSONObject().put("t", 3).put("c", new JSONArray().put(picture).put(picture)))
                .put(new JSONObject().put("t", 2).put("c", picture));
        Screen screen = editDraft("Spring");
        for (int block : new int[]{R.id.s7, R.id.t7}) {
            android.view.View row = find(block);
            while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            blockMenuPanel(com.solranor.im.components.PostBlockMenu.TYPE_ALIGN, R.id.u3);
        }
        android.view.View marks = find(R.id.u3);
        int size = androidx.core.content.ContextCompat.getDrawable(marks.getContext(), R.drawable.vj).getIntrinsicWidth();
        int gap = (marks.getWidth() - size * 3) / 4;
        fingerAt(marks, gap * 3 + size * 2 + size / 2f, marks.getHeight() / 2f);
        savedFromTheMenu(screen, id);
        assertEquals(2, savedStyle(id));
    }

    /** A paragraph's move item: the move panel in front; forward twice, then back once, the first of three is saved second. */
    @Test
    public void draftParagraphIsMovedFromTheBlockMenu() throws Exception {
        long id = paragraphDraft("First of spring.", "Second of spring.", "Third of spring.");
        Screen screen = editDraft("Spring");
        blockMenuPanel("First of spring.", com.solranor.im.components.PostBlockMenu.TYPE_OPACITY, R.id.M);
        for (int button : new int[]{R.id.L, R.id.L, R.id.K}) {
            android.view.View view = find(button);
            fingerAt(view, view.getWidth() / 2f, view.getHeight() / 2f);
        }
        savedFromTheMenu(screen, id);
        JSONArray content = ArticlesEndpoints.draft(ME, id).getJSONArray("content");
        assertEquals(content.toString(), "Second of spring.|First of spring.|Third of spring.",
                content.getJSONObject(0).getString("c") + "|" + content.getJSONObject(1).getString("c") + "|" + content.getJSONObject(2).getString("c"));
    }

    /** A text-and-picture block's first menu item: the extra panel in front; its picture button's pick in the material library is the block's picture, saved. */
    @Test
    public void draftTextAndPictureBlocksPictureIsPickedFromTheBlockMenusExtraPanel() throws Exception {
        long id = paragraphDraft();
        ArticlesEndpoints.addImage(ME, "https://img.example/b.png", 300, 200);
        ArticlesEndpoints.draft(ME, id).getJSONArray("content").put(new JSONObject().put("t", 1).put("c", new JSONObject()
                .put("t", "Horses by the river.").put("i", new JSONObject().put("u", "https://img.example/a.png").put("w", 300).put("h", 200))));
        Screen screen = editDraft("Spring");
        blockMenuPanel("Horses by the river.", com.solranor.im.components.PostBlockMenu.TYPE_ACTION, R.id.n8);
        android.view.View picture = find(R.id.m8);
        fingerAt(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ImageMaterialActivity);
        androidx.recyclerview.widget.RecyclerView grid = screen.activity().findViewById(R.id.H5);
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        touch(screen.activity().findViewById(R.id.A0));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ComposePostActivity);
        savedFromTheMenu(screen, id);
        JSONObject saved = ArticlesEndpoints.draft(ME, id).getJSONArray("content").getJSONObject(0);
        assertEquals(saved.toString(), "https://img.example/b.png", saved.getJSONObject("c").getJSONObject("i").getString("u"));
        assertEquals(saved.toString(), "Horses by the river.", saved.getJSONObject("c").getString("t"));
    }

    /** A text-and-picture block shows its picture at the picture's ratio (300x200), in the place its text leaves for it. */
    @Test
    public void draftTextAndPictureBlocksPictureShowsAtItsRatioInItsText() throws Exception {
        long id = paragraphDraft();
        ArticlesEndpoints.draft(ME, id).getJSONArray("content").put(new JSONObject().put("t", 1).put("c", new JSONObject()
                .put("t", "Horses by the river.").put("i", new JSONObject().put("u", "https://img.example/a.png").put("w", 300).put("h", 200))));
        editDraft("Spring");
        com.solranor.widgets.VerticalRichTextView text = (com.solranor.widgets.VerticalRichTextView) find(R.id.F9);
        android.view.ViewGroup box = (android.view.ViewGroup) find(R.id.q1);
        android.view.View picture = box.getChildAt(box.getChildCount() - 1);
        assertTrue(picture.getWidth() + "x" + picture.getHeight(), picture.getHeight() > 0 && Math.abs(picture.getWidth() * 2 - picture.getHeight() * 3) <= 3);
        int[] in = new int[2], at = new int[2];
        text.getLocationInWindow(in);
        picture.getLocationInWindow(at);
        android.graphics.Rect hole = text.getEmptyRect();
        hole.offset(in[0], in[1]);
        assertEquals(hole.toShortString(), new android.graphics.Rect(at[0], at[1], at[0] + picture.getWidth(), at[1] + picture.getHeight()), hole);
    }

    /** A paragraph's editor, opened from the article editor's block menu, takes in a note picked from the notebook. */
    @Test
    public void paragraphEditorImportsANoteFromTheNotebook() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        com.solranor.im.model.Notebook.insert("Felt prices rose");
        Screen screen = editDraft("Spring");
        tapText("The grass came back early this year.");
        // the block menu's first item: the paragraph's editor (the edit button o8 is in the panel of a text-and-picture block's menu)
        androidx.recyclerview.widget.RecyclerView items = Jobs.view(R.id.I).findViewById(R.id.recycler_view);
        await(() -> items.findViewHolderForAdapterPosition(0) != null);
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.H).performClick();
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.VerticalInputActivity);
        // the import row opens the notebook to pick from
        screen.press(screen.activity().findViewById(R.id.q0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.NoteBookActivity);
        await(() -> shown("Felt prices rose"));
        tapText("Felt prices rose");
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.VerticalInputActivity);
        CharSequence text = ((com.solranor.verticalwidget.VerticalTextAppearanceEditText) screen.activity().findViewById(R.id.J1)).getText();
        assertTrue(String.valueOf(text), String.valueOf(text).contains("Felt prices rose"));
    }

    /** My articles (the Me tab's links), more than a page of drafts: swiped to its end, the list loads the oldest. */
    @Test
    public void myArticlesSwipedToTheEndLoadTheNextPage() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.addDraft(ME, 1, "First draft", "Oldest", "", new JSONArray(), "Text.");
        for (int i = 2; i <= 21; i++) {
            ArticlesEndpoints.addDraft(ME, 1, "Draft " + i, "Later", "", new JSONArray(), "Text.");
        }
        Screen screen = meRow(R.string.na);
        screen.click(R.id.o3);
        await(() -> shown("Draft 21"));
        Jobs.swipeToEndUntil("Draft 21", "First draft");
    }

    /** The editor's menu deletes the saved draft, confirmed: off the server and off my articles list. */
    @Test
    public void draftIsDeletedFromTheEditorsMenu() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        long id = ArticlesEndpoints.addDraft(ME, 1, "Spring", "Grass again", "https://img.example/cover.png",
                new JSONArray().put(5), "The grass came back early this year.");
        Screen screen = editDraft("Spring");
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.V8));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> ArticlesEndpoints.draft(ME, id) == null);
        // the list of my articles drops its row (the finished editor's window stays in Robolectric)
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.PostListActivity
                && withText(screen.activity().getWindow().getDecorView(), "Spring") == null);
    }

    /** My articles' "+" opens the editor on a new article: saved blank, it asks for a title and sends nothing. */
    @Test
    public void myArticlesPlusOpensANewArticle() throws Exception {
        java.util.concurrent.atomic.AtomicBoolean saved = new java.util.concurrent.atomic.AtomicBoolean();
        StubServer.register("/service/external/save_editing_article", call -> {
            saved.set(true);
            return new JSONObject();
        });
        Screen screen = meRow(R.string.na);
        screen.click(R.id.o3);
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.PostListActivity);
        touch(screen.activity().findViewById(R.id.A0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ComposePostActivity);
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Na));
        await(() -> shown(RuntimeEnvironment.getApplication().getString(R.string.c3)));
        assertFalse(saved.get());
    }

    @Test
    public void articlesFeedShowsTheSubscribedAccountsArticles() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.addArticle(1, "Rain reaches the capital", "https://news.example/rain");
        ArticlesEndpoints.addMedia(2, "Horse Daily");
        ArticlesEndpoints.addArticle(2, "Naadam results", "https://horse.example/naadam");
        ArticlesEndpoints.subscribe(ME, 1);
        // the square tab's articles row opens the feed (ArticleFragment) in the tabs' screen
        squareRow(R.string.a7);
        await(() -> shown("Rain reaches the capital"));
        assertFalse(shown("Naadam results"));
    }

    /** A feed row's cover shows with its title and summary under it (the cover took the row's width, the texts had none). */
    @Test
    public void articlesFeedShowsATitleAndSummaryUnderTheCover() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        long id = ArticlesEndpoints.addArticle(1, "Rain reaches the capital", "https://news.example/rain");
        ArticlesEndpoints.published(id).put("cover", Jobs.storedPicture("rain.png", 0xff3366cc)).put("summary", "Grass again");
        ArticlesEndpoints.subscribe(ME, 1);
        Screen screen = squareRow(R.string.a7);
        await(() -> Jobs.pictureShows(screen.activity().getWindow().getDecorView(), R.id.d4));
        // a frame drawn as on a device (Robolectric draws none): the row gives the summary the lines its title leaves
        find(R.id.Tc).getViewTreeObserver().dispatchOnDraw();
        android.graphics.Rect cover = new android.graphics.Rect(), shown = new android.graphics.Rect();
        find(R.id.d4).getGlobalVisibleRect(cover);
        for (int id2 : new int[]{R.id.Tc, R.id.sc}) {
            android.view.View text = find(id2);
            assertTrue(text.getWidth() + "x" + text.getHeight(), text.getGlobalVisibleRect(shown)
                    && shown.width() == text.getWidth() && shown.height() == text.getHeight() && shown.top >= cover.bottom);
        }
    }

    /** The articles feed shows 20 articles; swiped to its end, it shows the older ones. */
    @Test
    public void articlesFeedLoadsOlderArticlesAtItsEnd() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        for (int i = 1; i <= 21; i++) ArticlesEndpoints.addArticle(1, "Story " + i, "https://news.example/" + i);
        ArticlesEndpoints.subscribe(ME, 1);
        Screen screen = squareRow(R.string.a7);
        await(() -> Screen.texts().contains("Story 21"));
        assertFalse(Screen.texts().contains("Story 1"));
        Jobs.swipeToEndUntil("Story 21", "Story 1");
    }

    /** The articles feed, with Steppe News (one article) subscribed and Horse Daily not. */
    private static Screen feedWithSteppeNewsSubscribed() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.addArticle(1, "Rain reaches the capital", "https://news.example/rain");
        ArticlesEndpoints.addMedia(2, "Horse Daily");
        ArticlesEndpoints.subscribe(ME, 1);
        return squareRow(R.string.a7);
    }

    /** The feed's accounts row ends with an item that opens the list of my media accounts. */
    @Test
    public void feedsAccountsItemOpensMyMediaAccounts() throws Exception {
        Screen screen = feedWithSteppeNewsSubscribed();
        androidx.recyclerview.widget.RecyclerView accounts = (androidx.recyclerview.widget.RecyclerView) find(R.id.C8);
        // its header, my one account, then the item after them
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getItemCount() > 2);
        accounts.scrollToPosition(2);
        await(() -> accounts.findViewHolderForAdapterPosition(2) != null);
        // the item shows its own art (E0, a picture), not the grey square of a missing picture (Ng, a shape)
        android.widget.ImageView art = accounts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.O);
        await(() -> art.getDrawable() != null);
        assertTrue(String.valueOf(art.getDrawable()), art.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        screen.click(accounts.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.PlatformListActivity);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Steppe News") != null);
        assertTrue(withText(screen.activity().getWindow().getDecorView(), "Horse Daily") == null);
    }

    /** The square tab shows the advert placed square across its top, over its list, which keeps the rest of the tab; tapped, it opens the advert's link and the server hears of the click. */
    @Test
    public void squareAdvertOpensItsLinkAndReportsTheClick() throws Exception {
        stubserver.StartEndpoints.ads.put(2, new JSONObject().put("position", 2).put("requestId", "r-7")
                .put("image", Jobs.storedPicture("ad.png", android.graphics.Color.TRANSPARENT))
                .put("link", new JSONObject().put("type", 0).put("value", "https://www.app.example/web/share/vote/id/7")));
        Screen screen = start();
        screen.click(R.id.r6);
        await(() -> Jobs.view(R.id.i) != null && Jobs.view(R.id.i).isShown() && Jobs.view(R.id.i).getWidth() > 0);
        android.view.View ad = Jobs.view(R.id.i);
        android.view.View list = Jobs.view(R.id.M2);
        assertTrue("advert " + ad.getWidth() + "x" + ad.getHeight() + ", list " + list.getWidth() + "x" + list.getHeight(),
                ad.getWidth() == ad.getHeight() && ad.getRight() <= list.getRootView().getWidth() && list.getWidth() > 0 && list.getHeight() > 0);
        screen.click(Jobs.view(R.id.j));
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof VoteDetailActivity);
        await(() -> stubserver.StartEndpoints.adActions.toString().equals("[{\"requestId\":\"r-7\",\"action\":\"click\"}]"));
    }

    /** The feed's row of accounts opens with its "latest" item: the whole timeline, other accounts' articles too. */
    @Test
    public void feedsLatestItemOpensTheWholeTimeline() throws Exception {
        Screen screen = feedWithSteppeNewsSubscribed();
        ArticlesEndpoints.addArticle(2, "Naadam results", "https://horse.example/naadam");
        androidx.recyclerview.widget.RecyclerView accounts = (androidx.recyclerview.widget.RecyclerView) find(R.id.C8);
        await(() -> accounts.getAdapter() != null && accounts.findViewHolderForAdapterPosition(0) != null);
        assertFalse(shown("Naadam results"));
        screen.click(accounts.findViewHolderForAdapterPosition(0).itemView);
        await(() -> shown("Naadam results") && shown("Rain reaches the capital"));
    }

    /** The feed's row of accounts not subscribed: an account's follow button subscribes to it, and the button goes. */
    @Test
    public void feedsFollowButtonSubscribesToTheAccount() throws Exception {
        Screen screen = feedWithSteppeNewsSubscribed();
        await(() -> shown("Horse Daily") && shown("Rain reaches the capital"));
        android.view.View name = withText(screen.activity().getWindow().getDecorView(), "Horse Daily");
        android.view.View follow = ((android.view.View) name.getParent().getParent()).findViewById(R.id.d3);
        screen.click(follow);
        await(() -> ArticlesEndpoints.subscribed(ME, 2) && !follow.isShown());
    }

    /** The feed's column of accounts not subscribed, two of them: both show in it, one under the other. */
    @Test
    public void feedsAccountsNotSubscribedShowOneUnderTheOther() throws Exception {
        ArticlesEndpoints.addMedia(3, "Camel Weekly");
        feedWithSteppeNewsSubscribed();
        await(() -> shown("Horse Daily") && shown("Rain reaches the capital"));
        assertTrue(Screen.texts().toString(), shown("Camel Weekly"));
    }

    /** A subscribed account with articles not read carries a badge; tapped, its page opens and the badge goes. */
    @Test
    public void accountsBadgeGoesOnceItsPageIsOpened() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        ArticlesEndpoints.addArticle(1, "Rain reaches the capital", "https://news.example/rain");
        ArticlesEndpoints.subscribe(ME, 1);
        Screen screen = squareRow(R.string.a7);
        androidx.recyclerview.widget.RecyclerView accounts = (androidx.recyclerview.widget.RecyclerView) find(R.id.C8);
        BooleanSupplier badged = () -> accounts.findViewHolderForAdapterPosition(1) != null
                && accounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.Sa).isShown();
        // the accounts run on past the screen's edge: scrolled to the first one
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getItemCount() > 1);
        accounts.scrollToPosition(1);
        await(badged);
        screen.click(accounts.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(screen.activity() instanceof WebActivity);
        await(() -> accounts.findViewHolderForAdapterPosition(1) != null && !badged.getAsBoolean());
        // the server keeps it seen: its accounts list no longer badges the account
        assertFalse(Jobs.post("/service/client/recently_media_accounts", "").getJSONArray("accounts").getJSONObject(0).getBoolean("badge"));
    }

    /** An article of a summary of many lines (the editor takes 500 characters and new lines): the reader's header reads from its title, whole on the first screen. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void articleOfALongSummaryShowsItsTitleOnTheFirstScreen() throws Exception {
        signIn();
        ArticlesEndpoints.addMedia(1, "Steppe News");
        StringBuilder summary = new StringBuilder();
        for (int i = 1; i <= 20; i++) summary.append("第").append(i).append("天，我们赶着羊群走到河边，草已经绿了。\n");
        long id = ArticlesEndpoints.addOwnArticle(ME, 1, "Spring on the steppe", summary.toString().trim(), "Horses graze by the river.");
        Bundle reader = new Bundle();
        reader.putLong("id", id);
        reader.putLong("platform", 1);
        reader.putInt("type", 0);
        Screen screen = open(com.solranor.im.activities.PostDetailActivity.class, reader);
        await(() -> shown("Spring on the steppe"));
        android.view.View title = withText(screen.activity().getWindow().getDecorView(), "Spring on the steppe");
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(shown.toShortString(), title.getGlobalVisibleRect(shown) && shown.width() == title.getWidth());
    }

    @Test
    public void postListShowsMyPublishedArticlesAndTheReaderOpensOne() throws Exception {
        signIn();
        ArticlesEndpoints.addMedia(1, "Steppe News");
        long id = ArticlesEndpoints.addOwnArticle(ME, 1, "Spring on the steppe", "The grass came back early this year.", "Horses graze by the river.");
        ArticlesEndpoints.addOwnArticle(OTHER, 1, "Not mine", "Someone else wrote this.");
        // the link entry's published-posts row
        Bundle row = new Bundle();
        row.putInt("list_type", 0);
        open(com.solranor.im.activities.PostListActivity.class, row);
        await(() -> shown("Spring on the steppe"));
        assertFalse(shown("Not mine"));
        // the article reader, as the editor's preview opens it
        Bundle reader = new Bundle();
        reader.putLong("id", id);
        reader.putLong("platform", 1);
        reader.putInt("type", 0);
        open(com.solranor.im.activities.PostDetailActivity.class, reader);
        // the second paragraph, which no summary carries
        await(() -> shown("Horses graze by the river."));
        assertTrue(shown("Steppe News"));
    }

    @Test
    public void voteListOpensAnotherAccountsVoteAndVotesOnIt() throws Exception {
        account(OTHER, "Bat");
        int vote = ArticlesEndpoints.addVote(OTHER, "Lunch?", new String[]{"Rice", "Noodles"}, 1, true, 0, 0);
        // the Me tab's votes row
        Screen screen = meRow(R.string.Bf);
        // the second tab lists the votes the account may take part in
        screen.click(R.id.u9);
        await(() -> shown("Lunch?"));
        screen.click("Lunch?");
        assertTrue(screen.activity() instanceof VoteDetailActivity);
        await(() -> shown("Noodles"));
        // the vote button with nothing picked asks for a pick, and sends nothing
        tap(R.id.O0);
        await(() -> shown(Jobs.text(R.string.Gf)));
        tapText(Jobs.text(R.string.U2));
        assertFalse(ArticlesEndpoints.ballotsOf(ME).containsKey(vote));
        // the option rows, by their index: a finger taps the second (in its middle, where its check box shows)
        android.view.ViewGroup options = screen.activity().findViewById(R.id.Nb);
        screen.press(options.getChildAt(1));
        // a second pick on this vote of one is refused with its notice
        screen.press(options.getChildAt(0));
        await(() -> shown(Jobs.text(R.string.Df, "1")));
        assertFalse(((android.widget.CheckBox) options.getChildAt(0).findViewById(R.id.Kb)).isChecked());
        tapText(Jobs.text(R.string.U2));
        // the vote button shows as a button, not as bare text
        assertTrue(Jobs.backgroundColour(find(R.id.O0)) != 0);
        tap(R.id.O0);
        await(() -> Collections.singletonList(1).equals(ArticlesEndpoints.ballotsOf(ME).get(vote)));
        // the results are shown: one vote of one, on the chosen option, and one voter so far
        await(() -> shown("1 (100%)") && shown(Jobs.text(R.string.Jf, "1")));
        // this vote lets a voter choose again: the button now takes the ballot back, and the options are offered again
        tap(R.id.O0);
        await(() -> !ArticlesEndpoints.ballotsOf(ME).containsKey(vote));
        await(() -> !shown("1 (100%)") && ((android.view.ViewGroup) find(R.id.Nb)).getChildAt(1).findViewById(R.id.Kb).isShown());
    }

    /** A vote whose page the server fails to load: the toolbar's menu button tapped there leaves the page open. */
    @Test
    public void voteWhosePageFailedToLoadKeepsItsPageWhenItsMenuIsTapped() throws Exception {
        account(OTHER, "Bat");
        ArticlesEndpoints.addVote(OTHER, "Lunch?", new String[]{"Rice", "Noodles"}, 1, true, 0, 0);
        Screen screen = meRow(R.string.Bf);
        screen.click(R.id.u9);
        await(() -> shown("Lunch?"));
        java.util.concurrent.atomic.AtomicInteger refused = new java.util.concurrent.atomic.AtomicInteger();
        StubServer.register("/service/vote/find", call -> {
            refused.incrementAndGet();
            throw new StubServer.Failure(10000, "busy");
        });
        screen.click("Lunch?");
        assertTrue(screen.activity() instanceof VoteDetailActivity);
        await(() -> refused.get() == 1);
        Jobs.idle();
        tap(R.id.A0);
        assertTrue(screen.follow().activity() instanceof VoteDetailActivity);
        assertFalse(screen.activity().isFinishing());
    }

    /** Another account's vote that has ended: its page says so and offers neither check boxes nor the vote button. */
    @Test
    public void endedVoteOffersNoVoting() throws Exception {
        account(OTHER, "Bat");
        Jobs.post("/service/vote/create", "AID=" + OTHER + "&AT=token" + OTHER + "&subject=Lunch%3F&limit=1&type=0&deadline="
                + (System.currentTimeMillis() - 60_000) + "&options=" + java.net.URLEncoder.encode("[\"Rice\",\"Noodles\"]", "UTF-8"));
        Screen screen = meRow(R.string.Bf);
        screen.click(R.id.u9);
        await(() -> shown("Lunch?"));
        screen.click("Lunch?");
        await(() -> shown("Noodles") && shown(Jobs.text(R.string.Pf)));
        android.view.ViewGroup options = screen.activity().findViewById(R.id.Nb);
        assertFalse(options.getChildAt(0).findViewById(R.id.Kb).isShown());
        assertFalse(screen.activity().findViewById(R.id.O0).isShown());
    }

    /** The vertical text editor on top answers with the text written (and the id it was opened with). */
    private static void write(Screen screen, String text) {
        Activity editor = screen.activity();
        assertTrue(String.valueOf(editor), editor instanceof com.solranor.im.activities.VerticalInputActivity);
        Intent answer = new Intent().putExtra("text", text);
        // as VerticalInputFragment does: an id of 0 is unset and left out
        if (editor.getIntent().getIntExtra("id", 0) != 0) answer.putExtra("id", editor.getIntent().getIntExtra("id", 0));
        editor.setResult(Activity.RESULT_OK, answer);
        editor.finish();
        screen.follow();
    }

    @Test
    public void voteIsSharedToMyMoments() throws Exception {
        int vote = ArticlesEndpoints.addVote(ME, "Picnic day", new String[]{"Sat", "Sun"}, 1, false, 0, 0);
        // the moment composer keeps the scope picked at the last post (friends)
        Jobs.lastMomentScope("1");
        // the Me tab's votes row, the vote's page, its menu: shared to my moments through the moment composer
        Screen screen = meRow(R.string.Bf);
        await(() -> shown("Picnic day"));
        screen.click("Picnic day");
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof VoteDetailActivity);
        await(() -> shown("Sun"));
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.yd));
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ComposeMomentActivity);
        touch(screen.activity().findViewById(R.id.A0));
        await(() -> ArticlesEndpoints.linksInMoments(ME).stream().anyMatch(link -> link.endsWith("/vote/id/" + vote)));
    }

    @Test
    public void myVoteIsDeletedFromItsPage() throws Exception {
        int vote = ArticlesEndpoints.addVote(ME, "Old poll", new String[]{"Yes", "No"}, 1, false, 0, 0);
        Screen screen = meRow(R.string.Bf);
        await(() -> shown("Old poll"));
        screen.click("Old poll");
        await(() -> shown("Yes"));
        tap(R.id.g0);
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> !ArticlesEndpoints.voteIds().contains(vote));
        await(() -> screen.follow().activity() instanceof VoteListActivity);
        // the list (under the finished detail's window) no longer holds it
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Old poll") == null);
    }

    @Test
    public void myVotesLoadTheirNextPageAgainAfterARefresh() throws Exception {
        for (int i = 1; i <= 25; i++) {
            ArticlesEndpoints.addVote(ME, String.format("Poll #%02d", i), new String[]{"Yes", "No"}, 1, false, 0, 0);
        }
        Screen screen = meRow(R.string.Bf);
        await(() -> shown("Poll #25"));
        com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout list =
                Jobs.find(screen.activity().getWindow().getDecorView(), com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout.class);
        androidx.recyclerview.widget.RecyclerView rows = Jobs.find(list, androidx.recyclerview.widget.RecyclerView.class);
        // the list's end asks for the page after its last vote
        scrollToEnd(screen.activity());
        list.loadMore();
        await(() -> rows.getAdapter().getItemCount() == 25);
        // pulled to refresh, the first page comes again; its end still asks for the next
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.smoothRefresh();
        await(() -> rows.getAdapter().getItemCount() == 20);
        scrollToEnd(screen.activity());
        list.loadMore();
        await(() -> rows.getAdapter().getItemCount() == 25);
    }

    /** The Me tab's votes: the mine tab, tapped back after the other tab, lists my votes again. */
    @Test
    public void votesMineTabTappedBackListsMyVotesAgain() throws Exception {
        account(OTHER, "Bat");
        ArticlesEndpoints.addVote(ME, "Picnic day", new String[]{"Sat", "Sun"}, 1, false, 0, 0);
        ArticlesEndpoints.addVote(OTHER, "Lunch?", new String[]{"Rice", "Noodles"}, 1, true, 0, 0);
        Screen screen = meRow(R.string.Bf);
        // the mine tab lists only the votes I made
        await(() -> shown("Picnic day") && !shown("Lunch?"));
        screen.click(R.id.u9);
        await(() -> shown("Lunch?"));
        screen.click(R.id.w9);
        await(() -> shown("Picnic day") && !shown("Lunch?"));
    }

    /** The Me tab's votes show side by side (a vote's row was the list's whole width, so only the first showed). */
    @Test
    public void myVotesShowSideBySide() throws Exception {
        ArticlesEndpoints.addVote(ME, "Picnic day", new String[]{"Sat", "Sun"}, 1, false, 0, 0);
        ArticlesEndpoints.addVote(ME, "Film night", new String[]{"Mon", "Tue"}, 1, false, 0, 0);
        meRow(R.string.Bf);
        await(() -> shown("Picnic day") && shown("Film night"));
    }

    /** An option of many words, voted: its count shows in its row under its words (text widths drawn natively). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void votedOptionOfManyWordsKeepsItsCountInItsRow() throws Exception {
        StringBuilder words = new StringBuilder("Rice");
        for (int i = 0; i < 30; i++) words.append(" with mutton");
        ArticlesEndpoints.addVote(ME, "Lunch?", new String[]{words.toString(), "Noodles", words.toString()}, 1, true, 0, 0);
        Screen screen = meRow(R.string.Bf);
        await(() -> shown("Lunch?"));
        screen.click("Lunch?");
        await(() -> shown("Noodles"));
        // the page reads from its author and subject on the left, the options and buttons after them
        assertTrue("subject off the first screen", screen.activity().findViewById(R.id.Yb).getGlobalVisibleRect(new android.graphics.Rect()));
        screen.press(((android.view.ViewGroup) screen.activity().findViewById(R.id.Nb)).getChildAt(0));
        tap(R.id.O0);
        await(() -> shown("1 (100%)"));
        android.view.ViewGroup option = (android.view.ViewGroup) ((android.view.ViewGroup) screen.activity().findViewById(R.id.Nb)).getChildAt(0);
        android.view.View count = withText(option, "1 (100%)");
        android.graphics.Rect bounds = new android.graphics.Rect(0, 0, count.getWidth(), count.getHeight());
        option.offsetDescendantRectToMyCoords(count, bounds);
        assertTrue(bounds.toShortString() + " in " + option.getHeight(), bounds.bottom <= option.getHeight());
        // the count stands apart from the words under them ("Option 2" of no vote read "Option 20 (0%)")
        android.view.View title = option.findViewById(R.id.Qb);
        assertTrue(title.getBottom() + " to " + count.getTop(), count.getTop() > title.getBottom());
        // the next option's row stands apart from it (the first row alone is set to no left margin)
        android.view.View next = ((android.view.ViewGroup) option.getParent()).getChildAt(1);
        assertTrue(option.getRight() + " to " + next.getLeft(), next.getLeft() > option.getRight());
    }

    /** A new note saved with nothing written is not kept. */
    @Test
    public void notebookKeepsNoEmptyNote() throws Exception {
        Screen screen = meRow(R.string.Hc);
        touch(screen.follow().activity().findViewById(R.id.A0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.VerticalInputActivity);
        touch(screen.activity().findViewById(R.id.A0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.NoteBookActivity);
        Jobs.idle();
        assertTrue(com.solranor.im.model.Notebook.getList(0).isEmpty());
        assertTrue(StubServer.state().notebooks.getOrDefault(ME, Collections.emptyMap()).isEmpty());
    }

    /** The notebook's notes show side by side, newest first, each with its date (a row was the list's whole width). */
    @Test
    public void notebookShowsItsNotesSideBySideNewestFirst() throws Exception {
        long older = System.currentTimeMillis() - 2 * 86400_000L, newer = older + 86400_000L;
        com.solranor.im.model.Notebook.update(11, "Older note", older);
        com.solranor.im.model.Notebook.update(12, "Newer note", newer);
        Screen screen = meRow(R.string.Hc);
        scrollToStart(screen.follow().activity());
        await(() -> shown("Newer note") && shown("Older note"));
        String time = com.solranor.im.helper.TimeFormatter.formatMonthDayTime(newer);
        int at = Screen.texts().indexOf(time);
        assertEquals(java.util.Arrays.asList(time, "Newer note", com.solranor.im.helper.TimeFormatter.formatMonthDayTime(older), "Older note"),
                Screen.texts().subList(at, at + 4));
    }

    /** The notebook, more than a page of notes: swiped to its end, the list shows the oldest. */
    @Test
    public void notebookSwipedToTheEndShowsItsOldestNote() throws Exception {
        long at = System.currentTimeMillis() - 86400_000L;
        com.solranor.im.model.Notebook.update(1, "Oldest note", at);
        for (int i = 2; i <= 21; i++) com.solranor.im.model.Notebook.update(i, "Note " + i, at + i * 1000L);
        Screen screen = meRow(R.string.Hc);
        scrollToStart(screen.follow().activity());
        await(() -> shown("Note 21"));
        Jobs.swipeToEndUntil("Note 21", "Oldest note");
    }

    /** A new note typed over two lines: both show while the second is typed (the first stayed scrolled off the editor's left). */
    @Test
    public void notebookNewNoteOfTwoLinesShowsBothWhileTyped() throws Exception {
        Screen screen = meRow(R.string.Hc);
        touch(screen.follow().activity().findViewById(R.id.A0));
        com.solranor.verticalwidget.VerticalTextAppearanceEditText editor = screen.follow().activity().findViewById(R.id.J1);
        for (String typed : new String[]{"Buy felt", "\n", "for the ger"}) {
            editor.replaceSelection(typed);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals(editor.getWidth() + " wide", 0, editor.getScrollX());
    }

    /** A note's long-press menu deletes it, from the list, the server and the device. */
    @Test
    public void notebookDeletesANoteFromItsMenu() throws Exception {
        Screen screen = meRow(R.string.Hc);
        touch(screen.follow().activity().findViewById(R.id.A0));
        write(screen.follow(), "Call the vet");
        await(() -> !StubServer.state().notebooks.getOrDefault(ME, Collections.emptyMap()).isEmpty());
        scrollToStart(screen.activity());
        android.view.View row = withText(screen.activity().getWindow().getDecorView(), "Call the vet");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.V8));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> StubServer.state().notebooks.getOrDefault(ME, Collections.emptyMap()).isEmpty());
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Call the vet") == null);
        // nor is it kept on the device, whose notes the notebook lists when next opened
        assertTrue(com.solranor.im.model.Notebook.getList(0).isEmpty());
    }

    /** The Me tab's favourites, more than a page of them: swiped to its end, the list loads the oldest. */
    @Test
    public void favouritesSwipedToTheEndLoadTheNextPage() throws Exception {
        ArticlesEndpoints.addFavourite(ME, 0, "Oldest note", "Bat");
        for (int i = 2; i <= 21; i++) ArticlesEndpoints.addFavourite(ME, 0, "Note " + i, "Bat");
        meRow(R.string.Zb);
        await(() -> shown("Note 21"));
        Jobs.swipeToEndUntil("Note 21", "Oldest note");
    }

    /** A kept picture, in the favourites beside a kept text, stands after its sender's name and picture, not before them beside the text. */
    @Test
    public void favouritePictureStandsAfterItsSendersNameAndPicture() throws Exception {
        ArticlesEndpoints.addFavourite(ME, 1, new JSONObject().put("u", Jobs.storedPicture("kept.png", 0xff3366cc))
                .put("w", 40).put("h", 30), "Dorj");
        ArticlesEndpoints.addFavourite(ME, 0, "Meet at five", "Bat");
        Screen screen = meRow(R.string.Zb);
        await(() -> shown("Dorj"));
        android.view.View row = withText(screen.follow().activity().getWindow().getDecorView(), "Dorj");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        assertTrue(row.findViewById(R.id.T1).getLeft() >= row.findViewById(R.id.V1).getRight());
    }

    /** The Me tab's favourites row: a favourite's long-press menu deletes it, from the list and from the server. */
    @Test
    public void favouriteIsDeletedFromItsMenu() throws Exception {
        int id = ArticlesEndpoints.addFavourite(ME, 0, "Meet at five", "Bat");
        Screen screen = meRow(R.string.Zb);
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof FavouriteActivity);
        await(() -> shown("Meet at five"));
        // the device keeps a copy of the favourites shown
        assertEquals(1, com.solranor.im.model.Favourite.getLocal().size());
        android.view.View row = withText(screen.activity().getWindow().getDecorView(), "Meet at five");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.V8));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> !ArticlesEndpoints.hasFavourite(ME, id));
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Meet at five") == null);
        // nor is it kept on the device, whose copy the favourites list shows first when next opened
        assertTrue(com.solranor.im.model.Favourite.getLocal().isEmpty());
    }

    /** The square tab's websites row: the grid shows its second row of sites (a site's cell was the grid's whole height). */
    @Test
    public void websitesGridShowsMoreThanOneRowOfSites() throws Exception {
        for (int i = 1; i <= 5; i++) ArticlesEndpoints.websites.add(new JSONObject().put("n", "Site " + i).put("u", "https://site" + i + ".example/").put("i", ""));
        squareRow(R.string.z9);
        await(() -> shown("Site 1") && shown("Site 5"));
    }

    /** The square tab's music, more than a page of hot songs: swiped to its end, the list loads the last. */
    @Test
    public void musicListSwipedToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 20; i++) ArticlesEndpoints.addMusic(i, "Song " + i, "Tengger", "https://music.example/" + i, 0, 9);
        ArticlesEndpoints.addMusic(21, "Last song", "Tengger", "https://music.example/21", 0, 9);
        squareRow(R.string.t9);
        await(() -> shown("Song 1"));
        Jobs.swipeToEndUntil("Song 1", "Last song");
    }

    /** The music list of a banner (the image-only item the server sends first, type -1): the songs show beside it on opening. */
    @Test
    public void musicListOfABannerShowsItsSongsBesideIt() throws Exception {
        ArticlesEndpoints.addMusic(100, "Banner", "Tengger", "https://music.example/banner", -1, 9);
        ArticlesEndpoints.addMusic(1, "Steppe wind", "Tengger", "https://music.example/1", 0, 9);
        squareRow(R.string.t9);
        await(() -> shown("Steppe wind"));
    }

    /** The music list's search button: the name typed on the app's keyboard, sent by its Enter key, lists the songs of that name. */
    @Test
    public void musicSearchListsTheSongsOfThatName() throws Exception {
        ArticlesEndpoints.addMusic(1, "Steppe wind", "Tengger", "https://music.example/1", 0, 9);
        ArticlesEndpoints.addMusic(2, "Blue sky", "Tengger", "https://music.example/2", 0, 9);
        Screen screen = squareRow(R.string.t9);
        await(() -> shown("Steppe wind") && shown("Blue sky"));
        screen.click(R.id.D0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        com.solranor.verticalwidget.VerticalTextAppearanceEditText input = Jobs.find(screen.activity().getWindow().getDecorView(),
                com.solranor.verticalwidget.VerticalTextAppearanceEditText.class);
        // typed: the text goes in as the keyboard commits it (which wakes its Enter key)
        input.replaceSelection("Blue");
        pressEnter();
        await(() -> shown("Blue sky") && !shown("Steppe wind"));
    }

    /** The Enter key of the app's keyboard on screen. */
    private static void pressEnter() {
        com.solranor.ime.keyboard.KeyboardView keyboard = null;
        for (android.view.View root : Screen.roots()) {
            keyboard = keyboard != null ? keyboard : Jobs.find(root, com.solranor.ime.keyboard.KeyboardView.class);
        }
        assertTrue("no keyboard: " + Screen.texts(), keyboard != null);
        for (com.solranor.ime.keyboard.Key key : keyboard.getKeys()) {
            if (key.getCode() == com.solranor.ime.keyboard.KeyCodes.CODE_ENTER) {
                long now = android.os.SystemClock.uptimeMillis();
                float x = key.getX() + key.getWidth() / 2f, y = key.getY() + key.getHeight() / 2f;
                keyboard.onTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                keyboard.onTouchEvent(android.view.MotionEvent.obtain(now, now + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A singer's row of the music list turns the list to that singer's songs. */
    @Test
    public void musicSingersRowListsTheirSongs() throws Exception {
        ArticlesEndpoints.addMusic(10, "Tengger", "", "https://music.example/singer/10", 1, 0);
        ArticlesEndpoints.addMusic(1, "Steppe wind", "Tengger", "https://music.example/1", 0, 10);
        ArticlesEndpoints.addMusic(2, "Blue sky", "Haya", "https://music.example/2", 0, 11);
        squareRow(R.string.t9);
        await(() -> shown("Tengger") && shown("Blue sky"));
        tapText("Tengger");
        await(() -> shown("Steppe wind") && !shown("Blue sky"));
    }

    /** The vote composer: an option row added with the add button, held, is deleted from its menu. */
    @Test
    public void addedVoteOptionIsDeletedFromItsLongPressMenu() throws Exception {
        Screen screen = meRow(R.string.Bf);
        touch(screen.follow().activity().findViewById(R.id.A0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ComposeVoteActivity);
        android.view.ViewGroup options = screen.activity().findViewById(R.id.Nb);
        screen.activity().findViewById(R.id.Z).performClick();
        assertEquals(3, options.getChildCount());
        options.getChildAt(2).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.V8));
        await(() -> options.getChildCount() == 2);
    }

    /** The vote composer's options: a third option added, two picks allowed, chosen friends only, no second vote. */
    @Test
    public void composedVoteKeepsItsOptions() throws Exception {
        Screen screen = meRow(R.string.Bf);
        Activity votes = screen.follow().activity();
        touch(votes.findViewById(R.id.A0));
        assertTrue(String.valueOf(screen.follow().activity()), screen.activity() instanceof com.solranor.im.activities.ComposeVoteActivity);
        MomentComposeFragment composer = null;
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen.activity())
                .getSupportFragmentManager().getFragments()) {
            if (f instanceof MomentComposeFragment) composer = (MomentComposeFragment) f;
        }
        // the subject line, as the vertical text view hands its tap to the composer
        composer.onClick(screen.activity().findViewById(R.id.Ib));
        write(screen.follow(), "Where to?");
        android.view.ViewGroup options = screen.activity().findViewById(R.id.Nb);
        // the add button puts a third option row after the two
        screen.activity().findViewById(R.id.Z).performClick();
        String[] texts = {"Lake", "Hills", "Desert"};
        for (int i = 0; i < texts.length; i++) {
            options.getChildAt(i).performClick();
            write(screen.follow(), texts[i]);
        }
        // the picks row offers 1 and 2; two are chosen
        screen.activity().findViewById(R.id.Lb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // ItemListDialog's rows stand one under another on a panel of their own (the dialog's window is clear)
        android.view.ViewGroup picks = (android.view.ViewGroup) Jobs.withText(Screen.roots().get(Screen.roots().size() - 1), "1").getParent();
        assertTrue(picks.getChildAt(1).getTop() >= picks.getChildAt(0).getBottom());
        assertTrue(Jobs.backgroundColour(picks) != 0);
        tapText("2");
        // who may take part: chosen friends
        screen.activity().findViewById(R.id.Zb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Sf));
        // a second vote is not allowed
        screen.activity().findViewById(R.id.Mb).findViewById(R.id.W3).performClick();
        screen.activity().findViewById(R.id.A0).performClick();
        await(() -> ArticlesEndpoints.voteIds().size() == 1);
        await(() -> screen.follow().activity() instanceof com.solranor.im.activities.ComposeMomentActivity);
        // my votes, under the moment composer, list it
        await(() -> withText(votes.getWindow().getDecorView(), "Where to?") != null);
        JSONObject vote = Jobs.post("/service/vote/find", "voteID=" + ArticlesEndpoints.voteIds().iterator().next());
        assertEquals(vote.toString(), 3, vote.getJSONArray("options").length());
        assertEquals(vote.toString(), 2, vote.getInt("limit"));
        assertEquals(vote.toString(), 1, vote.getInt("type"));
        assertFalse(vote.toString(), vote.getBoolean("reset"));
        // open until the end time the composer showed (a day on)
        assertTrue(vote.toString(), vote.getLong("deadline") > System.currentTimeMillis() && !vote.getBoolean("timeout"));
    }

    /** The vote composer's end time: its dialog shows the date and the time pickers side by side, both whole. */
    @Test
    public void voteEndTimeDialogShowsBothPickers() throws Exception {
        Screen screen = meRow(R.string.Bf);
        touch(screen.follow().activity().findViewById(R.id.A0));
        screen.follow().activity().findViewById(R.id.Hb).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View dialog = Screen.roots().get(Screen.roots().size() - 1);
        for (int id : new int[]{R.id.z1, R.id.N9}) {
            android.view.View picker = dialog.findViewById(id);
            android.graphics.Rect shown = new android.graphics.Rect();
            picker.getLocalVisibleRect(shown);
            assertTrue(picker.getWidth() + " shown " + shown.toShortString(), picker.getWidth() > 0 && shown.width() == picker.getWidth() && shown.height() == picker.getHeight());
        }
    }

    /** The vote composer made again (the phone turned): its second-vote box keeps its tick. */
    @Test
    public void voteComposerMadeAgainKeepsItsSecondVoteTick() throws Exception {
        Screen screen = meRow(R.string.Bf);
        touch(screen.follow().activity().findViewById(R.id.A0));
        Activity composer = screen.follow().activity();
        assertTrue(String.valueOf(composer), composer instanceof com.solranor.im.activities.ComposeVoteActivity);
        composer.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        Activity again = com.solranor.im.ZugaIM.getInstance().getCurrent();
        assertTrue(again != composer && again instanceof com.solranor.im.activities.ComposeVoteActivity);
        assertTrue(((android.widget.CheckBox) again.findViewById(R.id.Mb).findViewById(R.id.W3)).isChecked());
    }

    /** The Me tab's links, my published articles: an article's long-press menu deletes it, from the list and the server. */
    @Test
    public void postListDeletesMyArticleFromItsMenu() throws Exception {
        ArticlesEndpoints.addMedia(1, "Steppe News");
        long id = ArticlesEndpoints.addOwnArticle(ME, 1, "Spring on the steppe", "The grass came back early this year.");
        ArticlesEndpoints.addOwnArticle(ME, 1, "Autumn fair", "Felt and horses.");
        Screen screen = meRow(R.string.na);
        screen.click(R.id.p3);
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof com.solranor.im.activities.PostListActivity);
        await(() -> shown("Spring on the steppe") && shown("Autumn fair"));
        android.view.View row = withText(screen.activity().getWindow().getDecorView(), "Spring on the steppe");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.V8));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.X2));
        await(() -> ArticlesEndpoints.published(id) == null);
        await(() -> withText(screen.activity().getWindow().getDecorView(), "Spring on the steppe") == null);
        assertTrue(shown("Autumn fair"));
    }

    /** A vote's page, its menu's forward: the vote's link goes to a friend's chat. */
    @Test
    public void voteIsForwardedToAFriendsChat() throws Exception {
        account(OTHER, "Batbayar");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        Jobs.friendOnDevice(OTHER, "Batbayar");
        int vote = ArticlesEndpoints.addVote(ME, "Picnic day", new String[]{"Sat", "Sun"}, 1, false, 0, 0);
        Screen screen = meRow(R.string.Bf);
        await(() -> shown("Picnic day"));
        screen.click("Picnic day");
        await(() -> shown("Sun"));
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.zd));
        java.util.List<JSONObject> inbox = Jobs.forwardedTo(screen, "Batbayar", OTHER);
        // the app's send service takes it to the server
        Jobs.await(() -> inbox.size() == 1);
        // a link message (type 5): the vote's link, under the vote's subject
        assertEquals(5, inbox.get(0).getInt("mt"));
        JSONObject link = new JSONObject(inbox.get(0).getString("mc"));
        assertTrue(link.toString(), link.getString("u").endsWith("/vote/id/" + vote));
        assertEquals("Picnic day", link.getString("d"));
    }

    /** A group vote's page, its menu's share: the vote's link goes to the group's chat, to the other members. */
    @Test
    public void groupVoteIsSharedToItsGroupFromItsMenu() throws Exception {
        account(OTHER, "Batbayar");
        StubServer.state().groups.put(500L, new JSONObject().put("groupID", 500).put("name", "Hiking")
                .put("notice", "").put("establishTime", 1L).put("creater", ME).put("alert", true)
                .put("members", new JSONArray().put(OTHER).put(ME)));
        int vote = ArticlesEndpoints.addVote(ME, "Weekend trip?", new String[]{"Lake", "Hills"}, 1, false, 2, 500);
        // the Me tab's votes row: my votes, the group's among them
        Screen screen = meRow(R.string.Bf);
        await(() -> shown("Weekend trip?"));
        screen.click("Weekend trip?");
        assertTrue(String.valueOf(screen.activity()), screen.activity() instanceof VoteDetailActivity);
        await(() -> shown("Hills"));
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Z8));
        java.util.List<JSONObject> inbox = stubserver.ChatEndpoints.inboxes.computeIfAbsent(OTHER, k -> new java.util.ArrayList<>());
        Jobs.await(() -> inbox.size() == 1);
        assertEquals(inbox.get(0).toString(), 500, inbox.get(0).optLong("sv"));
        JSONObject link = new JSONObject(inbox.get(0).getString("mc"));
        assertTrue(link.toString(), link.getString("u").endsWith("/vote/id/" + vote));
    }

    /** A favourite's long-press menu, forward: the saved text goes to a friend's chat. */
    @Test
    public void favouriteTextIsForwardedToAFriendsChat() throws Exception {
        account(OTHER, "Batbayar");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        Jobs.friendOnDevice(OTHER, "Batbayar");
        ArticlesEndpoints.addFavourite(ME, 0, "Meet at five", "Bat");
        Screen screen = meRow(R.string.Zb);
        await(() -> shown("Meet at five"));
        android.view.View row = withText(screen.follow().activity().getWindow().getDecorView(), "Meet at five");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        // the favourite (t1) and the list's footer side by side
        androidx.recyclerview.widget.RecyclerView rows = (androidx.recyclerview.widget.RecyclerView) row.getParent();
        assertEquals(rows.getAdapter().getItemCount(), rows.getChildCount());
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Db));
        java.util.List<JSONObject> inbox = Jobs.forwardedTo(screen, "Batbayar", OTHER);
        Jobs.await(() -> inbox.size() == 1);
        assertTrue(inbox.get(0).toString(), inbox.get(0).getString("mc").contains("Meet at five"));
    }

    /** A favourite picture's long-press menu, forward: the picture goes to a friend's chat. */
    @Test
    public void favouritePictureIsForwardedToAFriendsChat() throws Exception {
        account(OTHER, "Batbayar");
        StubServer.State.of(StubServer.state().friends, ME).add(OTHER);
        Jobs.friendOnDevice(OTHER, "Batbayar");
        String picture = Jobs.storedPicture("kept.png", 0xff3366cc);
        ArticlesEndpoints.addFavourite(ME, 1, new JSONObject().put("u", picture).put("w", 40).put("h", 30), "Dorj");
        Screen screen = meRow(R.string.Zb);
        await(() -> shown("Dorj"));
        android.view.View row = withText(screen.follow().activity().getWindow().getDecorView(), "Dorj");
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (android.view.View) row.getParent();
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Db));
        java.util.List<JSONObject> inbox = Jobs.forwardedTo(screen, "Batbayar", OTHER);
        Jobs.await(() -> inbox.size() == 1);
        // a picture message (type 2) of the kept picture
        assertEquals(inbox.get(0).toString(), 2, inbox.get(0).getInt("mt"));
        assertEquals(picture, inbox.get(0).getString("mc"));
    }

    /** A saved text, tapped in the favourites, opens on a page of its own; held there, its menu copies it. */
    @Test
    public void favouriteTextOpensOnItsOwnPage() throws Exception {
        ArticlesEndpoints.addFavourite(ME, 0, "Meet at five", "Bat");
        Screen screen = meRow(R.string.Zb);
        await(() -> shown("Meet at five"));
        tapText("Meet at five");
        screen.follow();
        await(() -> Jobs.view(R.id.Jd) != null
                && "Meet at five".contentEquals(((com.solranor.widgets.VerticalTextView) Jobs.view(R.id.Jd)).getText()));
        Jobs.longPress(Jobs.view(R.id.Jd));
        await(() -> shown(Jobs.text(R.string.U8)));
        screen.click(Jobs.text(R.string.U8));
        android.content.ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(android.content.ClipboardManager.class);
        await(() -> clipboard.hasPrimaryClip() && "Meet at five".equals(String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText())));
    }

    /** A note tapped in the notebook opens in the editor; what is written there replaces it, in the list and on the server. */
    @Test
    public void notebookNoteIsRewritten() throws Exception {
        Screen screen = meRow(R.string.Hc);
        touch(screen.follow().activity().findViewById(R.id.A0));
        write(screen.follow(), "Call the vet");
        await(() -> !StubServer.state().notebooks.getOrDefault(ME, Collections.emptyMap()).isEmpty());
        scrollToStart(screen.activity());
        await(() -> shown("Call the vet"));
        tapText("Call the vet");
        Activity editor = screen.follow().activity();
        assertEquals("Call the vet", editor.getIntent().getStringExtra("text"));
        write(screen, "Call the vet at nine");
        scrollToStart(screen.activity());
        await(() -> shown("Call the vet at nine"));
        java.util.Map<Integer, JSONObject> notes = StubServer.state().notebooks.get(ME);
        await(() -> notes.size() == 1 && "Call the vet at nine".equals(notes.values().iterator().next().optString("content")));
    }

    /** A vote's page, its menu's report: the reason picked and the form sent reach the server as a vote's report. */
    @Test
    public void voteIsReportedFromItsMenu() throws Exception {
        account(OTHER, "Bat");
        int vote = ArticlesEndpoints.addVote(OTHER, "Film night", new String[]{"Mon", "Tue"}, 1, false, 0, 0);
        // the Me tab's votes, the tab of the votes I may take part in
        Screen screen = meRow(R.string.Bf);
        screen.click(R.id.u9);
        await(() -> shown("Film night"));
        screen.click("Film night");
        assertTrue(screen.activity() instanceof VoteDetailActivity);
        await(() -> shown("Tue"));
        touch(screen.activity().findViewById(R.id.A0));
        tapText(RuntimeEnvironment.getApplication().getString(R.string.Cd));
        await(() -> shown("诈骗"));
        screen.follow().click("诈骗");
        // the form's send button
        await(() -> Jobs.view(R.id.A0) != null);
        Jobs.view(R.id.A0).performClick();
        screen.follow();
        await(() -> stubserver.MomentsEndpoints.reportsSent().size() == 1);
        JSONObject report = stubserver.MomentsEndpoints.reportsSent().get(0);
        assertEquals(report.toString(), String.valueOf(vote), report.getString("value"));
        assertEquals(report.toString(), 5, report.getInt("type"));
    }

    /** The editor's add-paragraph button on a draft of 99 paragraphs: the 100th is added (the limit is 100 paragraphs). */
    @Test
    public void draftOfNinetyNineParagraphsTakesItsHundredth() throws Exception {
        String[] paragraphs = new String[99];
        for (int i = 0; i < paragraphs.length; i++) paragraphs[i] = "Paragraph " + (i + 1) + ".";
        paragraphDraft(paragraphs);
        Screen screen = editDraft("Spring");
        androidx.recyclerview.widget.RecyclerView list = editorBlocks();
        await(() -> list.getAdapter().getItemCount() == 4 + 99 + 1);
        int before = list.getAdapter().getItemCount();
        scrollToEnd(screen.activity());
        tap(R.id.Y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, list.getAdapter().getItemCount());
        // a 101st is refused
        scrollToEnd(screen.activity());
        tap(R.id.Y);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, list.getAdapter().getItemCount());
    }
}
