/*
 * Opens each settings activity under Robolectric while the keyboard from setUp stays on screen,
 * and checks that every choice reaches both the stored KeyboardSettings and the live KeyboardView.
 * A fresh ShownKeyboard before each test also clears the learnt words, so the dictionary tests
 * start empty.
 */
package com.solranor.ime.keyboard;

import static com.solranor.ime.keyboard.ShownKeyboard.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.solranor.im.R;
import com.solranor.ime.keyboard.activities.KeyboardSettingActivity;
import com.solranor.ime.keyboard.activities.KeyboardStyleSelectActivity;
import com.solranor.ime.keyboard.activities.ManageUserDictionaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The keyboard's settings, style and user dictionary screens, and what they change on the keyboard. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardSettingsTest {
    private ShownKeyboard shown;

    @Before
    public void showKeyboard() {
        shown = new ShownKeyboard();
    }

    @Test
    public void keyHeightSettingResizesTheShownKeyboard() {
        Activity settings = Robolectric.buildActivity(KeyboardSettingActivity.class).setup().get();
        int normal = shown.key(KeyCodes.CODE_SPACE).getHeight();
        assertEquals(settings.getResources().getDimensionPixelSize(R.dimen.f), normal);

        settings.findViewById(R.id.ime_key_height_high).performClick();
        // Idling runs any main-looper work the click queued before the new height is read.
        idle();

        assertEquals(settings.getResources().getDimensionPixelSize(R.dimen.ime_key_height_high),
                shown.key(KeyCodes.CODE_SPACE).getHeight());
        // The high option is stored as level 2.
        assertEquals(2, KeyboardSettings.getInstance().getKeyHeightLevel(settings));
    }

    @Test
    public void styleScreenGivesTheKeyboardTheChosenTheme() {
        Activity styles = Robolectric.buildActivity(KeyboardStyleSelectActivity.class).setup().get();
        styles.findViewById(R.id.ime_style_dark).performClick();

        assertEquals(R.style.d, KeyboardSettings.getInstance().getThemeRes(styles));
        // No idle runs between the click and these checks, so the stored theme and the shown
        // keyboard's background must both change within the click itself.
        assertEquals(0xFF1F2937, shown.keyboard.getBackgroundColor());
    }

    @Test
    public void userDictionaryScreenListsLearntWordsAndRemovesATappedOne() {
        // Two letter keys and then space commit a two-character word, which the engine learns as a
        // user word.
        shown.tap(0x182E);
        shown.tap(0x1823);
        shown.tap(KeyCodes.CODE_SPACE);
        Activity screen = Robolectric.buildActivity(ManageUserDictionaryActivity.class).setup().get();
        ListView words = screen.findViewById(R.id.ime_user_words);
        assertEquals(1, words.getAdapter().getCount());
        assertEquals("\u182E\u1823", words.getAdapter().getItem(0));

        // A click on row 0 (null view, id 0) removes the word from the list and from the engine's
        // store, and brings up the empty-state view.
        words.performItemClick(null, 0, 0);

        assertEquals(0, words.getAdapter().getCount());
        assertTrue(ImeLibrary.getInstance().getUserWords().isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ime_user_dictionary_empty).getVisibility());
    }

    @Test
    public void learntWordsAreSavedWhenTheKeyboardHidesOnlyIfTheyAreToBeKept() {
        File saved = new File(shown.activity.getFilesDir(), "ime_user_dictionary.txt");
        KeyboardSettings.getInstance().putBoolean(shown.activity, KeyboardSettings.KEY_KEEP_USER_DICTIONARY, false);
        shown.tap(0x182E);
        shown.tap(KeyCodes.CODE_SPACE);
        // Deleting the file first makes the check below depend only on what the dismiss does.
        saved.delete();
        shown.combiner.getSystemKeyboard().dismiss();
        // Half a second of looper time lets any delayed save run; with keeping off, none may write
        // the file.
        ShownKeyboard.idleFor(500);
        assertFalse(saved.exists());

        KeyboardSettings.getInstance().putBoolean(shown.activity, KeyboardSettings.KEY_KEEP_USER_DICTIONARY, true);
        shown.combiner.showSystemKeyboard();
        idle();
        // Here the check follows the dismiss without idling, so with keeping on the file must be
        // written during the dismiss.
        shown.combiner.getSystemKeyboard().dismiss();
        assertTrue(saved.exists());
    }
}
