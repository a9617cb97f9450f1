/*
 * Draws a keyboard layout parsed from an XML resource and turns its touches and hardware key
 * presses into edits on an attached VerticalEditText. setKeyboard parses rows and keys into
 * allKeys and rows, builds a KeyProximityGrid for touch lookup and applies the theme colors that
 * setTheme stored; onDraw then paints each key. Touches pass through dispatchTouch to
 * PointerTracker, which calls back into the listener methods here, such as onCodeInput,
 * onKeyPressStateChanged and showMoreKeysPanel. Letter codes collect in modifierStack as a
 * composition; updateComposition decodes them through ImeLibrary and fills the CandidateView, and
 * space, enter or a candidate selection commits the result. pressKey and showKeyPreview use
 * keyDrawer and themeStyle, which only setTheme creates, so setTheme must run before touch input.
 */
package com.solranor.ime.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Vibrator;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.activities.KeyboardFocusHelper;
import com.solranor.ime.keyboard.helpers.WindowUtils;
import com.solranor.ime.keyboard.internal.DrawingPreviewPainter;
import com.solranor.ime.keyboard.internal.DrawingPreviewPlacerView;
import com.solranor.ime.keyboard.internal.KeyboardActionListener;
import com.solranor.ime.keyboard.internal.PopupPainter;
import com.solranor.ime.keyboard.internal.PreviewPainter;
import com.solranor.ime.keyboard.internal.TouchDispatcher;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * A view that draws a keyboard layout read from XML and handles the
 * input of its keys and of a hardware keyboard.
 */

