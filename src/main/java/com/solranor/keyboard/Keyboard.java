/*
 * A custom Android view that parses an XML keyboard layout into rows and keys, positions them,
 * draws them and turns touches into key codes sent to a listener. The constructor taking a layout
 * id sets up vibration, a sound pool and a gesture detector, then calls loadLayout, which resets
 * the key lists and walks the XML in parseLayout. setStyle then pushes colors and icons onto the
 * rows and keys that already exist, so it takes effect on a layout loaded before it. onTouchEvent
 * finds the key under the finger, gives sound and vibration on press, and commits on release
 * through dispatchKey, which toggles shift and drops it again after a typed key. The gesture
 * listener handles a double tap on shift and long presses, which either start a repeating runnable
 * on a Handler or open a popup that onTouchEvent keeps feeding moves to until another action
 * dispatches its selection.
 */
package com.solranor.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.util.Xml;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.annotation.XmlRes;
import androidx.core.content.ContextCompat;

import com.solranor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A view that draws a keyboard from an XML layout and reports key presses to a
 * {@link KeyboardListener}.
 */
public class Keyboard extends View {

    static final String TAG = "Keyboard";
    /**
     * Milliseconds between repeated dispatches while a repeatable key is held, and also the wait
     * before the first repeat after the long press is detected.
     */
    private static final long REPEAT_DELAY_MS = 100;

    /**
     * Return key states numbered in sequence from 1: DEFAULT 1, DONE 2, SEND 3, SEARCH 4, CTRL 5.
     * The field returnKeyState starts at 0, which matches none of them.
     */
    public static final int RETURN_TYPE_DEFAULT = 1;
    public static final int RETURN_TYPE_DONE = 1+ RETURN_TYPE_DEFAULT;
    public static final int RETURN_TYPE_SEND = 1+ RETURN_TYPE_DONE;
    public static final int RETURN_TYPE_SEARCH = 1+ RETURN_TYPE_SEND;
    public static final int RETURN_TYPE_CTRL = 1+ RETURN_TYPE_SEARCH;
    /**
     * Special key codes compared with each parsed key's code; keys carrying them get their own
     * handling in parsing, styling, sound choice and dispatch.
     */
    public static final int KEYCODE_SHIFT = 6399;
    public static final int KEYCODE_MODIFIER = -58;
    public static final int KEYCODE_DELETE = -68;
    public static final int KEYCODE_RETURN = -13;

    /**
     * XML tag names that parseLayout matches by exact string; any other tag in the layout is
     * skipped.
     */
    private static final String TAG_KEYBOARD = "ZugaKeyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "ZugaKey";
    private static final String TAG_POP_KEY = "PopKey";

    /**
     * Sets autoUnshift. While it is true, which is the default, dispatchKey turns shift off after
     * one dispatched key that is neither shift nor a non-CTRL return key. While it is false, shift
     * stays on until toggled.
     */
    public void setTempShift(boolean enabled) {
        autoUnshift = enabled;
    }

    /**
     * Interface to KeyboardListener.
     */
    public interface KeyboardListener {
        /**
         * Called when a key is dispatched.
         * @param codeBehind code of the key
         * @param code text of the key
         */
        void onKey(int codeBehind, String code);
    }

    /**
     * Layout resource last passed to loadLayout, kept so resize can parse the same layout again at
     * the new size.
     */
    private int layoutRes;

    /**
     * Style resource applied via {@link #setStyle}.
     */
    private int styleRes;

    /**
     * Default primary label color.
     */
    private int primaryLabelColor;

    /**
     * Default secondary label color.
     */
    private int secondaryLabelColor;

    /**
     * Return key background color.
     */
    private int returnKeyColor;

    /**
     * Accent color passed to key popups.
     */
    private int accentColor;

    /**
     * Default label direction.
     */
    private int direction;

    /**
     * Default key width.
     */
    private int defaultKeyWidth;

    /**
     * Default key height.
     */
    private int defaultKeyHeight;

    /**
     * Default horizontal space.
     */
    private int horizontalSpace;

    /**
     * Default vertical space.
     */
    private int verticalSpace;

    /**
     * Default primary label size.
     */
    private int primaryLabelSize;

