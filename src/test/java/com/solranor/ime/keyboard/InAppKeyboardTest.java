package com.solranor.ime.keyboard;

import static com.solranor.ime.keyboard.ShownKeyboard.find;
import static com.solranor.ime.keyboard.ShownKeyboard.idle;
import static com.solranor.ime.keyboard.ShownKeyboard.idleFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.activities.VerticalInputActivity;
import com.solranor.im.testing.Jobs;
import com.solranor.im.testing.Screen;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import stubserver.StubServer;

/** Typing on the in-app keyboard into a vertical edit text: keys, candidates, popups, symbol pages, emoji panel. */
@RunWith(RobolectricTestRunner.class)
public class InAppKeyboardTest {
    private static final int M = 0x182E;
    private static final int O = 0x1823;
    private static final String MO = "\u182E\u1823";
    private static final String MONGOL = "\u182E\u1823\u1829\u182D\u1823\u182F";

    private ShownKeyboard shown;

    @Before
    public void showKeyboard() {
        shown = new ShownKeyboard();
    }

    @Test
    public void typedLettersOfferWordsAndATappedCandidateIsCommitted() {
        shown.tap(M);
        shown.tap(O);
        CandidateView candidates = find(CandidateView.class);
        assertTrue(candidates.isShowing());
        assertTrue(Screen.texts().contains("mo"));
        // the typed letters come before the words of the list that they begin
        assertEquals(MO, candidates.getCandidate(0));
        assertEquals(MONGOL, candidates.getCandidate(1));

        RecyclerView list = candidates.findViewById(R.id.h);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();

        assertEquals(MONGOL + " ", shown.editText.getText());
        assertTrue(ImeLibrary.getInstance().getUserWords().contains(MONGOL));
        // the learnt word comes first for the same letters
        shown.tap(M);
        shown.tap(O);
        assertEquals(MONGOL, candidates.getCandidate(0));
    }

    @Test
    public void afterACommittedWordTheWordsThatFollowedItAreSuggested() {
        for (int[] word : new int[][]{{0x182A, 0x1822}, {0x1832, 0x1820}, {0x182A, 0x1822}}) {
            for (int code : word) {
                shown.tap(code);
            }
            shown.tap(KeyCodes.CODE_SPACE);
        }
        idle();
        // offered in the candidate strip and in the toolbar above the keyboard
        assertEquals("\u1832\u1820", find(CandidateView.class).getCandidate(0));
        RecyclerView toolbar = (RecyclerView) find(R.id.w8);
        assertEquals("\u1832\u1820", ((VerticalTextView) toolbar.getChildAt(0)).getText());
        toolbar.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("\u182A\u1822 \u1832\u1820 \u182A\u1822 \u1832\u1820 ", shown.editText.getText());
    }

    @Test
    public void spaceCommitsTheFirstCandidateAndEnglishKeysTypeTheirLabels() {
        shown.tap(M);
        shown.tap(O);
        shown.tap(KeyCodes.CODE_SPACE);
        assertEquals(MO + " ", shown.editText.getText());

        shown.tap(KeyCodes.CODE_LANGUAGE_SWITCH);
        shown.tapLabel("h");
        shown.tap(KeyCodes.CODE_SHIFT);
        shown.tapLabel("I");
        assertEquals(MO + " hI", shown.editText.getText());
    }

    /** The "123" key opens the digits page, its "#+=" key the page of more symbols, and "ᠮᠣᠩ" brings the letters back. */
    @Test
    public void symbolPagesTypeTheirKeysAndTheLettersKeyComesBack() {
        shown.tap(KeyCodes.CODE_NUMBER_SWITCH);
        shown.tapLabel("4");
        shown.tapLabel("2");
        shown.tap(KeyCodes.CODE_ALPHA_SWITCH);
        shown.tapLabel("%");
        shown.tap(KeyCodes.CODE_SYMBOLS_SWITCH);
        shown.tap(M);
        shown.tap(O);
        shown.tap(KeyCodes.CODE_SPACE);
        // a committed word stands apart: a space goes before it
        assertEquals("42% " + MO + " ", shown.editText.getText());
    }