@SuppressWarnings({"SameReturnValue", "UnusedReturnValue"})
public class KeyboardView extends View implements
        KeyboardActionListener,
        MoreKeysPanel.Listener,
        PointerEventListener,
        CandidateView.CandidateActionListener,
        VerticalTextView.TextListener,
        KeyboardSettings.Listener {

    // Base for fraction-valued vertical dimensions and passed to every Key; setDisplaySize
    // replaces it and reparses the layout.
    private int displayHeight; /* full screen height */
    private int displayWidth; /* full screen width */

    // Element names matched in parseKeyboardXml; a Pop element attaches a popup to the most
    // recently parsed key.
    private static final String POP_TAG = "Pop";
    private static final String KEY_TAG = "Key";
    // Enter key types; setEnterKeyType maps each one to an icon, and any other value gets the same
    // icon as ENTER_TYPE_DEFAULT.
    public static final int ENTER_TYPE_DEFAULT = 1;
    public static final int ENTER_TYPE_SEND = 2;
    public static final int ENTER_TYPE_NEXT = 3;
    public static final int ENTER_TYPE_DONE = 4;
    static final String EMPTY_TEXT = "";
    // Upper bound passed to getPhraseCandidates when suggestions are refilled after a commit.
    private static final int MAX_SUGGESTIONS = 20;
    static final String KEYBOARD_TAG = "Keyboard"; //tag name for Keyboard element in Xml
    private static final String KEYBOARD_ELEMENT_TAG = "Keyboard"; //tag for Keyboard element
    private static final String ROW_TAG = "Row"; //tag for Row element
    // Decoded form of the current composition, set by updateComposition; handleEnter inserts it as
    // is when enter is pressed during composition.
    private String composingText; //text being composed
    private VerticalEditText editText;
    private KeyboardFocusHelper.EnterKeyListener enterKeyListener;
    private CandidateView candidateView;
    private int keyRadius;
    private int horizontalGap;
    public int defaultKeyWidth; //default key width
    public int defaultKeyHeight; //default key height
    private int verticalGap;
    private boolean shifted;
    // Enter type chosen from the edit text's mode; updateEnterKey restores its icon once the
    // composition empties, because the icon shows SEND while composing.
    private int enterKeyType = ENTER_TYPE_DEFAULT;
    // Last key with CODE_ENTER seen during parsing; stays null for layouts without one, and the
    // enter key methods return early in that case.
    private Key enterKey;
    // Hardware shift state, set in onKeyDown and cleared in onKeyUp; isShiftActive combines both
    // held flags with the on-screen shift.
    private boolean leftShiftHeld;
    private boolean rightShiftHeld;
    // Total layout height from parseKeyboardXml; used as the measured height, as the clamp bound
    // in getKeysNear and as the candidate view's bottom margin.
    public int occupiedHeight;
    public int occupiedWidth;
    // New list on each setKeyboard and null before the first; onDraw and setShifted iterate it
    // directly, so a layout must be set before either runs.
    private List<Key> allKeys;
    private int candidateOffsetBottom = 0;
    // Composition in typing order; backspace pops the newest entry, and enter, a commit or
    // clearComposition empties it.
    private Stack<KeyEntry> modifierStack = new Stack<>();
    // When true, shift acts as one-shot and is turned off after the next key code or text input.
    private boolean tempShiftEnabled = true;
    public List<Key> shiftKeys = new ArrayList<>();
    private ArrayList<KeyRow> rows = new ArrayList<>();
    private boolean soundEnabled = false;
    private boolean vibrateEnabled = true;
    private MoreKeyView moreKeyView = null;
    private MoreKeysPanel moreKeysPanel;
    // Rebuilt for each layout in setKeyboard; getKeysNear queries it with clamped coordinates.
    private KeyProximityGrid keyboardLayout;
    private KeyDrawer keyDrawer;
    private KeyDetector gestureHelper;
    private DrawingPreviewPlacerView previewPlacer;
    private DrawingPreviewPainter drawingPreviewPainter;
    private PreviewPainter previewPainter;
    private PopupPainter popupPainter;
    private Vibrator vibrator;
    private SoundPool soundPool;
    private int soundClick;
    private int soundDelete;
    private int soundReturn;
    // Starts at the display width and only grows during parsing to the furthest key edge;
    // onMeasure reports it as the width.
    private int measuredWidth;
    private final TextPaint textPaint;
    private int defaultLabelColor;
    private int candidateDimColor;
    private int candidateAccentColor;
    private int defaultKeyTextSize;
    private int defaultRowTextSize;
    private int defaultHighlightColor;
    private int keyboardBackgroundColor;
    private int keyBackgroundColor;
    private int enterKeyBackgroundColor;
    private int keyShadowColor;
    private int defaultRowGravity;
    private int keyTextColor;
    private int keyPressedColor;
    private int highlightColor;
    private int functionKeyTextColor;
    private int enterKeyPressedColor;
    private int functionKeyPressedColor;
    // Resource of the current layout; setKeyboard does nothing when asked for the same id, so
    // callers set it to 0 to force a reparse.
    private int keyboardResId;
    private ThemeStyle themeStyle;
    private TouchDispatcher touchDispatcher;
    // Chooses the hardware key mapping in onKeyDown; when null no printable keys are mapped and
    // onKeyDown returns false for them.
    private KeyboardFocusHelper.InputLanguage hardInputMode;
    // Reused buffer for getLocationInWindow, so window position lookups allocate nothing.
    private int[] windowLocation = WindowUtils.createLocation();
    public final SpatialParams pointers = new SpatialParams();

    // Chains to the three-argument constructor with R.style.c as the default style.
    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.c);
    }

    // Sets up touch handling, previews, feedback sounds and display size, but no theme or layout;
    // setTheme and setKeyboard must be called afterwards.
    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        KeyboardSettings.getInstance().addListener(this);
        touchDispatcher = new TouchDispatcher(this, 0, 10);
        gestureHelper = new KeyDetector();
        // The negative padding offsets move touch coordinates into key space, which starts at the
        // padding corner; invalidateKey adds the padding back when repainting.
        gestureHelper.attach(this, -getPaddingLeft(), -getPaddingTop());
        // Attributes are read from the XML attributes, then the defStyle style, then R.style.f as
        // the fallback default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.a, defStyle, R.style.f);

        //drawing preview are sitting in the rootView
        previewPlacer = new DrawingPreviewPlacerView(context, attrs);

        drawingPreviewPainter = new DrawingPreviewPainter(a);
        drawingPreviewPainter.setPlacerView(previewPlacer);

        previewPainter = new PreviewPainter(a);
        previewPainter.setPlacerView(previewPlacer);

        // Only the key-press preview starts enabled; the drawing preview stays off until
        // setPreviewEnabled turns it on.
        drawingPreviewPainter.setPreviewEnabled(false);
        previewPainter.setPreviewEnabled(true);

        popupPainter = new PopupPainter(a);
        popupPainter.setPlacerView(previewPlacer);

        // PointerTracker is configured through static calls, so these settings are shared by the
        // class rather than held by this view.
        PointerTracker.init(a, touchDispatcher, this);
        PointerTracker.setTouchView(this);
        PointerTracker.setGestureEnabled(false);

        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();

        // SoundPool loads asynchronously, so a key pressed before loading finishes may play no
        // sound; the returned IDs are what playKeySound plays.
        soundClick = soundPool.load(context, R.raw.a, 1);
        soundDelete = soundPool.load(context, R.raw.b, 1);
        soundReturn = soundPool.load(context, R.raw.c, 1);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        // The measured width starts at the screen width; parsing can only widen it.
        measuredWidth = displayWidth;

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    // Replaces the display size used as the base for fraction dimensions and resets the measured
    // width, then reparses the current layout with the new sizes.
    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
        measuredWidth = width;

        // setKeyboard reloads only another layout, so the current one is forgotten first
        int current = keyboardResId;
        keyboardResId = 0;
        setKeyboard(current);
    }

    // One entry of the composition: a typed code and whether shift was active when it was typed,
    // which updateComposition turns into an extra marker code.
    private static class KeyEntry {
        private final int code;
        private final boolean fromShift;

        KeyEntry(int code, boolean fromShift) {
            this.code = code;
            this.fromShift = fromShift;
        }

        int getCode() {
            return code;
        }

        boolean isShifted() {
            return fromShift;
        }
    }

    // Inclusive range test on the code point; only codes in this range, plus the suffix connector,
    // are pushed onto the composition by handleKeyCode.
    private boolean isMongolianLetter(int codePoint) {
        return codePoint >= 0x1820 && codePoint <= 0x1842;
    }

    // Empties the key lists in place, including each row's own list, before a new layout is
    // parsed.
    private void clearRows() {
        if (allKeys != null) {
            allKeys.clear();
        }
        if (rows != null) {
            for (KeyRow row : rows) {
                row.keys.clear();
            }
            rows.clear();
        }
    }

    // Unboxes the list in iteration order; an empty list gives an empty array.
    private int[] toIntArray(List<Integer> list) {
        int[] ret = new int[list.size()];
        Iterator<Integer> iterator = list.iterator();
        for (int i = 0; i < ret.length; i++) {
            ret[i] = iterator.next();
        }
        return ret;
    }

    /**
     * Marks a key as pressed. With hardware acceleration the KeyDrawer
     * renders the pressed key, otherwise the press is dispatched with the
     * theme's press delay.
     */
    private void pressKey(@NonNull Key key) {
        if (isHardwareAccelerated()) {
            keyDrawer.setKeyPressed(key, true);
        } else {
            touchDispatcher.dispatchPress(key, themeStyle.getPressDelay());
        }
    }

    // Clears the pressed state in the drawer whether or not hardware acceleration is on, then
    // repaints only the key's bounds.
    private void releaseKey(@NonNull Key key) {
        keyDrawer.setKeyPressed(key, false);
        invalidateKey(key, false);
    }

    // Sound first, then vibration; each one is gated by its own enabled flag.
    private void giveKeyFeedback(int code) {
        playKeySound(code);
        vibrateFeedback();
    }

    // Returns the attribute in pixels, or defValue when it is absent or neither a dimension nor a
    // fraction. Both fraction bases are percentBase, so "10%" and "10%p" resolve alike: with
    // percentBase 1080 either gives Math.round(108.0) = 108.
    static int readDimension(TypedArray a, int index, int percentBase, int defValue) {
        TypedValue value = a.peekValue(index);
        if (value != null) {
            if (value.type == TypedValue.TYPE_DIMENSION) {
                defValue = a.getDimensionPixelOffset(index, defValue);
            } else if (value.type == TypedValue.TYPE_FRACTION) {
                defValue = Math.round(a.getFraction(index, percentBase, percentBase, defValue));
            }
        }
        return defValue;
    }

    // Levels 0, 1 and 2 take fixed dimension resources; any other level reads keyHeight from the
    // Keyboard element as a fraction of the display height, falling back to 50 pixels.
    private int resolveKeyHeight(Context context, int level, @Nullable TypedArray a) {
        int height;
        if (level == 0) {
            height = context.getResources().getDimensionPixelOffset(R.dimen.g);
        } else if (level == 1) {
            height = context.getResources().getDimensionPixelOffset(R.dimen.f);
        } else if (level == 2) {
            height = context.getResources().getDimensionPixelOffset(R.dimen.ime_key_height_high);
        } else {
            if (a != null) {
                height = readDimension(a, R.styleable.a_keyHeight, displayHeight, 50);
            } else {
                height = 50;
            }
        }
        return height;
    }

    // Deletes in order of priority: the newest composition entry, then a visible candidate list
    // such as phrase suggestions, and only then text at the cursor.
    private void handleBackspace() {
        if (!modifierStack.empty()) {
            // Popping the last entry makes updateComposition see zero codes and hide the
            // candidates.
            modifierStack.pop();
            updateComposition();
        } else if (isCandidateShowing()) {
            candidateView.hide();
        } else {
            editText.deleteAtCursor();
        }
    }

    // During composition the decoded composing text is inserted rather than a candidate, and the
    // composition is dropped. Otherwise modeFirst inserts a newline and other modes hand the key
    // to the enter listener, if any.
    private void handleEnter() {
        if (!modifierStack.isEmpty()) {
            editText.replaceSelection(composingText);
            modifierStack.clear();
            candidateView.hide();
        } else if (editText.getMode() == VerticalEditText.modeFirst) {
            editText.replaceSelection("\n");
        } else if (enterKeyListener != null) {
            enterKeyListener.onEnter();
        }

        // Runs after every branch, since the composition may have ended or the text may now be
        // empty.
        updateEnterKey(editText.getText());
    }

    // Maps a hardware key code to a character, with the shift state choosing the alternate for
    // each key; numpad digits ignore shift. Returns true when the code was mapped so onKeyDown
    // reports the event consumed, and false for anything else.
    private boolean handleEnglishKey(int keyCode) {
        switch (keyCode) {
            // Each branch goes through onTextInput, which also clears any pending composition
            // before inserting.
            case KeyEvent.KEYCODE_1:
                if (isShiftActive()) {
                    onTextInput("!");
                } else {
                    onTextInput("1");
                }
                break;
            case KeyEvent.KEYCODE_2:
                if (isShiftActive()) {
                    onTextInput("@");
                } else {
                    onTextInput("2");
                }
                break;
            case KeyEvent.KEYCODE_3:
                if (isShiftActive()) {
                    onTextInput("#");
                } else {
                    onTextInput("3");
                }
                break;
            case KeyEvent.KEYCODE_4:
                if (isShiftActive()) {
                    onTextInput("$");
                } else {
                    onTextInput("4");
                }
                break;
            case KeyEvent.KEYCODE_5:
                if (isShiftActive()) {
                    onTextInput("%");
                } else {
                    onTextInput("5");
                }
                break;
            case KeyEvent.KEYCODE_6:
                if (isShiftActive()) {
                    onTextInput("^");
                } else {
                    onTextInput("6");
                }
                break;
            case KeyEvent.KEYCODE_7:
                if (isShiftActive()) {
                    onTextInput("&");
                } else {
                    onTextInput("7");
                }
                break;
            case KeyEvent.KEYCODE_8:
                if (isShiftActive()) {
                    onTextInput("*");
                } else {
                    onTextInput("8");
                }
                break;
            case KeyEvent.KEYCODE_9:
                if (isShiftActive()) {
                    onTextInput("(");
                } else {
                    onTextInput("9");
                }
                break;
            case KeyEvent.KEYCODE_0:
                if (isShiftActive()) {
                    onTextInput(")");
                } else {
                    onTextInput("0");
                }
                break;
            case KeyEvent.KEYCODE_NUMPAD_0:
                onTextInput("0");
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                onTextInput("1");
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                onTextInput("2");
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                onTextInput("3");
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                onTextInput("4");
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                onTextInput("5");
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                onTextInput("6");
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                onTextInput("7");
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                onTextInput("8");
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                onTextInput("9");
                break;
            case KeyEvent.KEYCODE_GRAVE:
                if (isShiftActive()) {
                    onTextInput("~");
                } else {
                    onTextInput("`");
                }
                break;
            case KeyEvent.KEYCODE_MINUS:
                if (isShiftActive()) {
                    onTextInput("_");
                } else {
                    onTextInput("-");
                }
                break;
            case KeyEvent.KEYCODE_EQUALS:
                if (isShiftActive()) {
                    onTextInput("+");
                } else {
                    onTextInput("=");
                }
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                if (isShiftActive()) {
                    onTextInput("{");
                } else {
                    onTextInput("[");
                }
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                if (isShiftActive()) {
                    onTextInput("}");
                } else {
                    onTextInput("]");
                }
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("\\");
                }
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                if (isShiftActive()) {
                    onTextInput(":");
                } else {
                    onTextInput(";");
                }
                break;
            case KeyEvent.KEYCODE_APOSTROPHE:
                if (isShiftActive()) {
                    onTextInput("\"");
                } else {
                    onTextInput("'");
                }
                break;
            case KeyEvent.KEYCODE_COMMA:
                if (isShiftActive()) {
                    onTextInput("<");
                } else {
                    onTextInput(",");
                }
                break;
            case KeyEvent.KEYCODE_PERIOD:
                if (isShiftActive()) {
                    onTextInput(">");
                } else {
                    onTextInput(".");
                }
                break;
            case KeyEvent.KEYCODE_SLASH:
                if (isShiftActive()) {
                    onTextInput("?");
                } else {
                    onTextInput("/");
                }
                break;
            case KeyEvent.KEYCODE_Q:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_W:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_E:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_R:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_T:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_Y:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_U:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_I:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_O:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_P:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_A:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_S:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_D:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_F:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_G:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_H:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_J:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_K:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_L:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_Z:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_X:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_C:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_V:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_B:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_N:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_M:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            default:
                return false;
        }
        return true;
    }

    // Hardware mapping for Mongolian mode. Number keys insert a symbol when shifted, else pick a
    // visible candidate, else insert the digit; letter keys feed code points to handleKeyCode so
    // they join the composition instead of being inserted directly.
    private boolean handleMongolianKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_1:
                if (isShiftActive()) {
                    onTextInput("!");
                } else if (isCandidateShowing()) {
                    // Digit 1 picks candidate index 0 and so on along the row, so 3 picks index 2
                    // and 0 picks index 9; the chosen word goes in through onTextInput, which
                    // clears the composition.
                    onTextInput(candidateView.getCandidate(0));
                } else {
                    onTextInput("1");
                }
                break;
            case KeyEvent.KEYCODE_2:
                if (isShiftActive()) {
                    onTextInput("@");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(1));
                } else {
                    onTextInput("2");
                }
                break;
            case KeyEvent.KEYCODE_3:
                if (isShiftActive()) {
                    onTextInput("#");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(2));
                } else {
                    onTextInput("3");
                }
                break;
            case KeyEvent.KEYCODE_4:
                if (isShiftActive()) {
                    onTextInput("$");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(3));
                } else {
                    onTextInput("4");
                }
                break;
            case KeyEvent.KEYCODE_5:
                if (isShiftActive()) {
                    onTextInput("%");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(4));
                } else {
                    onTextInput("5");
                }
                break;
            case KeyEvent.KEYCODE_6:
                if (isShiftActive()) {
                    onTextInput("^");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(5));
                } else {
                    onTextInput("6");
                }
                break;
            case KeyEvent.KEYCODE_7:
                if (isShiftActive()) {
                    onTextInput("&");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(6));
                } else {
                    onTextInput("7");
                }
                break;
            case KeyEvent.KEYCODE_8:
                if (isShiftActive()) {
                    onTextInput("*");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(7));
                } else {
                    onTextInput("8");
                }
                break;
            case KeyEvent.KEYCODE_9:
                if (isShiftActive()) {
                    onTextInput("(");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(8));
                } else {
                    onTextInput("9");
                }
                break;
            case KeyEvent.KEYCODE_0:
                if (isShiftActive()) {
                    onTextInput(")");
                } else if (isCandidateShowing()) {
                    onTextInput(candidateView.getCandidate(9));
                } else {
                    onTextInput("0");
                }
                break;
            // Numpad digits always insert the digit and never select a candidate.
            case KeyEvent.KEYCODE_NUMPAD_0:
                onTextInput("0");
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                onTextInput("1");
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                onTextInput("2");
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                onTextInput("3");
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                onTextInput("4");
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                onTextInput("5");
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                onTextInput("6");
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                onTextInput("7");
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                onTextInput("8");
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                onTextInput("9");
                break;
            case KeyEvent.KEYCODE_GRAVE:
                if (isShiftActive()) {
                    onTextInput("~");
                } else {
                    onTextInput("`");
                }
                break;
            case KeyEvent.KEYCODE_MINUS:
                if (isShiftActive()) {
                    onTextInput("_");
                } else {
                    onTextInput("-");
                }
                break;
            case KeyEvent.KEYCODE_EQUALS:
                if (isShiftActive()) {
                    onTextInput("+");
                } else {
                    onTextInput("=");
                }
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("[");
                }
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("]");
                }
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                if (isShiftActive()) {
                    onTextInput(":");
                } else {
                    onTextInput(";");
                }
                break;
            case KeyEvent.KEYCODE_COMMA:
                if (isShiftActive()) {
                    onTextInput("<");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_PERIOD:
                if (isShiftActive()) {
                    onTextInput(">");
                } else {
                    onTextInput("");
                }
                break;
            case KeyEvent.KEYCODE_SLASH:
                if (isShiftActive()) {
                    onTextInput("");
                } else {
                    onTextInput("/");
                }
                break;
            case KeyEvent.KEYCODE_A:
                // Every letter key maps to a code inside isMongolianLetter's range, so
                // handleKeyCode pushes each one onto the composition along with the current shift
                // state.
                handleKeyCode(0x1820);
                break;
            case KeyEvent.KEYCODE_B:
                handleKeyCode(0x182A);
                break;
            case KeyEvent.KEYCODE_C:
                // C, H, L, R and Z choose a different code while shift is active; the other
                // letters push the same code either way.
                if (isShiftActive()) {
                    handleKeyCode(0x1842);
                } else {
                    handleKeyCode(0x183C);
                }
                break;
            case KeyEvent.KEYCODE_D:
                handleKeyCode(0x1833);
                break;
            case KeyEvent.KEYCODE_E:
                handleKeyCode(0x1821);
                break;
            case KeyEvent.KEYCODE_F:
                handleKeyCode(0x1839);
                break;
            case KeyEvent.KEYCODE_G:
                handleKeyCode(0x182D);
                break;
            case KeyEvent.KEYCODE_H:
                if (isShiftActive()) {
                    handleKeyCode(0x183B);
                } else {
                    handleKeyCode(0x182C);
                }
                break;
            case KeyEvent.KEYCODE_I:
                handleKeyCode(0x1822);
                break;
            case KeyEvent.KEYCODE_J:
                handleKeyCode(0x1835);
                break;
            case KeyEvent.KEYCODE_K:
                handleKeyCode(0x183A);
                break;
            case KeyEvent.KEYCODE_L:
                if (isShiftActive()) {
                    handleKeyCode(0x1840);
                } else {
                    handleKeyCode(0x182F);
                }
                break;
            case KeyEvent.KEYCODE_M:
                handleKeyCode(0x182E);
                break;
            case KeyEvent.KEYCODE_N:
                handleKeyCode(0x1828);
                break;
            case KeyEvent.KEYCODE_O:
            // O and V fall through to the same code.
            case KeyEvent.KEYCODE_V:
                handleKeyCode(0x1823);
                break;
            case KeyEvent.KEYCODE_P:
                handleKeyCode(0x182B);
                break;
            case KeyEvent.KEYCODE_Q:
                handleKeyCode(0x1834);
                break;
            case KeyEvent.KEYCODE_R:
                if (isShiftActive()) {
                    handleKeyCode(0x183F);
                } else {
                    handleKeyCode(0x1837);
                }
                break;
            case KeyEvent.KEYCODE_S:
                handleKeyCode(0x1830);
                break;
            case KeyEvent.KEYCODE_T:
                handleKeyCode(0x1832);
                break;
            case KeyEvent.KEYCODE_U:
                handleKeyCode(0x1826);
                break;
            case KeyEvent.KEYCODE_W:
                handleKeyCode(0x1838);
                break;
            case KeyEvent.KEYCODE_X:
                handleKeyCode(0x1831);
                break;
            case KeyEvent.KEYCODE_Y:
                handleKeyCode(0x1836);
                break;
            case KeyEvent.KEYCODE_Z:
                if (isShiftActive()) {
                    handleKeyCode(0x1841);
                } else {
                    handleKeyCode(0x183D);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    // Routes a single key code. Backspace, space and enter have their own handlers, the suffix
    // connector and letters extend the composition, and other codes are ignored. Every call made
    // while an edit text is attached ends with the one-shot shift check.
    private void handleKeyCode(int keyCode) {
        if (editText == null) {
            return;
        }

        if (keyCode == KeyCodes.CODE_BACKSPACE) {
            handleBackspace();
        } else if (keyCode == KeyCodes.CODE_SPACE) {
            handleSpace();
        } else if (keyCode == KeyCodes.CODE_ENTER) {
            handleEnter();
        } else if (keyCode == ImeLibrary.CODE_SUFFIX_CONNECTOR) {
            // The connector is accepted only after at least one entry and never twice in a row, so
            // a composition can neither start with it nor hold two in sequence.
            if (!modifierStack.empty()
                    && modifierStack.lastElement().code != ImeLibrary.CODE_SUFFIX_CONNECTOR) {
                modifierStack.push(new KeyEntry(keyCode, false));
                updateComposition();
            }
        } else if (isMongolianLetter(keyCode)) {
            modifierStack.push(new KeyEntry(keyCode, isShiftActive()));
            updateComposition();
        }

        // setShifted changes only the on-screen shift; if shift is active because a hardware shift
        // key is held, it stays active afterwards.
        if (isShiftActive() && tempShiftEnabled) {
            setShifted(false);
        }
    }

    // With candidates showing, space commits the first candidate; otherwise a plain space is
    // inserted through onTextInput.
    private void handleSpace() {
        if (isCandidateShowing()) {
            commitCandidate(candidateView.getFirst());
            modifierStack.clear();
            updateEnterKey(editText.getText());
        } else {
            onTextInput(" ");
        }
    }

    // Adds a space at the selection unless the character at the selection end is already an ASCII
    // space.
    private void insertSpaceAfter() {
        VerticalTextView view = editText;
        if (view.charAt(view.getSelectionEnd()) != ' ') {
            editText.replaceSelection(" ");
        }
    }

    // At the very start of the text nothing is inserted; otherwise a space goes in only if the
    // preceding character is not whitespace.
    private void insertSpaceBefore() {
        if (editText.getSelectionStart() > 0) {
            VerticalTextView view = editText;
            if (!Character.isWhitespace(view.charAt(view.getSelectionStart() - 1))) {
                editText.replaceSelection(" ");
            }
        }
    }

    // Moves the preview placer into the root view so previews and the candidate view can draw
    // outside the keyboard's own bounds. The placer is removed from any earlier parent first,
    // because a view with a parent cannot be added to another.
    private void attachPreviewToRoot() {
        ViewGroup rootView = (ViewGroup)getRootView();
        if (rootView == null) {
            return;
        }
        if (previewPlacer != null) {
            ViewGroup placerParent = (ViewGroup) previewPlacer.getParent();
            if (placerParent != null) {
                placerParent.removeView(previewPlacer);
            }
            rootView.addView(previewPlacer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * parse the xml file
     */
    private void parseKeyboardXml(Context context, XmlResourceParser parser) {
        // Walks the parser once, building rows and keys and tracking pen positions. yPos gets the
        // keyboard gap once and then each row's gap plus height; xPos restarts at 0 per row and
        // grows by each key's left padding and width. Example: four rows of height 150 with zero
        // gaps give occupiedHeight 600, and ten keys of width 108 give a row width of 1080.
        Resources res = context.getResources();
        int yPos = 0;
        int xPos = 0;
        // Row widths are compared as horizontalGap plus the row's end, so the gap counts as left
        // padding on the total width.
        int totalWidth = horizontalGap; //left padding
        Key key = null;
        boolean inKey = false;
        boolean inPopup = false;
        boolean inRow = false;
        KeyRow currentRow = null;
        try {
            for (int event = parser.next(); event != XmlResourceParser.END_DOCUMENT;
                 event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (KEYBOARD_ELEMENT_TAG.equals(tag)) {
                        readKeyboardAttributes(context, res, parser);
                        // Added once, so the first row starts one vertical gap down.
                        yPos += verticalGap;
                    } else if (ROW_TAG.equals(tag)) {
                        currentRow = new KeyRow(res, this, parser, yPos);
                        rows.add(currentRow);
                        setRowStyle(currentRow);
                        inRow = true;
                        xPos = 0;
                    } else if (KEY_TAG.equals(tag)) {
                        // Thrown inside the try below, so it stops parsing and leaves the layout
                        // with the rows and keys read so far.
                        if (currentRow == null) {
                            //cannot have a key out of a row
                            throw new RuntimeException("Key must be in row");
                        }
                        key = new Key(context, displayWidth, displayHeight, currentRow, parser, keyRadius);

                        if (key.getCode() == KeyCodes.CODE_ENTER && highlightColor != 0) {
                            key.setColors(highlightColor, enterKeyPressedColor);
                        }

                        xPos += key.getPaddingLeft();
                        key.setPosition(xPos, horizontalGap / 2, verticalGap / 2);
                        allKeys.add(key);
                        currentRow.keys.add(key);
                        // Shift keys are collected into shiftKeys, and the enter key found last is
                        // kept for icon and color updates.
                        if (key.getCode() == KeyCodes.CODE_SHIFT) {
                            shiftKeys.add(key);
                        } else if (key.getCode() == KeyCodes.CODE_ENTER) {
                            enterKey = key;
                        }
                        setKeyStyle(key);
                        inKey = true;
                    } else if (POP_TAG.equals(tag)) {
                        // A popup element before any key is ignored but still marks the popup as
                        // open.
                        if (key != null) {
                            key.addPopup(res, parser);
                        }
                        inPopup = true;
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    // End tags are matched to the innermost open element by these flags, popup
                    // first, then key, then row; the Keyboard end tag finds all of them false and
                    // does nothing.
                    if (inPopup) {
                        inPopup = false;
                    } else if (inKey) {
                        xPos += key.getKeyWidth();
                        // The measured width only widens to the furthest key edge and never
                        // shrinks here.
                        if (xPos > measuredWidth) {
                            measuredWidth = xPos;
                        }
                        inKey = false;
                    } else if (inRow) {
                        yPos += currentRow.verticalGap + currentRow.defaultHeight;
                        totalWidth = Math.max(horizontalGap + xPos, totalWidth);
                        inRow = false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        occupiedHeight = yPos;
        occupiedWidth = totalWidth;
    }

    /**
     * we need to use the window coordinates when calculating the location
     * of the keys
     */
    private void updateWindowLocation() {
        // The placer sits in the root view, so it needs this view's window position and size to
        // place previews over the right keys.
        getLocationInWindow(windowLocation);
        previewPlacer.setViewGeometry(windowLocation, getWidth(), getHeight());
    }

    // While composing, enter shows the SEND icon and stays enabled because it will commit the
    // composition. Otherwise the mode's icon is restored, and a single-line field dims enter when
    // the text is empty or whitespace only, so "  " dims it because trim leaves nothing.
    private void updateEnterKey(String text) {
        if (modifierStack.empty()) {
            setEnterKeyType(enterKeyType);
            if (editText.getMode() == VerticalEditText.MODE_SINGLE_LINE) {
                if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
                    dimEnterKey();
                } else {
                    enableEnterKey();
                }
            } else {
                enableEnterKey();
            }
        } else {
            setEnterKeyType(ENTER_TYPE_SEND);
            enableEnterKey();
        }
    }

    // Flattens the composition into codes, adding 6399 before each shifted entry: unshifted 0x1820
    // then shifted 0x182A gives [0x1820, 6399, 0x182A]. No codes hides the candidates; otherwise
    // the decoded text becomes composingText and the Latin line, and candidates are looked up for
    // the same codes.
    private void updateComposition() {
        List<Integer> list = new ArrayList<>();
        for (KeyEntry keyEntry : modifierStack) {
            if (keyEntry.isShifted()) {
                list.add(6399);
            }
            list.add(keyEntry.getCode());
        }

        int[] codes = toIntArray(list);
        if (codes.length == 0) {
            candidateView.hide();
        } else {
            composingText = ImeLibrary.getInstance().decodeCodes(codes);
            candidateView.setLatin(composingText);
            List<ImeLibrary.WordCandidate> candidates = ImeLibrary.getInstance().getCandidates(codes);
            candidateView.setCandidates(candidates, editText);
        }
        updateEnterKey(editText.getText());
    }

    // Inserts a chosen word with spaces around it, then shows phrase suggestions for the text
    // before the cursor and resets the composition.
    private void commitCandidate(String word) {
        if (editText == null) {
            return;
        }
        int leftIndex = editText.getSelectionStart();
        if (leftIndex > 0) {
            if (!Character.isWhitespace(editText.charAt(leftIndex - 1))) {
                insertSpaceBefore();
            }
        }

        // onTextInput clears the composition and hides the candidate view, which is why the phrase
        // candidates are set only after it.
        onTextInput(word);
        insertSpaceAfter();

        List<ImeLibrary.WordCandidate> candidates =
                ImeLibrary.getInstance().getPhraseCandidates(editText.getTextBeforeCursor(),
                        MAX_SUGGESTIONS);

        candidateView.setCandidates(candidates, editText);
        composingText = EMPTY_TEXT;
        modifierStack.clear();
        candidateView.setLatin(EMPTY_TEXT);
        updateEnterKey(editText.getText());
    }

    /**
     * populate the keyboard dimension attributes
     */
    private void readKeyboardAttributes(Context context, Resources res, XmlResourceParser parser) {

        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.a);
        defaultKeyWidth = readDimension(a, R.styleable.a_keyWidth, displayWidth, displayWidth / 10);
        // The key height comes from the user's height level setting rather than from the XML,
        // unless the level is outside 0 to 2.
        int heightLevel = KeyboardSettings.getInstance().getKeyHeightLevel(context);
        defaultKeyHeight = resolveKeyHeight(context, heightLevel, a);
        horizontalGap = readDimension(a, R.styleable.a_horizontalGap, displayWidth, 0);
        verticalGap = readDimension(a, R.styleable.a_verticalGap, displayHeight, 0);
        // Both bases are 6, so a fractional radius such as 50% resolves to 3.
        keyRadius = readDimension(a, R.styleable.a_keyRadius, 6, 6);
        defaultRowGravity = a.getInteger(R.styleable.a_labelLayout, 1);
        defaultKeyTextSize = a.getDimensionPixelSize(R.styleable.a_labelTextSize, 30);
        defaultRowTextSize = a.getDimensionPixelSize(R.styleable.a_hintTextSize, 12);
        a.recycle();
    }

    // Shift, enter and space share one sound, backspace has its own and every other code clicks.
    // Plays at half volume on both channels with priority 0, no loop and normal rate.
    private void playKeySound(int code) {
        if (!soundEnabled) {
            return;
        }
        int soundID;
        if (code == KeyCodes.CODE_SHIFT
                || code == KeyCodes.CODE_ENTER
                || code == KeyCodes.CODE_SPACE) {
            soundID = soundReturn;
        } else if (code == KeyCodes.CODE_BACKSPACE) {
            soundID = soundDelete;
        } else {
            soundID = soundClick;
        }

        soundPool.play(soundID, 0.5f, 0.5f, 0, 0, 1.0f);
    }

    // Checked in order, so mode 2 gives DONE and 1 gives NEXT before modeDefault is compared for
    // SEND; any other mode gets DEFAULT. The chosen type is stored so updateEnterKey can restore
    // it after composing.
    private void updateEnterKeyType() {

        int mode = editText.getMode();
        if (mode == 2) {
            enterKeyType = ENTER_TYPE_DONE;
        } else if (mode == 1) {
            enterKeyType = ENTER_TYPE_NEXT;
        } else if (mode == VerticalEditText.modeDefault) {
            enterKeyType = ENTER_TYPE_SEND;
        } else {
            enterKeyType = ENTER_TYPE_DEFAULT;
        }
        setEnterKeyType(enterKeyType);
    }

    // Swaps only the icon and repaints the whole view; unknown types get the default icon, and
    // layouts without an enter key are left alone.
    private void setEnterKeyType(int type) {
        if (enterKey == null) {
            return;
        }

        Context context = getContext();
        switch (type) {
            case ENTER_TYPE_DEFAULT:
                enterKey.setIcon( ContextCompat.getDrawable(context,
                        R.drawable.m));
                break;
            case ENTER_TYPE_SEND:
                enterKey.setIcon( ContextCompat.getDrawable(context,
                        R.drawable.p));
                break;
            case ENTER_TYPE_NEXT:
                enterKey.setIcon( ContextCompat.getDrawable(context,
                        R.drawable.q));
                break;
            case ENTER_TYPE_DONE:
                enterKey.setIcon( ContextCompat.getDrawable(context,
                        R.drawable.s));
                break;
            default:
                enterKey.setIcon( ContextCompat.getDrawable(context,
                        R.drawable.m));
                break;
        }

        invalidate();
    }

    /**
     * Applies the theme colors to a key according to its type.
     */
    private void setKeyStyle(Key key) {
        key.setLabelStyle(defaultLabelColor,
                defaultHighlightColor, keyShadowColor);

        // The enter key gets highlight colors and its own icon tint and skips the general rules
        // below.
        if (key.getCode() == KeyCodes.CODE_ENTER) {
            key.setColors( highlightColor, enterKeyPressedColor);
            key.setIconTint( enterKeyBackgroundColor);
            return;
        }
        // Keys that KeyProximityGrid rejects, or that carry a modifier, are drawn in function key
        // colors; all others use the regular key colors.
        if (!KeyProximityGrid.isUsable(key) || key.getModifier() != Key.MODIFIER_NONE) {
            key.setColors( functionKeyTextColor, functionKeyPressedColor);
        } else {
            key.setColors( keyTextColor, keyPressedColor);
        }
        key.setIconTint( keyBackgroundColor);
    }

    // Theme colors replace whatever label and hint colors the row's XML gave, so the theme wins
    // for every row.
    private void setRowStyle(KeyRow row) {
        row.labelColor = defaultLabelColor;
        row.highlightColor = defaultHighlightColor;
        row.backgroundColor = keyBackgroundColor;
    }

    // allKeys is null before the first layout, so a theme set earlier has no keys to restyle yet.
    private void refreshKeyStyles() {
        if (allKeys == null) {
            return;
        }
        for (Key key : allKeys) {
            setKeyStyle(key);
        }
    }

    private void refreshRowStyles() {
        if (rows == null) {
            return;
        }
        for (KeyRow row : rows) {
            setRowStyle(row);
        }
    }

    // Shows the enlarged preview for a pressed key in window coordinates; when the theme has
    // previews off it only resets the preview mode to 0 and returns.
    private void showKeyPreview(@NonNull Key key) {
        if (!themeStyle.isPreviewEnabled()) {
            themeStyle.setPreviewMode(0);
            return;
        }
        updateWindowLocation();
        getLocationInWindow(windowLocation);
        keyDrawer.showKeyPreview(key, windowLocation, horizontalGap, previewPlacer, isHardwareAccelerated());
    }

    private String splitWords(String text) {
        return text.replaceAll("", "$1 $2").replaceAll("", "$1 $2")
                .replaceAll("", "$1 $2").replaceAll("", "$1 $2")
                .replaceAll("", "$1 $2");
    }

    // A 2 millisecond pulse per key press when vibration is enabled.
    private void vibrateFeedback() {
        if (vibrateEnabled) {
            vibrator.vibrate(2L);
        }
    }

    // Drops the composition and hides the candidates without touching the enter key. candidateView
    // has to exist already, which attachCandidateView ensures once the view is attached or a
    // layout is set.
    public void clearComposition() {
        modifierStack.clear();
        candidateView.hide();
        composingText = EMPTY_TEXT;
    }

    // Text and pressed colors are set equal, so pressing the disabled key shows no change, and
    // only the key's bounds are repainted.
    public void dimEnterKey() {
        if (enterKey != null) {
            enterKey.setColors(functionKeyTextColor, functionKeyTextColor);
            enterKey.setEnabled(false);
            invalidateKey(enterKey, false);
        }
    }

    /**
     * EditText could potentially be cleared of contents from a custom action in the host
     */
    @Override
    public void onTextCommitted(String text) {
        updateEnterKey(text);
    }

    // Restores the enter key's highlight colors and enabled state, repainting only its bounds.
    public void enableEnterKey() {
        if (enterKey != null) {
            enterKey.setColors(highlightColor, enterKeyPressedColor);
            enterKey.setEnabled(true);
            invalidateKey(enterKey, false);
        }
    }

    // Switches input to another edit text. The old text view stops reporting to this view before
    // the new one is registered, and the enter type is set from the new mode before its enabled
    // state is judged from the new text.
    public void attachEditText(@NonNull VerticalEditText editText) {
        clearComposition();
        VerticalTextView current = this.editText;
        if (current != null) {
            current.removeTextListener(this);
        }
        this.editText = editText;
        editText.addTextListener(this);
        updateEnterKeyType();
        updateEnterKey(this.editText.getText());
    }

    // Coordinates are clamped into the layout before lookup: with occupiedWidth 1080, x of -5
    // becomes 0 and 2000 becomes 1079. An empty layout clamps every point to 0.
    @NonNull
    public List<Key> getKeysNear(int x, int y) {
        x = Math.max(0, Math.min(x, occupiedWidth - 1));
        y = Math.max(0, Math.min(y, occupiedHeight - 1));
        return keyboardLayout.getKeysAt(x, y);
    }

    @Override
    public void onCancelInput() {

    }

    public void registerListeners() {
        PointerTracker.attachView(this);
        PointerTracker.setTouchView(this);
    }

    // Returns null for keys without popups. The popup view is built and styled from the theme on
    // first use only, then reused with each key's popups, sized to the key width plus one gap and
    // shown just below the key, shifted left by half a gap.
    @Nullable
    @Override
    public MoreKeysPanel showMoreKeysPanel(@NonNull Key parentKey, @NonNull PointerTracker tracker) {
        if (parentKey.getPopups().length < 1) {
            return null;
        }

        if (moreKeyView == null) {
            moreKeyView = new MoreKeyView(getContext());
            moreKeyView.setMinHeight(themeStyle.previewHeight);
            moreKeyView.setTextColor(themeStyle.previewTextColor);
            moreKeyView.setTextSize(themeStyle.previewTextSize);
            moreKeyView.setHighLightColor(highlightColor);
            moreKeyView.setBackgroundShadow(themeStyle.shadowRadius, keyShadowColor);
            moreKeyView.setRadius(keyRadius);
        }

        Key.KeyPopup[] moreKeys = parentKey.getPopups();

        moreKeyView.setKeyDimensions(parentKey.getWidth() + horizontalGap,
                parentKey.getHeight());
        moreKeyView.setKeys(moreKeys, parentKey.getPopupMode());
        moreKeyView.setPosition(parentKey.getFlags());
        moreKeyView.showAt(this, this, parentKey.getX() - horizontalGap / 2,
                parentKey.getY() + parentKey.getHeight(), this);
        return moreKeyView;
    }

    // Routes press and release to the helpers, then repaints the key's bounds with highlighting
    // off.
    @Override
    public void onKeyPressStateChanged(@NonNull Key key, boolean pressed) {
        if (pressed) {
            pressKey(key);
        } else {
            releaseKey(key);
        }
        invalidateKey(key, false);
    }

    @Override
    public void onGestureStart(TouchInfo ti) {
    }

    // Creates the candidate view once, then moves it into the preview placer aligned to the
    // bottom. The bottom margin of layout height plus offset puts it just above the keys; since
    // setKeyboard calls this too, the margin follows each new layout's height.
    public void attachCandidateView() {
        if (candidateView == null) {
            candidateView = new CandidateView(getContext());
            candidateView.applyColors(keyTextColor, keyPressedColor, getDefaultLabelColor(), candidateDimColor,
                    candidateAccentColor);
            candidateView.setVisibility(GONE);
            candidateView.setCandidateActionListener(this);
        }

        if (candidateView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) candidateView.getParent();
            viewGroup.removeView(candidateView);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = occupiedHeight + candidateOffsetBottom;
        candidateView.setLayoutParams(params);
        previewPlacer.addView(candidateView);
    }

    @Override
    public boolean onCustomRequest(int key) {
        return false;
    }

    // Codes -100 to -106 switch to a layout resource each, the shift code toggles the on-screen
    // shift, and every other code goes to handleKeyCode.
    @Override
    public void onCodeInput(int primaryCode, int x, int y, boolean multiTap) {
        if (primaryCode == -101) {
            setKeyboard(R.xml.d);
        } else if (primaryCode == -105) {
            setKeyboard(R.xml.b);
        } else if (primaryCode == -106) {
            setKeyboard(R.xml.c);
        } else if (primaryCode == -102) {
            setKeyboard(R.xml.g);
        } else if (primaryCode == -100) {
            setKeyboard(R.xml.a);
        } else if (primaryCode == -104) {
            setKeyboard(R.xml.f);
        } else if (primaryCode == -103) {
            setKeyboard(R.xml.e);
        } else if (primaryCode == KeyCodes.CODE_SHIFT) {
            setShifted(!shifted);
        } else {
            handleKeyCode(primaryCode);
        }
    }

    // Key coordinates are relative to the padding corner, so the padding is added to get view
    // coordinates. The highlight flag is set before the key's rectangle is invalidated, so the
    // repaint uses it.
    public void invalidateKey(@Nullable Key key, boolean highlighted) {
        if (key == null) {
            return;
        }

        int left = key.getX() + getPaddingLeft();
        int top = key.getY() + getPaddingTop();
        key.setHighlighted(highlighted);
        invalidate(left, top, left + key.getWidth(), top + key.getHeight());
    }

    @Override
    public void onRelease(int key, boolean sticky) {
    }

    // True when the current layout is R.xml.a or R.xml.d.
    public boolean isSymbolLayout() {
        return keyboardResId == R.xml.a || keyboardResId == R.xml.d;
    }

    public int getBackgroundColor() {
        return keyboardBackgroundColor;
    }

    public VerticalEditText getCurrentEditText() {
        return editText;
    }

    public int getDefaultLabelColor() {
        return defaultLabelColor;
    }

    public int getHighLightColor() {
        return highlightColor;
    }

    // Returns the live list of the current layout, or null before any layout is set.
    public List<Key> getKeys() {
        return allKeys;
    }

    public int getOccupiedHeight() {
        return occupiedHeight;
    }

    @Override
    public void dismissDrawingPreview() {
        drawingPreviewPainter.dismissPreview();
    }

    // False while no candidate view has been created.
    public boolean isCandidateShowing() {
        return candidateView != null && candidateView.isShowing();
    }

    // The window position is refreshed first. The drawing preview shows only for a long click,
    // while the key preview is always requested and obeys its own enabled flag.
    @Override
    public void showDrawingPreview(@NonNull PointerTracker pt, boolean performLongClick) {
        updateWindowLocation();
        if (performLongClick) {
            drawingPreviewPainter.showPreview(pt);
        }
        previewPainter.showPreview(pt);
    }

    // True if any one of the on-screen shift or either hardware shift key is on.
    public boolean isShiftActive() {
        return shifted || rightShiftHeld || leftShiftHeld;
    }

    // A null tracker dismisses the popup preview instead of showing one.
    @Override
    public void showPopupPreview(@Nullable PointerTracker pt) {
        updateWindowLocation();
        if (pt != null) {
            popupPainter.showPreview(pt);
        } else {
            popupPainter.dismissPreview();
        }
    }

    public boolean isMoreKeyShowing() {
        return moreKeysPanel != null && moreKeysPanel.isShowing();
    }

    @Override
    public void onSwipe(int direction) {

    }

    // Inserts text at the selection after dropping any composition, and turns off one-shot shift.
    // Unlike handleKeyCode this checks only the on-screen shift, not the held hardware keys.
    @Override
    public void onTextInput(String text) {
        if (editText != null) {
            clearComposition();
            boolean padWithSpaces = text.length() == 1 && "".contains(text);
            if (padWithSpaces) {
                insertSpaceBefore();
            }
            editText.replaceSelection(text);
            if (padWithSpaces) {
                insertSpaceAfter();
            }
            if (shifted && tempShiftEnabled) {
                setShifted(false);
            }
        }
    }

    @Override
    public void onStartBatchInput() {}

    @Override
    public void cancelAllPointers() {
        PointerTracker.cancelAll();
    }

    // Only one panel shows at a time: the previous one is dismissed, all pointers are released and
    // the popup preview hidden before the new panel is attached to the placer. It is remembered so
    // dispatchTouch can filter touches outside it.
    @Override
    public void onShowMoreKeysPanel(MoreKeysPanel panel) {
        updateWindowLocation();

        dismissMoreKeysPanel();
        PointerTracker.releaseAll();

        popupPainter.dismissPreview();
        panel.attachTo(previewPlacer);
        moreKeysPanel = panel;
    }

    // The root view is only known once attached, so the placer and candidate view are placed here.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachPreviewToRoot();
        attachCandidateView();
    }

    // Removes the candidate view and previews from the placer; the placer itself stays where it is
    // until the next attach moves it.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        previewPlacer.removeAllViews();
    }

    /**
     * Draw the keyboard through the canvas
     * @param canvas canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        for (Key key : allKeys) {
            key.draw(canvas);
        }
    }

    // Shift keys are tracked even with no edit text. Without one, other keys return false so the
    // event goes on to other handlers. Forward delete acts like backspace, arrow keys move the
    // cursor, and the rest are mapped by hardInputMode.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            leftShiftHeld = true;
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            rightShiftHeld = true;
            return true;
        }

        if (editText == null) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_DEL
                || keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
            handleBackspace();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_SPACE) {
            handleSpace();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            handleEnter();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            editText.moveCursorLeft();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            editText.moveCursorUp();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            editText.moveCursorDown();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            editText.moveCursorRight();
            return true;
        }

        if (hardInputMode == KeyboardFocusHelper.InputLanguage.Mongolian) {
            return handleMongolianKey(keyCode);
        } else if (hardInputMode == KeyboardFocusHelper.InputLanguage.English) {
            return handleEnglishKey(keyCode);
        }

        return false;
    }

    // Only shift releases are consumed; every other key up returns false.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_SHIFT_LEFT) {
            leftShiftHeld = false;
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_SHIFT_RIGHT) {
            rightShiftHeld = false;
            return true;
        }

        return false;
    }

    // Once a layout has keys the measure specs are ignored and the size is the measured width by
    // the occupied height.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (allKeys == null || allKeys.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(measuredWidth, occupiedHeight);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes through dispatchTouch, which always returns true.
        return dispatchTouch(event);
    }

    @Override
    public void onFinishInput() {}

    /**
     * Performs the specified action when a tap occurs.
     * */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    // A long press on a key with the popup flag shows its preview; highlighting is applied only to
    // keys without that flag.
    @Override
    public void onKeyStateChanged(@NonNull Key key, boolean longPress) {
        if (longPress && key.isPopupFlag()) {
            showKeyPreview(key);
        }
        invalidateKey(key, !key.isPopupFlag());
    }

    // Reacts to changed settings by key name; unknown names are ignored. A height level change
    // forces a reparse by resetting the layout id, because heights are read only while parsing.
    @Override
    public void onSettingChanged(String key) {
        if (key.equals("keep_user_dictionary")) {
            return;
        }
        if (key.equals("keyboard_sound")) {
            soundEnabled = KeyboardSettings.getInstance().isSoundEnabled(getContext());
        } else if (key.equals("keyboard_vibrate")) {
            vibrateEnabled = KeyboardSettings.getInstance().isVibrateEnabled(getContext());
        } else if (key.equals("keyboard_theme_res")) {
            setTheme(KeyboardSettings.getInstance().getThemeRes(getContext()));
        } else if (key.equals("keyboard_height_level")) {
            int current = keyboardResId;
            keyboardResId = 0;
            setKeyboard(current);
        }
    }

    // Looks up the tracker for the pointer of this action. While a popup panel shows, a touch
    // outside it from the only pointer is swallowed; with several pointers events are still
    // processed. Always returns true so the view keeps receiving the gesture.
    public boolean dispatchTouch(MotionEvent me) {
        final PointerTracker tracker = PointerTracker.getTracker(me.getPointerId(me.getActionIndex()));
        if (isMoreKeyShowing() && !tracker.isInMoreKeys()) {
            if (PointerTracker.getPointerCount() == 1) {
                return true;
            }
        }
        tracker.processEvent(me, gestureHelper);
        return true;
    }

    @Override
    public void onGestureEnd(TouchInfo ti) {

    }

    // After this, the input handlers either return early or return false because the edit text is
    // null.
    public void detachEditText() {
        editText = null;
    }

    // Takes effect the next time attachCandidateView runs, on attach or on a layout change.
    public void setCandidateOffsetBottom(int candidateOffset) {
        candidateOffsetBottom = candidateOffset;
    }

    public void setEnterKeyListener(KeyboardFocusHelper.EnterKeyListener listener) {
        this.enterKeyListener = listener;
    }

    public void setHardInputMode(KeyboardFocusHelper.InputLanguage hardInputMode) {
        this.hardInputMode = hardInputMode;
    }

    /**
     * Sets the state of the shift key of the keyboard, if any.
     * @param shifted whether or not to enable the state of the shift key
     */
    public void setShifted(boolean shifted) {
        for (Key key : allKeys) {
            if (key.getCode() == KeyCodes.CODE_SHIFT) {
                key.setShifted(shifted);
                key.setIconTint( shifted ? highlightColor : keyBackgroundColor);
            } else if (key.getCode() != KeyCodes.CODE_SPACE) {
                key.setShifted(shifted);
            }
        }
        this.shifted = shifted;
        invalidate();
    }

    // Turning this off makes shift stay on after input until it is toggled again.
    public void setTempShift(boolean enabled) {
        tempShiftEnabled = enabled;
    }

    /**
     * Sets a new keyboard layout for the view.
     *
     * @param keyboardRes the layout resource file containing the keyboard layout
     */
    public void setKeyboard(int keyboardRes) {
        if (keyboardResId != keyboardRes) {
            PointerTracker.reset();
            keyboardResId = keyboardRes;

            // A visible composition survives only a switch to R.xml.d; any other layout clears it.
            if (keyboardRes != R.xml.d) {
                if (isCandidateShowing()) {
                    clearComposition();
                }
            }

            clearRows();
            allKeys = new ArrayList<>();
            try {
                parseKeyboardXml(getContext(), getContext().getResources().getXml(keyboardRes));
            } catch (Resources.NotFoundException nfe) {}

            refreshRowStyles();
            refreshKeyStyles();

            keyboardLayout = new KeyProximityGrid(32, 16, occupiedWidth,
                    occupiedHeight, defaultKeyWidth, defaultKeyHeight, allKeys, pointers);
            attachCandidateView();
            if (editText != null) {
                updateEnterKey(editText.getText());
            }
        }
    }

    public void setPlaySound(boolean enabled) {
        soundEnabled = enabled;
    }

    // Reads all theme colors with fallbacks, builds the ThemeStyle and a new KeyDrawer, and
    // recolors an existing candidate view. Rows and keys are then restyled and the view repainted;
    // a popup view built earlier keeps its old styling.
    public void setTheme(int themeRes) {
        TypedArray a = getContext().obtainStyledAttributes(themeRes, R.styleable.a);
        int keyboardBackgroundColor = a.getColor(R.styleable.a_keyboardBackground, 0xFF000000);
        setBackgroundColor(this.keyboardBackgroundColor = keyboardBackgroundColor);

        defaultLabelColor = a.getColor(R.styleable.a_labelColor, 0xFFFFFFFF);
        candidateDimColor = a.getColor(R.styleable.a_highlightColor, 0xFF444444);
        candidateAccentColor = a.getColor(R.styleable.a_candidateAccentColor, 0xFFFF0000);
        defaultHighlightColor = a.getColor(R.styleable.a_hintColor, 0xFF0000FF);
        keyShadowColor = a.getColor(R.styleable.a_keyShadowColor, 0);

        highlightColor = a.getColor(R.styleable.a_highlightColor, 0xFF444444);
        keyTextColor = a.getColor(R.styleable.a_keyColor, 0xFF888888);
        functionKeyTextColor = a.getColor(R.styleable.a_functionKeyColor, 0xFF444444);
        functionKeyPressedColor = a.getColor(R.styleable.a_functionKeyPressedColor, 0xFF444444);
        keyPressedColor = a.getColor(R.styleable.a_keyPressedColor, 0xFF444444);
        enterKeyPressedColor = a.getColor(R.styleable.a_enterKeyPressedColor, 0xFF444444);
        keyBackgroundColor = a.getColor(R.styleable.a_iconTint, 0xFF888888);
        enterKeyBackgroundColor = a.getColor(R.styleable.a_enterIconTint, 0xFFFFFFFF);

        themeStyle = new ThemeStyle(a);
        // Previews are always switched on with 70 and fixed scales, overriding whatever the theme
        // attributes say.
        themeStyle.setShowPreview(true, 70);
        themeStyle.setPreviewScale(1.0f, 1.0f, 17,
                0.8f, 0.8f, 53);
        keyDrawer = new KeyDrawer(themeStyle);

        if (candidateView != null) {
            candidateView.applyColors(keyTextColor, keyPressedColor, defaultLabelColor,
                    candidateDimColor, candidateAccentColor);
        }

        a.recycle();
        refreshRowStyles();
        refreshKeyStyles();
        invalidate();
    }

    public void setVibrate(boolean enabled) {
        vibrateEnabled = enabled;
    }

    // Selecting commits the word; clearing only drops the composition without hiding candidates or
    // refreshing the enter key. Other actions are ignored.
    @Override
    public void onCandidateAction(int action, String word) {
        if (action == CandidateView.ACTION_SELECT) {
            commitCandidate(word);
        } else if (action == CandidateView.ACTION_CLEAR) {
            modifierStack.clear();
            composingText = EMPTY_TEXT;
        }
    }

    @Override
    public void onPressKey(int code, int repeatCount, boolean isSinglePointer) {
        // Feedback fires on press, once per call, with the sound chosen by the key code.
        giveKeyFeedback(code);
    }

    // Removes the panel from its parent and forgets it, so isMoreKeyShowing returns false
    // afterwards.
    @Override
    public void dismissMoreKeysPanel() {
        if (isMoreKeyShowing()) {
            moreKeysPanel.removeFromParent();
            moreKeysPanel = null;
        }
    }

    @Override
    public void onFinishSlidingInput() {

    }

    // Layout values for one row. Each attribute falls back to the keyboard defaults from
    // readKeyboardAttributes, so the Keyboard element must come before any Row. top is the y
    // position where the row begins, and keys holds the keys parsed inside it.
    static class KeyRow {
        List<Key> keys = new ArrayList<>();
        int top;
        int defaultWidth;
        int defaultHeight;
        int horizontalGap;
        int verticalGap;
        int labelColor;
        int labelTextSize;
        int gravity;
        int highlightColor;
        int smallTextSize;
        int backgroundColor;

        KeyRow(Resources res, KeyboardView view, XmlResourceParser parser, int top) {
            this.top = top;
            TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.a);
            defaultWidth = KeyboardView.readDimension(a, R.styleable.a_keyWidth, view.displayWidth, view.defaultKeyWidth);
            defaultHeight = KeyboardView.readDimension(a, R.styleable.a_keyHeight, view.displayHeight, view.defaultKeyHeight);
            horizontalGap = KeyboardView.readDimension(a, R.styleable.a_horizontalGap, view.displayWidth, view.horizontalGap);
            verticalGap = KeyboardView.readDimension(a, R.styleable.a_verticalGap, view.displayHeight, view.verticalGap);
            labelColor = a.getColor(R.styleable.a_labelColor, view.defaultLabelColor);
            labelTextSize = a.getDimensionPixelSize(R.styleable.a_labelTextSize, view.defaultKeyTextSize);
            gravity = a.getInt(R.styleable.a_labelLayout, view.defaultRowGravity);
            highlightColor = a.getColor(R.styleable.a_hintColor, view.defaultHighlightColor);
            smallTextSize = a.getDimensionPixelSize(R.styleable.a_hintTextSize, view.defaultRowTextSize);
            backgroundColor = view.keyBackgroundColor;
            a.recycle();
        }
    }

}