    /**
     * Default secondary label size.
     */
    private int secondaryLabelSize;

    /**
     * Whether keys show their secondary label by default.
     */
    private boolean showSecondaryLabel;

    /**
     * Whether keys show a popup by default.
     */
    public boolean showPopUp;

    /**
     * The keyboard background drawable.
     */
    private Drawable boardBackground;

    /**
     * Default key background resource id.
     */
    private int keyBackgroundRes;

    /**
     * Popup background color.
     */
    private int popupBackground;

    /**
     * Minimum width needed to render this keyboard
     */
    private int minWidth;

    /**
     * Total height of the parsed layout
     */
    private int totalHeight;

    /**
     * The listener for key presses on this keyboard.
     */
    private KeyboardListener listener;

    /**
     * shiftKey states
     */
    private boolean shifted;
    private boolean autoUnshift = true;

    /**
     * Current shiftKey and returnKey used for updating states
     */
    private KeyboardKey shiftKey, returnKey;

    /**
     * returnKey states
     */
    private int returnKeyState;

    /**
     * Rows on this keyboard
     */
    private ArrayList<Key> rows = new ArrayList<>();
    /**
     * Flat list of every parsed key in document order, rebuilt by each loadLayout. findKeyAt
     * searches it front to back, so where bounds overlap the earlier key wins.
     */
    private List<KeyboardKey> keys;

    /**
     * Layout width
     */
    private int screenWidth;

    /**
     * Layout height
     */
    private int screenHeight;

    /**
     * Last observed touch x and y location.
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * Sound and vibration settings
     */
    private boolean playSound = false;
    private boolean vibrate = true;

    /**
     * Popup windows for keys that display more alternatives.
     */
    private Map<KeyboardKey, KeyPopup> popups = new HashMap<>();

    /**
     * Popup opened by a long press on a key that already has a cached popup; while it reports
     * tracking, onTouchEvent routes touches to it instead of to the keys.
     */
    @Nullable
    private KeyPopup activePopup = null;

    /**
     * Created on the first long press of a repeatable key. repeatRunnable is non-null while a
     * repeat is scheduled and is set back to null when the finger lifts or the gesture is
     * cancelled.
     */
    private Handler handler;
    private RepeatRunnable repeatRunnable;

    /**
     * Sounds loaded once by the layout-taking constructor; the three ids are chosen per key code
     * in playKeySound.
     */
    private SoundPool soundPool;
    private int clickSoundId;
    private int deleteSoundId;
    private int modifierSoundId;

    public void setPlaySound(boolean enabled) {
        playSound = enabled;
    }

    public void setVibrate(boolean enabled) {
        vibrate = enabled;
    }

    /**
     * Gives a 20 ms vibration on each key press when the vibrate setting is on, which is the
     * default.
     */
    private void vibrateKey() {
        if (vibrate) {
            vibrator.vibrate(20);
        }
    }

    private Vibrator vibrator;
    private GestureDetector gestureDetector;

    public Keyboard(Context context) {
        this(context, null);
    }