    @Test
    public void backspaceTakesBackATypedLetterBeforeTheText() {
        shown.editText.replaceSelection("ab");
        shown.tap(M);
        shown.tap(O);
        shown.tap(KeyCodes.CODE_BACKSPACE);
        TextView latin = find(CandidateView.class).findViewById(R.id.t);
        assertEquals("m", latin.getText().toString());
        shown.tap(KeyCodes.CODE_BACKSPACE);
        shown.tap(KeyCodes.CODE_BACKSPACE);
        assertEquals("a", shown.editText.getText());
    }

    @Test
    public void enterStartsALineOrClosesASingleLineInput() {
        final int[] closed = {0};
        shown.combiner.setCloseListener(() -> closed[0]++);
        shown.editText.replaceSelection("a");
        shown.tap(KeyCodes.CODE_ENTER);
        assertEquals("a\n", shown.editText.getText());

        shown.editText.setMode(VerticalEditText.MODE_SINGLE_LINE);
        shown.keyboard.attachEditText(shown.editText);
        shown.tap(KeyCodes.CODE_ENTER);
        assertEquals("a\n", shown.editText.getText());
        assertEquals(1, closed[0]);
    }

    /** The shown input made single-line, with the count of the keyboard's closes. */
    private int[] singleLineInputCountingCloses() {
        final int[] closed = {0};
        shown.combiner.setCloseListener(() -> closed[0]++);
        shown.editText.setMode(VerticalEditText.MODE_SINGLE_LINE);
        shown.keyboard.attachEditText(shown.editText);
        return closed;
    }

    @Test
    public void anEmptySingleLineInputDimsEnterSoItDoesNothing() {
        int[] closed = singleLineInputCountingCloses();
        shown.tap(KeyCodes.CODE_ENTER);
        assertEquals(0, closed[0]);

        // a multi-line input attached after it takes Enter again
        shown.editText.setMode(VerticalEditText.modeFirst);
        shown.keyboard.attachEditText(shown.editText);
        shown.tap(KeyCodes.CODE_ENTER);
        assertEquals("\n", shown.editText.getText());
    }

    @Test
    public void slidingToAnotherKeyTypesOnlyThatKey() {
        Key from = shown.key(M);
        Key to = shown.key(O);
        long t = SystemClock.uptimeMillis();
        shown.touch(MotionEvent.ACTION_DOWN, t, from);
        shown.touch(MotionEvent.ACTION_MOVE, t + 20, to);
        shown.touch(MotionEvent.ACTION_UP, t + 40, to);
        idle();
        shown.tap(KeyCodes.CODE_SPACE);
        assertEquals("\u1823 ", shown.editText.getText());
    }