    public Keyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Calls only the superclass constructor; no layout, sounds, vibrator or gesture detector are
     * set up on this path.
     */
    public Keyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super (context, attrs, defStyleAttr);
    }

    public Keyboard(Context context, @XmlRes int layoutId) {
        super (context);

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // From Lollipop on, SoundPool is built with sonification attributes; older releases use
        // the deprecated constructor with up to 5 simultaneous streams on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder().setAudioAttributes(audioAttributes).build();
        } else {
            //noinspection deprecation
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        // The returned ids are what soundPool.play takes later; each load uses priority 1.
        clickSoundId = soundPool.load(context, R.raw.key_press_click, 1);
        deleteSoundId = soundPool.load(context, R.raw.key_press_delete, 1);
        modifierSoundId = soundPool.load(context, R.raw.key_press_modifier, 1);

        // Detects long presses and double taps; onTouchEvent passes every event that reaches the
        // key handling to it.
        gestureDetector = new GestureDetector(context, new KeyGestureListener());

        // Screen size in pixels is the base for default key width and for fraction-valued
        // dimensions. minWidth starts at the screen width and only grows while keys are parsed.
        DisplayMetrics res = context.getResources().getDisplayMetrics();
        screenWidth = res.widthPixels;
        screenHeight = res.heightPixels;
        minWidth = res.widthPixels;
        loadLayout(context, layoutId);
    }

    /**
     * Replaces the screen dimensions and parses the stored layout again, so key positions and any
     * size given as a fraction of the screen are recomputed for the new width and height.
     */
    public void resize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        minWidth = w;
        loadLayout(getContext(), layoutRes);
    }

    /**
     * Defaults are set before parsing so a layout without a keyboard tag still gets keys. For
     * example, on a 1080 px wide screen the default key is 108 px wide and, since height copies
     * width, 108 px tall, with no spacing. The keyboard tag, when present, overrides these in
     * readKeyboardAttributes.
     */
    public void loadLayout(Context context, @XmlRes int layoutId) {
        layoutRes = layoutId;
        clearKeys();
        horizontalSpace = 0;
        defaultKeyWidth = screenWidth / 10;
        verticalSpace = 0;
        defaultKeyHeight = defaultKeyWidth;

        keys = new ArrayList<>();

        XmlResourceParser xml;
        try {
            xml = context.getResources().getXml(layoutId);
            parseLayout(context, xml);
        } catch (Resources.NotFoundException ignored) {
        }

        // Software rendering on API 15 and 16
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 || Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
            // API 15 and 16 get a software layer for this view.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }


    }

    /**
     * Remove existing layout data
     */
    private void clearKeys() {
        // keys is null before the first load, so both lists are checked. Each row's own key list
        // is emptied before the rows themselves are dropped.
        if (keys != null) {
            keys.clear();
        }
        if (rows != null) {
            for (Key key : rows) {
                key.keys.clear();
            }
            rows.clear();
        }
    }


    // region Layout and keys

    /**
     * Returns the minimum width this keyboard should be set to be.
     * @return the minimum required drawing width of the keyboard.
     */
    public int getMinWidth() {
        return minWidth;
    }

    /**
     * Sets the shift state of the shift key and of every key on the keyboard.
     */
    public void setShifted(boolean shifted) {
        // The shift key gets the drawable that StyleAttrs resolves for styleRes at index 1, the
        // same icon applyKeyStyles gives it, together with the return key color and the new state;
        // only its bounds are invalidated here.
        if (shiftKey != null) {
            // update shiftKey states
            shiftKey.setShiftState(ContextCompat.getDrawable(getContext(), StyleAttrs.getResourceId(styleRes, 1)), returnKeyColor, shifted);
            //invalidate shiftKey
            invalidate(shiftKey.getBounds());
        }
        // Every key gets the shift state so that each can pick its own label, and the whole view is
        // redrawn with the new labels.
        for (KeyboardKey key : keys) {
            key.setShifted(shifted);
        }
        this.shifted = shifted;
        invalidate();
    }

    /**
     * Query if the keyboard is in shifted state.
     * @return true if the view is in the shifted state
     */
    public boolean isShifted() {
        return shifted;
    }

    /**
     * Walks the XML events with a running x for the current row and a running y for row tops. A
     * key's left edge is set after adding its slot width, and its extent is added when its end tag
     * arrives. For example, with slot width 5 and extent 100 for every key, the first key's left
     * is 5, x reaches 105, the second key's left is 110 and x ends at 210. Rows advance y by their
     * height plus vertical space: with keyboard vertical space 4 and 50 px rows, the first row's
     * top is 4 and the second row's is 58.
     */
    private void parseLayout(Context context, XmlResourceParser parser) {
        Resources res = context.getResources();
        KeyboardKey lastKey = null;
        Key curRow = null;
        boolean inKey = false, inRow = false, inPopKey = false;
        int x = 0, y = 0;

        try {
            int event;
            while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_KEYBOARD.equals(tag)) {
                        readKeyboardAttributes(res, parser);
                        y += verticalSpace;
                    } else if (TAG_ROW.equals(tag)) {
                        inRow = true;
                        // each row starts at the left edge
                        x = 0;
                        curRow = new Key(res, this, parser, y);
                        rows.add(curRow);
                    } else if (TAG_KEY.equals(tag)) {
                        inKey = true;
                        lastKey = new KeyboardKey(context, screenWidth, screenHeight, curRow, parser);

                        // Only applied once returnKeyColor is nonzero, which is the case after
                        // setStyle has run.
                        if (lastKey.getCode() == KEYCODE_RETURN  && returnKeyColor != 0) {
                            lastKey.setBackgroundColor(returnKeyColor);
                        }

                        x += lastKey.getSlotWidth();
                        lastKey.setLeft(x);
                        keys.add(lastKey);
                        if (curRow != null) {
                            curRow.keys.add(lastKey);
                        }
                        // If several keys carry the shift or return code, the last one parsed is
                        // the one kept for state updates.
                        if (lastKey.getCode() == KEYCODE_SHIFT) {
                            shiftKey = lastKey;
                        }
                        if (lastKey.getCode() == KEYCODE_RETURN) {
                            returnKey = lastKey;
                        }
                    } else if (TAG_POP_KEY.equals(tag)) {
                        // PopKey attributes are read into the most recent key; a PopKey before any
                        // key is ignored.
                        if (lastKey != null) {
                            lastKey.readAttributes(res, parser);
                        }
                        inPopKey = true;
                    }

                } else if (event == XmlResourceParser.END_TAG) {
                    // The PopKey flag is checked first so a PopKey's end tag does not also close
                    // its enclosing key or row. End tags that match no open flag, such as the
                    // keyboard's own, change nothing.
                    if (inPopKey) {
                        inPopKey = false;
                    } else if (inKey) {
                        inKey = false;
                        // minWidth grows to the widest row's right edge, so it is never smaller
                        // than the screen width it was first set to.
                        x += lastKey.getExtentX();
                        if (x > minWidth) {
                            minWidth = x;
                        }
                    } else if (inRow) {
                        inRow = false;
                        y += curRow.height;
                        y += curRow.verticalSpace;
                    }
                }
            }
        } catch (Exception e) {
            // Any parse error stops the walk; keys and rows read so far stay in place, and
            // totalHeight still gets the y reached so far.
            e.printStackTrace();
        }
        totalHeight = y;
    }

    /**
     * Reads keyboard-wide defaults that every row later falls back to. Widths and horizontal
     * spacing take fractions of the screen width, heights and vertical spacing fractions of the
     * screen height; label sizes default to 30 and 10 px and direction to 1.
     */
    private void readKeyboardAttributes(Resources res, XmlResourceParser parser) {
        TypedArray style = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.ZugaKeyboard);
        defaultKeyWidth = readDimension(style, R.styleable.ZugaKeyboard_keyWidth, screenWidth, screenWidth / 10);
        defaultKeyHeight = readDimension(style, R.styleable.ZugaKeyboard_keyHeight, screenHeight, 50);
        horizontalSpace = readDimension(style, R.styleable.ZugaKeyboard_horizontalSpace, screenWidth, 0);
        verticalSpace = readDimension(style, R.styleable.ZugaKeyboard_verticalSpace, screenHeight, 0);
        TypedValue v = style.peekValue(R.styleable.ZugaKeyboard_keyBackground);
        keyBackgroundRes = v == null ? 0 : v.resourceId;
        direction = style.getInteger(R.styleable.ZugaKeyboard_direction, 1);
        showSecondaryLabel = style.getBoolean(R.styleable.ZugaKeyboard_showSecondaryLabel, false);
        showPopUp = style.getBoolean(R.styleable.ZugaKeyboard_showPopUp, false);
        primaryLabelSize = style.getDimensionPixelSize(R.styleable.ZugaKeyboard_primaryLabelSize, 30);
        secondaryLabelSize = style.getDimensionPixelSize(R.styleable.ZugaKeyboard_secondaryLabelSize, 10);
        style.recycle();
    }

    /**
     * Reads colors and the board background from the style resource, falling back to white, light
     * gray, black and gray when attributes are absent, then restyles the rows and keys that exist
     * now. Rows built by a later loadLayout pick up these colors through the Key constructor.
     */
    public void setStyle(@StyleRes int styleRes) {
        TypedArray styles = getContext().obtainStyledAttributes(styleRes, R.styleable.ZugaKeyboard);

        boardBackground = styles.getDrawable(R.styleable.ZugaKeyboard_boardBackground);
        setBackground(boardBackground);
        primaryLabelColor = styles.getColor(R.styleable.ZugaKeyboard_primaryLabelColor, Color.WHITE);
        secondaryLabelColor = styles.getColor(R.styleable.ZugaKeyboard_secondaryLabelColor, Color.LTGRAY);
        popupBackground = styles.getColor(R.styleable.ZugaKeyboard_popupBackground, Color.BLACK);
        returnKeyColor = styles.getColor(R.styleable.ZugaKeyboard_returnKeyBg, Color.GRAY);
        accentColor = styles.getColor(R.styleable.ZugaKeyboard_returnKeyBg, Color.parseColor("#4396ec"));
        this.styleRes = styleRes;
        styles.recycle();

        // apply styles to keyboard layout properties
        applyRowStyles();
        applyKeyStyles();
        invalidate();
    }

    private void applyRowStyles() {
        for (Key r : rows) {
            r.primaryLabelColor = primaryLabelColor;
            r.secondaryLabelColor = secondaryLabelColor;
        }
    }

    private void applyKeyStyles () {
        for (KeyboardKey k : keys) {
            k.setLabelColors(primaryLabelColor, secondaryLabelColor);
            // Return keys get the return background color; shift and delete keys get icons that
            // StyleAttrs resolves for styleRes at indices 1 and 2.
            if (k.getCode() == Keyboard.KEYCODE_RETURN ) {
                k.setBackgroundColor(returnKeyColor);
            } else if (k.getCode() == Keyboard.KEYCODE_SHIFT ) {
                k.setIcon(ContextCompat.getDrawable(getContext(), StyleAttrs.getResourceId(styleRes, 1)));
            } else if (k.getCode() == Keyboard.KEYCODE_DELETE  ) {
                k.setIcon(ContextCompat.getDrawable(getContext(), StyleAttrs.getResourceId(styleRes, 2)));
            }
        }
    }

    // endregion

    static int readDimension(TypedArray attrs, int which, int fullValue, int defValue) {
        // An absolute dimension is converted to whole pixels. A fraction is taken of fullValue for
        // both plain and parent-relative forms, so 25% with a fullValue of 1080 gives 270. A
        // missing attribute or any other value type returns defValue.
        TypedValue v = attrs.peekValue(which);
        if (v == null) {
            return defValue;
        }
        if (v.type == TypedValue.TYPE_DIMENSION) {
            return attrs.getDimensionPixelOffset(which, defValue);
        } else if (v.type == TypedValue.TYPE_FRACTION) {
            return Math.round(attrs.getFraction(which, fullValue, fullValue, defValue));
        }
        return defValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the sizes from the measure specs as they are, whatever the mode; minWidth and
        // totalHeight play no part in measuring.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Sends the key
     */
    public void dispatchKey(int primaryCode, String label) {
        // The shift code only toggles shift and never reaches the listener. A return key outside
        // CTRL state is sent without touching shift. Every other key, including return in CTRL
        // state, is sent and then, when autoUnshift is on, shift is dropped.
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {

            setShifted(!shifted);
        } else if (primaryCode == KEYCODE_RETURN &&
                returnKeyState != Keyboard.RETURN_TYPE_CTRL) {
            if (listener != null) {
                listener.onKey(primaryCode, label);
            }
        } else {
            if (listener != null) {
                listener.onKey(primaryCode, label);
            }
            if (shifted && autoUnshift) {
                setShifted(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates come from the pointer named by the action index, so POINTER_DOWN and
        // POINTER_UP use the finger that changed; for moves the action index is 0, the first
        // pointer.
        int pointerIndex = event.getActionIndex();
        float x = event.getX(pointerIndex);
        float y = event.getY(pointerIndex);

        int action = event.getActionMasked();

        // While a popup is tracking, keep feeding move motions to it.
        if (activePopup != null && activePopup.isTracking()) {
            if (action == MotionEvent.ACTION_MOVE) {
                // lastTouchX and lastTouchY advance only when moveTo returns true, so the next
                // move is compared with the last accepted position.
                if (activePopup.moveTo(x, y, lastTouchX, lastTouchY)) {
                    lastTouchX = x;
                    lastTouchY = y;
                }
                return true;
            } else {
                // on any other action, dispatch the selected popup key
                KeyboardKey.KeyValue popupKey = activePopup.getSelected();
                // Any non-move action ends tracking with the popup's current selection. An up
                // event stops here; other actions, such as a new finger going down, continue into
                // normal key handling.
                dispatchKey(popupKey.code, popupKey.text);
                activePopup.dismiss();
                if (action == MotionEvent.ACTION_UP) {
                    return true;
                }
            }
        }

        // Find the key hit
        KeyboardKey key = findKeyAt(x, y);

        // Fed before the switch so long-press and double-tap callbacks see every press, move and
        // release that reaches this point.
        gestureDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:

            // A press only gives sound and vibration; the key is sent on release in commitKey.
            case MotionEvent.ACTION_POINTER_DOWN:
                onKeyClick(key);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so the key under the pointer is still
                // committed.
                commitKey(key);
                // Releasing or a cancel stops the repeat that a long press on a repeatable key
                // started.
                if (handler != null && repeatRunnable != null) {
                    handler.removeCallbacks(repeatRunnable);
                    repeatRunnable = null;
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                // Moves fall through to the popup handling below, so sliding onto another key
                // shows that key's popup.
                break;

            default:
                return true;
        }

        // After a press or move, the key under the finger shows its popup; touching outside every
        // key closes and forgets all cached popups.
        if (key != null) {
            showPopup(key);
        } else {
            dismissAllPopups();
        }

        return true;
    }

    private void dismissAllPopups() {
        // Entries are removed through the iterator while walking the map, so the popups are
        // rebuilt by showPopup on later presses.
        Iterator<Map.Entry<KeyboardKey, KeyPopup>> iter = popups.entrySet().iterator();
        while (iter.hasNext()) {
            KeyPopup popup = iter.next().getValue();
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            iter.remove();
        }
    }

    /**
     * Find key that has point x,y within its bound.
     * This method performs a linear search.
     * @param x
     * @param y
     * @return the key that was hit. returns null if no key was hit
     */
    private KeyboardKey findKeyAt(float x, float y) {
        // Linear search in layout order; returns null when the point lies outside every key's hit
        // area.
        for (KeyboardKey key : keys) {
            if (key.hitTest(x, y)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Triggered when keyboard is touched.
     */
    private void onKeyClick(KeyboardKey key) {
        if (key != null) {
            playKeySound(key);
            vibrateKey();
        }
    }

    private void playKeySound(KeyboardKey key) {
        if (!this.playSound) {
            return;
        }
        int soundId;
        // Shift, return and modifier keys share one sound, delete has its own, and every other key
        // uses the click. Sounds play at half volume on both channels, priority 0, no loop, normal
        // rate.
        if (key.getCode() == KEYCODE_SHIFT || key.getCode() == KEYCODE_RETURN || key.getCode() == KEYCODE_MODIFIER) {
            soundId = modifierSoundId;
        } else if (key.getCode() == KEYCODE_DELETE) {
            soundId = deleteSoundId;
        } else {
            soundId = clickSoundId;
        }
        soundPool.play(soundId, 0.5f, 0.5f, 0, 0, 1);
    }

    /**
     * Triggered when touch event is released
     */
    private void commitKey(KeyboardKey key) {
        if (key == null) {
            return;
        }

        // Releasing a key with a tracking popup sends the popup's selection, skipped when nothing
        // is selected; otherwise the key's own code and text are sent. The popup is dismissed but
        // stays cached in the map.
        KeyPopup popup = popups.get(key);

        if (popup != null) {
            if (popup.isTracking()) {
                KeyboardKey.KeyValue keyValue = popup.getSelected();
                if (keyValue != null) {
                    dispatchKey(keyValue.code, keyValue.text);
                }
            } else {
                dispatchKey(key.getCode(), key.getText());
            }
            popup.dismiss();
        } else {
            dispatchKey(key.getCode(), key.getText());
        }
    }

    /**
     * Shows the popup of the touched key, if the key has one
     */
    private void showPopup(KeyboardKey key) {
        // One popup per key is created on first use and cached in popups. Each call resizes it to
        // the key's extent and sets a single value, the key's own code and text; the full
        // alternatives are only set by a long press.
        if (!key.hasPopup()) {
            return;
        }

        if (popups.get(key) == null) {
            KeyPopup popup = new KeyPopup(
                getContext(),
                popupBackground,
                accentColor);
            // Set initial background
            popup.setKeyBackground(key.getBackground());
            // Set popup style
            popup.setTextColor(primaryLabelColor);
            popups.put(key, popup);
        }
        Rect bound = key.getBounds();
        KeyPopup popup = popups.get(key);
        popup.setSize(key.getExtentX(), key.getExtentY());
        popup.setKeys(key.getPopupLayout(), new KeyboardKey.KeyValue[]{
                new KeyboardKey.KeyValue(key.getCode(), key.getText())
        });
        int[] location = new int[2];
        getLocationInWindow(location);
        // Places the popup so its bottom edge lines up with the key's bottom edge in window
        // coordinates. For example, with the view at window y 1000, a key bottom of 150 and a
        // popup height of 200, the popup is shown at y 950.
        location[0] += bound.left;
        location[1] += bound.bottom - popup.getHeight();
        popup.showAtLocation(this, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Draw every key
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws the board background first, then keys are drawn over it in layout
        // order.
        super.onDraw(canvas);
        for (KeyboardKey key : keys) {
            key.draw(canvas);
        }
    }

    public void setReturnKeyState(int state) {
        // Does nothing when the current layout has no return key.
        if (returnKey == null) {
            return;
        }

        // The state is stored before the icon switch, and dispatchKey reads it. CTRL gets a
        // separate background drawable; states 1 to 4 get matching icons, while CTRL and any
        // unknown value keep the current icon. Only the return key's bounds are redrawn.
        returnKeyState = state;
        if (returnKeyState == RETURN_TYPE_CTRL) {
            returnKey.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.key_ctrl_bg));
        } else {
            returnKey.setBackgroundColor(returnKeyColor);
        }
        Context w = getContext();
        switch (state) {
            case RETURN_TYPE_DEFAULT:
                returnKey.setIcon(ContextCompat.getDrawable(w, R.drawable.sym_keyboard_return));
                break;
            case RETURN_TYPE_DONE:
                returnKey.setIcon(ContextCompat.getDrawable(w, R.drawable.sym_keyboard_return_done));
                break;
            case RETURN_TYPE_SEND:
                returnKey.setIcon(ContextCompat.getDrawable(w, R.drawable.sym_keyboard_return_send));
                break;

            case RETURN_TYPE_SEARCH:
                returnKey.setIcon(ContextCompat.getDrawable(w, R.drawable.sym_keyboard_return_search));
                break;
        }
        invalidate(returnKey.getBounds());
    }

    /**
     * Registers a listener for the events on this keyboard.
     */
    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The Gesture listener.
     */
    private class KeyGestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Key under the finger, updated on each down event and again on long press, so the
         * double-tap check sees the key of the latest down.
         */
        private KeyboardKey pressedKey;

        @Override
        public boolean onDown(MotionEvent event) {
            pressedKey = findKeyAt(event.getX(), event.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Sets shift on rather than toggling it, and only when the double tap lands on the
            // shift key.
            if (pressedKey != null && pressedKey.getCode() == Keyboard.KEYCODE_SHIFT) {
                setShifted(true);
                return true;
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            lastTouchX = event.getX();
            lastTouchY = event.getY();

            // A repeatable key starts the repeat cycle. Any other key opens its popup with the
            // full alternatives, but only if showPopup already cached one for it during the press.
            pressedKey = findKeyAt(lastTouchX, event.getY());

            if (pressedKey != null) {
                if (pressedKey.isRepeatable()) {
                    // schedule a message to keep firing this
                    if (handler == null) {
                        // one time instantiation
                        handler = new Handler();
                    }
                    // A runnable already scheduled is reused and posted again rather than
                    // replaced.
                    if (repeatRunnable == null) {
                        repeatRunnable = new RepeatRunnable(pressedKey);
                    }
                    handler.postDelayed(repeatRunnable, REPEAT_DELAY_MS);
                } else {
                    KeyPopup popup = popups.get(pressedKey);
                    if (popup != null) {
                        popup.setKeys(pressedKey.getPopupLayout(), pressedKey.getPopupKeys());
                        popup.setBackgroundRes(pressedKey.getBackgroundRes());
                        // Once tracking, onTouchEvent sends moves to this popup and sends its
                        // selection on the next other action.
                        popup.setTracking(true);
                        activePopup = popup;
                    }
                }
            }
        }
    }

    /**
     * Each run sends the key and gives sound and vibration like a press, then schedules itself
     * again after REPEAT_DELAY_MS. The loop ends only when onTouchEvent removes the callbacks on
     * release or cancel.
     */
    private class RepeatRunnable implements Runnable {
        private final KeyboardKey key;
        RepeatRunnable(KeyboardKey key) {
            this.key = key;
        }

        @Override
        public void run() {
            if (key != null) {
                dispatchKey(key.getCode(), key.getText());
                onKeyClick(key);
            }
            if (handler != null) {
                handler.postDelayed(this, REPEAT_DELAY_MS);
            }
        }
    }

    /**
     * A row of keys read from the layout XML. Attributes not set on the row are inherited from
     * the keyboard.
     */
    static class Key {

        /**
         * Top y of this row in pixels, taken from parseLayout's running y when the row tag is
         * read.
         */
        int rowTop;

        // default value defined in Keyboard class if not set here
        int width, height, horizontalSpace, verticalSpace;

        // default value defined in Keyboard class if not set here
        public int primaryLabelColor, primaryLabelSize, secondaryLabelColor, secondaryLabelSize;

        int backgroundRes;
        public boolean showSecondaryLabel;
        boolean showPopUp;

        int direction;
        /**
         * Keys in this row
         */
        List<KeyboardKey> keys = new ArrayList<>();

        /**
         * Every attribute not set on the row falls back to the keyboard's current value, so rows
         * inherit the keyboard tag's defaults and any colors applied by an earlier setStyle. A
         * background resource of 0 means none is set, and the keyboard's key background is used
         * instead when it has one.
         */
        Key(Resources res, Keyboard parent, XmlResourceParser parser, int y) {
            this.rowTop = y;

            TypedArray style = res.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.ZugaKeyboard);
            width = readDimension(style, R.styleable.ZugaKeyboard_keyWidth, parent.screenWidth, parent.defaultKeyWidth);
            height = readDimension(style, R.styleable.ZugaKeyboard_keyHeight, parent.screenHeight, parent.defaultKeyHeight);
            horizontalSpace = readDimension(style, R.styleable.ZugaKeyboard_horizontalSpace, parent.screenWidth, parent.horizontalSpace);
            verticalSpace = readDimension(style, R.styleable.ZugaKeyboard_verticalSpace, parent.screenHeight, parent.verticalSpace);
            primaryLabelColor = style.getColor(R.styleable.ZugaKeyboard_primaryLabelColor, parent.primaryLabelColor);
            primaryLabelSize = style.getDimensionPixelSize(R.styleable.ZugaKeyboard_primaryLabelSize, parent.primaryLabelSize);
            // background
            TypedValue v = style.peekValue(R.styleable.ZugaKeyboard_keyBackground);
            backgroundRes = v == null ? 0 : v.resourceId;
            if (backgroundRes == 0 && parent.keyBackgroundRes != 0) {
                backgroundRes = parent.keyBackgroundRes;
            }
            // direction
            direction = style.getInt(R.styleable.ZugaKeyboard_direction, parent.direction);
            showSecondaryLabel = style.getBoolean(R.styleable.ZugaKeyboard_showSecondaryLabel, parent.showSecondaryLabel);

            secondaryLabelColor = style.getColor(R.styleable.ZugaKeyboard_secondaryLabelColor, parent.secondaryLabelColor);
            secondaryLabelSize = style.getDimensionPixelOffset(R.styleable.ZugaKeyboard_secondaryLabelSize, parent.secondaryLabelSize);
            showPopUp = style.getBoolean(R.styleable.ZugaKeyboard_showPopUp, parent.showPopUp);
            style.recycle();
        }
    }

}