    @Test
    public void holdingAKeyOpensItsPopupKeysAndTheChosenOneIsTyped() {
        Key n = shown.key(0x1828);
        long t = SystemClock.uptimeMillis();
        shown.touch(MotionEvent.ACTION_DOWN, t, n);
        // until the long press, the popup key's label is hinted over the held key
        View placer = ReflectionHelpers.getField(shown.keyboard, "previewPlacer");
        Canvas canvas = new Canvas(Bitmap.createBitmap(placer.getWidth(), placer.getHeight(), Bitmap.Config.ARGB_8888));
        placer.draw(canvas);
        ShadowCanvas drawn = Shadows.shadowOf(canvas);
        String texts = "";
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts += drawn.getDrawnTextEvent(i).text;
        }
        assertTrue(texts, texts.contains("\u1829"));
        idleFor(500);
        assertTrue(shown.keyboard.isMoreKeyShowing());
        shown.touch(MotionEvent.ACTION_UP, t + 500, n);
        idle();
        assertFalse(shown.keyboard.isMoreKeyShowing());
        shown.tap(KeyCodes.CODE_SPACE);
        assertEquals("\u1829 ", shown.editText.getText());
    }

    @Test
    public void holdingBackspaceRepeatsIt() {
        shown.editText.replaceSelection("abcdef");
        hold(shown.key(KeyCodes.CODE_BACKSPACE), 500);
        assertTrue(shown.editText.getText().length() < 5);
    }

    /** A finger on the key for the given time, then lifted. */
    private void hold(Key key, int millis) {
        long t = SystemClock.uptimeMillis();
        shown.touch(MotionEvent.ACTION_DOWN, t, key);
        idleFor(millis);
        shown.touch(MotionEvent.ACTION_UP, t + millis, key);
        idle();
    }

    /** Enter held past a long press closes a single-line input once (the chat sends its text once): it does not repeat. */
    @Test
    public void holdingEnterClosesASingleLineInputOnce() {
        int[] closed = singleLineInputCountingCloses();
        shown.editText.replaceSelection("a");
        hold(shown.key(KeyCodes.CODE_ENTER), 500);
        assertEquals(1, closed[0]);
    }

    /** Shift held past a long press turns on once, as a tap does: it does not repeat as backspace does. */
    @Test
    public void holdingShiftTurnsItOnOnce() {
        hold(shown.key(KeyCodes.CODE_SHIFT), 470);
        assertTrue(shown.keyboard.isShiftActive());
    }

    @Test
    @Config(qualifiers = "qwerty")
    public void aHardwareKeyboardTypesMongolianUntilAShiftAloneSwitchesToEnglish() {
        assertEquals(View.GONE, shown.keyboard.getVisibility());
        View bar = shown.keyboard.getRootView();
        // in Mongolian the letter keys compose and the digits pick a candidate
        press(bar, KeyEvent.KEYCODE_M);
        press(bar, KeyEvent.KEYCODE_O);
        press(bar, KeyEvent.KEYCODE_2);
        assertEquals(MONGOL, shown.editText.getText());

        press(bar, KeyEvent.KEYCODE_SHIFT_LEFT);
        press(bar, KeyEvent.KEYCODE_M);
        press(bar, KeyEvent.KEYCODE_2);
        assertFalse(shown.keyboard.isCandidateShowing());
        assertEquals(MONGOL + "2", shown.editText.getText());

        // released with its screen, the keyboard takes a delete pressed while it slides out for no input
        shown.combiner.release();
        press(bar, KeyEvent.KEYCODE_DEL);
        assertEquals(MONGOL + "2", shown.editText.getText());
    }

    /** From the start, signed in: the Me tab's notebook, its new note's vertical input screen, its text tapped (the keyboard shows). */
    private Screen newNoteInput() {
        Screen screen = Screen.launch().click(R.id.o6).click(shown.activity.getString(R.string.Hc)).click(R.id.A0);
        assertTrue(screen.activity() instanceof VerticalInputActivity);
        screen.click(R.id.J1);
        return screen;
    }

    /** From the start: a note of the notebook (Me tab) is typed on the in-app keyboard of the vertical input screen. */
    @Test
    public void noteTypedOnTheKeyboardOfTheVerticalInputScreenIsSaved() throws Exception {
        StubServer.start();
        try {
            Jobs.reset();
            Jobs.signIn(51, "Me");
            Screen screen = newNoteInput();
            // the keyboard's keys type the word
            KeyboardView keyboard = find(KeyboardView.class);
            for (int code : new int[]{M, O, KeyCodes.CODE_SPACE}) {
                for (Key key : keyboard.getKeys()) {
                    if (key.getCode() == code) {
                        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                            keyboard.onTouchEvent(MotionEvent.obtain(0, 0, action, key.getX() + 5, key.getY() + 5, 0));
                        }
                        idle();
                    }
                }
            }
            screen.click(R.id.A0);
            // the notebook saves it on the server
            Jobs.await(() -> StubServer.state().notebooks.getOrDefault(51L, Collections.emptyMap()).values().stream()
                    .anyMatch(n -> MO.equals(n.optString("content").trim())));
            // lists it at once, the first note of an empty notebook (read in the notebook's own window: the finished
            // input's editor holds the word too)
            Activity first = screen.follow().activity();
            // scrolled to its start, where a new note goes
            Jobs.find(first.getWindow().getDecorView(), androidx.recyclerview.widget.RecyclerView.class).scrollToPosition(0);
            Jobs.await(() -> Jobs.withText(first.getWindow().getDecorView(), MO + " ") != null);
            // and keeps it on the device: opened again, it lists it as typed
            first.finish();
            screen.follow().click(shown.activity.getString(R.string.Hc));
            assertTrue(screen.activity() != first);
            Jobs.await(() -> Jobs.withText(screen.activity().getWindow().getDecorView(), MO + " ") != null);
        } finally {
            Jobs.reset();
            StubServer.stop();
        }
    }

    /** From the start: a new note with words, left by the toolbar's back button, asks first; kept, it stays open, and dropped it closes. */
    @Test
    public void noteLeftWithItsWordsAsksBeforeDroppingThem() throws Exception {
        StubServer.start();
        try {
            Jobs.reset();
            Jobs.signIn(51, "Me");
            Screen screen = newNoteInput();
            Activity input = screen.activity();
            ((VerticalEditText) input.findViewById(R.id.J1)).replaceSelection(MO);
            screen.click(R.id.t0);
            Jobs.await(() -> Jobs.shown(Jobs.text(R.string.g3)));
            screen.click(Jobs.text(R.string.n2));
            assertFalse(input.isFinishing());
            assertEquals(MO, ((VerticalEditText) input.findViewById(R.id.J1)).getText());
            screen.click(R.id.t0).click(Jobs.text(R.string.X2));
            assertTrue(input.isFinishing());
        } finally {
            Jobs.reset();
            StubServer.stop();
        }
    }

    /** From the start of a new process: the keyboard shown and hidden again, with no letter typed, keeps the words learnt before. */
    @Test
    public void wordsLearntBeforeARestartAreKeptWhenTheKeyboardHidesUntyped() throws Exception {
        StubServer.start();
        try {
            Jobs.reset();
            Jobs.signIn(51, "Me");
            // an earlier run learnt a word and kept it; this process's engine has not read it yet
            File saved = new File(shown.activity.getFilesDir(), "ime_user_dictionary.txt");
            Files.write(saved.toPath(), ("w\t" + MO + "\t1\n").getBytes(UTF_8));
            saved.setLastModified(1000);
            ReflectionHelpers.setStaticField(ImeLibrary.class, "instance", null);
            newNoteInput();
            // back hides the keyboard, nothing typed
            KeyboardView keyboard = find(KeyboardView.class);
            View root = keyboard.getRootView();
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                root.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
            idleFor(500);
            // hiding wrote the dictionary's file: it still holds the word
            assertTrue("the keyboard hid and saved", saved.lastModified() != 1000);
            assertTrue(new String(Files.readAllBytes(saved.toPath()), UTF_8).contains(MO));
            assertTrue(ImeLibrary.getInstance().getUserWords().contains(MO));
        } finally {
            Jobs.reset();
            StubServer.stop();
        }
    }

    /** Back hides the keyboard; the input tapped again while the keyboard still slides out shows it again, to stay. */
    @Test
    public void inputTappedWhileTheKeyboardSlidesOutShowsItAgain() {
        View root = shown.keyboard.getRootView();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            root.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
        long t = SystemClock.uptimeMillis();
        shown.editText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        shown.editText.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
        idleFor(800);
        KeyboardView keyboard = find(KeyboardView.class);
        assertNotNull("the keyboard shows again", keyboard);
        assertTrue(keyboard.isShown());
    }

    /** Escape pressed while letters compose takes back the composition only: the keyboard stays. */
    @Test
    public void escapeWhileComposingClearsTheLettersAndKeepsTheKeyboard() {
        shown.tap(M);
        shown.tap(O);
        press(shown.keyboard.getRootView(), KeyEvent.KEYCODE_ESCAPE);
        idleFor(500);
        assertFalse(shown.keyboard.isCandidateShowing());
        assertNotNull("the keyboard stays", find(KeyboardView.class));
    }

    /** With a hardware keyboard, the language bar's English button stops the letters composing; its Mongolian one. */
    @Test
    @Config(qualifiers = "qwerty")
    public void aHardwareKeyboardsLanguageBarSwitchesLanguage() {
        View bar = shown.keyboard.getRootView();
        menuItem(com.solranor.ime.R.id.c);
        for (int key : new int[]{KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_2}) {
            press(bar, key);
        }
        // the digit is typed as it is, not taken as a candidate's number
        String english = shown.editText.getText();
        assertTrue(english, english.endsWith("2") && !english.contains(MONGOL));

        menuItem(com.solranor.ime.R.id.e);
        for (int key : new int[]{KeyEvent.KEYCODE_M, KeyEvent.KEYCODE_O, KeyEvent.KEYCODE_2}) {
            press(bar, key);
        }
        assertEquals(english + MONGOL, shown.editText.getText());
    }

    /** With a hardware keyboard, the up arrow takes the caret to the column before: to its end when that one is shorter. */
    @Test
    @Config(qualifiers = "qwerty")
    public void aHardwareKeyboardsUpArrowMovesToTheEndOfAShorterColumnBefore() {
        shown.editText.replaceSelection("a\nbcd");
        shown.editText.setSelectionStart(4);
        press(shown.keyboard.getRootView(), KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(1, shown.editText.getSelectionStart());
    }

    /** With a hardware keyboard, the down arrow takes the caret to the last column: to the text's end when that one is shorter. */
    @Test
    @Config(qualifiers = "qwerty")
    public void aHardwareKeyboardsDownArrowMovesToTheEndOfAShorterLastColumn() {
        shown.editText.replaceSelection("abc\nd");
        shown.editText.setSelectionStart(3);
        press(shown.keyboard.getRootView(), KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(5, shown.editText.getSelectionStart());
    }

    /** A tap in the text puts the caret between the letters under it, and the next key types there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapInTheTextPutsTheCaretThereForTheNextKey() {
        shown.editText.replaceSelection("ab\ncd");
        idle();
        com.solranor.text.VerticalTextLayout layout = shown.editText.getLayout();
        // between c and d, in the second column
        com.solranor.text.VerticalTextLayout.TextPosition between = layout.getPosition(4);
        float x = between.getHorizontal() + layout.getLineWidth(1) / 2f, y = between.getVertical() + 1;
        long t = SystemClock.uptimeMillis();
        shown.editText.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shown.editText.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(400);
        assertEquals(4, shown.editText.getSelectionStart());
        shown.tap(KeyCodes.CODE_SPACE);
        assertEquals("ab\nc d", shown.editText.getText());
    }

    /** An edit text of a limited length (as the report reason's) takes no key past its limit. */
    @Test
    public void keysPastTheLengthLimitTypeNothing() {
        shown.editText.setMaxChar(2);
        shown.tap(KeyCodes.CODE_NUMBER_SWITCH);
        shown.tapLabel("4");
        shown.tapLabel("2");
        shown.tapLabel("7");
        assertEquals("42", shown.editText.getText());
    }

    private static void press(View view, int keyCode) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Held, the text offers its menu: select all, then cut takes the text to the clipboard; paste puts it back. */
    @Test
    public void heldTextIsCutAndPastedFromTheSelectionMenu() {
        shown.editText.replaceSelection("ab cd");
        hold(shown.editText);
        menuItem(com.solranor.widgets.R.id.n);
        menuItem(com.solranor.widgets.R.id.l);
        assertEquals("", shown.editText.getText());
        assertEquals("ab cd", com.solranor.text.ClipboardHelper.getInstance(shown.activity).getText());
        hold(shown.editText);
        menuItem(com.solranor.widgets.R.id.m);
        assertEquals("ab cd", shown.editText.getText());
    }

    /** Pasted over the selection, the clipboard's text keeps to the input's length limit (as the report reason's). */
    @Test
    public void textPastedOverTheSelectionKeepsToTheLengthLimit() {
        shown.editText.setMaxChar(3);
        shown.editText.replaceSelection("ab");
        com.solranor.text.ClipboardHelper.getInstance(shown.activity).copyText("wxyz");
        hold(shown.editText);
        menuItem(com.solranor.widgets.R.id.n);
        menuItem(com.solranor.widgets.R.id.m);
        assertEquals("wxy", shown.editText.getText());
    }

    /** Held on a word, the text selects that word: cut takes it alone. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWordHeldIsSelectedAndCutAlone() {
        holdOnTheLastWordOf("ab cd");
        menuItem(com.solranor.widgets.R.id.l);
        assertEquals("ab ", shown.editText.getText());
        assertEquals("cd", com.solranor.text.ClipboardHelper.getInstance(shown.activity).getText());
    }

    /** The keyboard's delete key takes out the word held (selected), then the letter before the caret. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void deleteKeyTakesTheSelectedWordThenTheLetterBeforeTheCaret() {
        holdOnTheLastWordOf("ab cd");
        shown.tap(KeyCodes.CODE_DELETE);
        assertEquals("ab ", shown.editText.getText());
        shown.tap(KeyCodes.CODE_DELETE);
        assertEquals("ab", shown.editText.getText());
    }

    /** A single-line input scrolls along its line to the caret at the text's end: a word held there is the one selected and cut. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWordHeldInAScrolledSingleLineInputIsSelected() {
        shown.editText.setMaxLine(1);
        holdOnTheLastWordOf("ab cd ef gh ij kl mn op qr st uv wx yz");
        assertTrue("scrolled along the line", shown.editText.getScrollY() > 0);
        menuItem(com.solranor.widgets.R.id.l);
        assertEquals("yz", com.solranor.text.ClipboardHelper.getInstance(shown.activity).getText());
    }

    /** Types the text and holds a finger on its last letter but one, where the view shows it (native graphics: the legacy Paint.breakText ignores the column). */
    private void holdOnTheLastWordOf(String text) {
        shown.editText.replaceSelection(text);
        idle();
        com.solranor.text.VerticalTextLayout layout = shown.editText.getLayout();
        com.solranor.text.VerticalTextLayout.TextPosition at = layout.getPosition(text.length() - 1);
        hold(shown.editText, at.getHorizontal() + layout.getLineWidth(0) / 2f - shown.editText.getScrollX(),
                at.getVertical() + 1 - shown.editText.getScrollY());
    }

    /** A finger held on the view past a long press, then lifted. */
    private static void hold(View view) {
        hold(view, 20, 20);
    }

    private static void hold(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(800);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Taps the shown item of the selection menu. */
    private static void menuItem(int id) {
        View item = find(id);
        assertNotNull("the selection menu's item is shown: " + Screen.texts(), item);
        long t = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
        item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 2, 2, 0));
        idleFor(400);
    }

    @Test
    public void emojiSwitchOpensTheEmojiPanelAndTappingItAgainGoesBackToTheKeyboard() {
        View switcher = find(R.id.S2);
        switcher.performClick();
        idle();
        assertNotNull(find(R.id.j8));
        assertTrue(switcher.isSelected());
        shown.editText.replaceSelection("ab");
        find(R.id.A1).performClick();
        assertEquals("a", shown.editText.getText());

        switcher.performClick();
        idleFor(500);
        assertNull(find(R.id.j8));
        assertTrue(find(KeyboardView.class).isShown());

        // opened again while it still slides out, the panel stays shown
        switcher.performClick();
        idle();
        switcher.performClick();
        switcher.performClick();
        idleFor(500);
        assertNotNull(find(R.id.j8));
    }
}
