/*
 * A ViewGroup keyboard that builds rows of ZugaKey children from an XML layout resource and places
 * each key at coordinates computed while parsing. Parsing fills the rows, a flat key list, up to
 * two shift-key slots and the return key, and records the total height and widest row that
 * onMeasure reports. Keys report presses to this object's onKey, which handles shift itself and
 * forwards other codes to an external KeyboardListener. Shift state is pushed to every key, and
 * the return key's icon and background follow returnKeyState. setKeyboardLayout clears everything
 * and parses again whenever the resource id changes.
 */
package com.solranor.im.components.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.ViewGroup;

import com.solranor.im.R;
import com.solranor.im.Styleables;

import java.util.ArrayList;
import java.util.List;

public class ZugaKeyboard extends ViewGroup implements KeyboardListener {

    static final String LOG_TAG = "Keyboard";

    public static final int RETURN_NORMAL = 1;
    public static final int RETURN_DONE = 2;
    public static final int RETURN_SEND = 3;
    public static final int RETURN_SEARCH = 4;
    public static final int RETURN_DISABLED = 5;

    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;

    /**
     * Compared with each key's code in parseLayout, to find shift and return keys, and in onKey.
     */
    public static final int CODE_SHIFT = 6399;
    public static final int CODE_NEG_2 = -2;
    public static final int CODE_NEG_3 = -3;
    public static final int CODE_NEG_4 = -4;
    public static final int CODE_NEG_5 = -5;
    public static final int CODE_RETURN = -13;

    private static final String TAG_KEYBOARD = "ZugaKeyboard";
    private static final String TAG_ROW = "Row";
    private static final String TAG_KEY = "ZugaKey";
    private static final String TAG_POP_KEY = "PopKey";

    /**
     * Each KeyRow owns a list of its keys; keys holds the same keys flat, in document order.
     */
    private ArrayList<KeyRow> rows = new ArrayList<>();
    private List<ZugaKey> keys = new ArrayList<>();
    /**
     * Receives every shift key, including any beyond the two slots in shiftKeys.
     */
    private List<ZugaKey> shiftKeyList = new ArrayList<>();
    private int layoutRes;
    /**
     * Sum of the keyboard's top gap plus each row's height and vertical gap, set by parseLayout.
     */
    private int measuredHeight;
    /**
     * Starts at the screen width and grows to the widest row found while parsing; fitToWidth sets
     * it outright.
     */
    private int minWidth;
    private boolean shifted;

    private boolean unshiftAfterKey = true;
    /**
     * Shift keys fill these two slots in document order; shiftKeyIndexes holds each one's position
     * in keys.
     */
    private ZugaKey shiftKeys[] = new ZugaKey[]{null, null};
    private int shiftKeyIndexes[] = new int[]{-1, -1};
    private ZugaKey returnKey;
    /**
     * Starts at 0, which matches no RETURN_ constant, so the first setReturnKeyState call with any
     * of them takes effect.
     */
    private int returnKeyState;
    private KeyboardListener keyboardListener;

    public boolean repeatable;
    /**
     * Defaults and style values read from the keyboard tag by parseAttributes.
     */
    int screenWidth, screenHeight;
    int horizontalGap;
    int verticalGap;
    int keyWidth;
    int keyHeight;
    int keyBackgroundRes;
    int keyFlags;
    boolean popupEnabled;
    int popupResId;
    int popupTextSize;
    int popupTextColor;
    int textSize;
    int textColor;

    public ZugaKeyboard(Context context) {
        this(context, null);
    }

    /**
     * Keys default to a tenth of the display width and are square, e.g. a 1080 px wide display
     * gives 108 by 108 px. A missing resource leaves the keyboard empty.
     */
    public ZugaKeyboard(Context context, int resourceId) {
        super(context);
        layoutRes = resourceId;

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        minWidth = screenWidth;
        horizontalGap = 0;
        keyWidth = screenWidth/10;
        verticalGap = 0;
        keyHeight = keyWidth;

        keys = new ArrayList<>();
        shiftKeyList = new ArrayList<>();

        try {
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            parseLayout(context, parser);
            parser.close();
        } catch (Resources.NotFoundException e) { }
    }

    /**
     * Same setup as the display-based constructor, but sized from the given width and height.
     */
    public ZugaKeyboard(Context context, int resourceId, int width, int height) {
        super(context);

        layoutRes = resourceId;
        screenWidth = width;
        screenHeight = height;
        minWidth = width;
        horizontalGap = 0;
        keyWidth = screenWidth/10;
        verticalGap = 0;
        keyHeight = keyWidth;

        keys = new ArrayList<>();
        shiftKeyList = new ArrayList<>();

        try {
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            parseLayout(context, parser);
            parser.close();
        } catch (Resources.NotFoundException e) { }

    }

    public ZugaKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    /**
     * Parses no layout; the keyboard stays empty until setKeyboardLayout loads one.
     */
    public ZugaKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A dimension value becomes a pixel offset, and a fraction is taken of base, e.g. 10% of a
     * base of 1080 gives 108. Any other type, or an absent attribute, yields defValue.
     */
    static int readDimension(TypedArray a, int index, int base, int defValue) {
        int result = defValue;
        TypedValue peekValue = a.peekValue(index);
        if (peekValue != null) {
            if (peekValue.type == TypedValue.TYPE_DIMENSION) {
                result = a.getDimensionPixelOffset(index, defValue);
            } else if (peekValue.type == TypedValue.TYPE_FRACTION)
                result = Math.round(a.getFraction(index, base,
                        base, defValue));
        }
        return result;
    }

    /**
     * Single pass over the XML in which the inside flags track the open element, so each END_TAG
     * closes the innermost one: popup first, then key, then row. Any exception is logged and
     * whatever rows were built before it are kept.
     */
    private void parseLayout(Context context, XmlResourceParser parser) {
        KeyRow currentRow = null;
        Resources res = context.getResources();
        ZugaKey currentKey = null;
        boolean insideRow = false;
        boolean insideKey = false;
        boolean insidePopup = false;
        int rowOrigin = 0;
        int keyboardHeight = 0;
        try {
            int event;
            while((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (event == XmlResourceParser.START_TAG) {
                    String tag = parser.getName();
                    if (TAG_KEYBOARD.equals(tag)) {
                        parseAttributes(res, parser);
                        // The keyboard's vertical gap is added once, above the first row.
                        keyboardHeight += verticalGap;
                    } else if (TAG_ROW.equals(tag)) {
                        insideRow = true;
                        currentRow = createRow(res, parser);
                        rows.add(currentRow);
                        // Each row starts its keys again at x = 0.
                        rowOrigin = 0;
                    } else if (TAG_KEY.equals(tag)) {
                        insideKey = true;
                        // The key's x is the running rowOrigin and its y the height of all earlier
                        // rows; with keys 100 wide and a space of 10, the second key gets x = 110.
                        currentKey = createKey(context, currentRow, res, rowOrigin, keyboardHeight, parser);
                        currentKey.setZugaKeyListener(this);
                        keys.add(currentKey);
                        // Only the first two shift keys take slots; every shift key is added to
                        // shiftKeyList.
                        if (currentKey.getCode() == CODE_SHIFT) {
                            for (int i = 0; i < shiftKeys.length; i++) {
                                if (shiftKeys[i] == null) {
                                    shiftKeys[i] = currentKey;
                                    shiftKeyIndexes[i] = keys.size() - 1;
                                    break;
                                }
                            }
                            shiftKeyList.add(currentKey);
                        }
                        currentRow.keys.add(currentKey);
                        if (currentKey.getCode() == CODE_RETURN) {
                            // If several keys use the return code, the last one parsed becomes
                            // returnKey.
                            returnKey = currentKey;
                        }
                    } else if (TAG_POP_KEY.equals(tag)) {
                        insidePopup = true;
                        // PopKey attributes are applied to the most recently created key.
                        currentKey.parsePopKey(res, parser);
                    }
                } else if (event == XmlResourceParser.END_TAG) {
                    if (insidePopup) {
                        insidePopup = false;
                    } else if (insideKey) {
                        insideKey = false;
                        // Advances past this key's leading space and width, e.g. from 0 to 110,
                        // and widens minWidth if the row now reaches past it.
                        rowOrigin += (currentKey.getSpace() + currentKey.getDefaultWidth());
                        if (rowOrigin > minWidth)
                            minWidth = rowOrigin;
                    } else if (insideRow) {
                        insideRow = false;
                        // Moves the y origin down past the finished row and its gap.
                        keyboardHeight += currentRow.defaultHeight + currentRow.verticalGap;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Parse error:" + e);
            e.printStackTrace();
        }
        // Set even after a parse error, so the height covers the rows that were read.
        measuredHeight = keyboardHeight;
    }

    /**
     * addViewInLayout with preventRequestLayout true adds the child without triggering another
     * layout pass while onLayout is running. measure(0, 0) passes unspecified specs so the key
     * picks its own size.
     */
    private void addKeyView(ZugaKey key) {
        ViewGroup.LayoutParams layoutParams = key.getLayoutParams();
        if (layoutParams == null)
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        addViewInLayout(key, -1, layoutParams, true);
        key.measure(0, 0);
    }

    private void clearKeys() {
        removeAllViews();
        keys.clear();
        shiftKeys = new ZugaKey[]{null, null};
        shiftKeyList.clear();
        for (KeyRow row : rows)
            row.keys.clear();
        rows.clear();
    }

    private void parseAttributes(Resources res, XmlResourceParser parser) {
        int popupResId = 0;
        // Attributes are read by their position in the Styleables.ZugaKeyboard array; key height
        // defaults to 50 px when absent.
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), Styleables.ZugaKeyboard);
        keyWidth = readDimension(a, 2, screenWidth, screenWidth/10);
        keyHeight = readDimension(a, 3, screenHeight, 50);
        horizontalGap = readDimension(a, 4, screenWidth, 0);
        verticalGap = readDimension(a, 5, screenHeight, 0);

        final TypedValue value = a.peekValue(11);
        // Stored as a resource id, or 0 when the attribute is absent.
        keyBackgroundRes = value == null ? 0 : value.resourceId;
        textColor = a.getColor(0, Color.BLACK);
        textSize = a.getDimensionPixelOffset(1, 30);
        keyFlags = a.getInteger(9, FLAG_BIT_1);
        popupEnabled = a.getBoolean(14, false);
        popupTextColor = a.getColor(20, Color.BLACK);
        popupTextSize = a.getDimensionPixelOffset(21, 10);
        repeatable = a.getBoolean(8, false);

        final TypedValue value2 = a.peekValue(19);
        if (value2 != null)
            popupResId = value2.resourceId;
        // Reset to 0 for each keyboard tag that lacks the attribute, so no earlier layout's value
        // carries over.
        this.popupResId = popupResId;

        // Recycled only after every attribute has been read from it.
        a.recycle();
    }

    /**
     * Overridable hook; x and y become the key's default position used by onLayout.
     */
    protected ZugaKey createKey(Context context, KeyRow parent, Resources res, int x, int y, XmlResourceParser parser) {
        ZugaKey key = new ZugaKey(context, parent, Xml.asAttributeSet(parser), 0);
        key.setDefaultX(x);
        key.setDefaultY(y);
        return key;
    }

    protected KeyRow createRow(Resources res, XmlResourceParser parser) {
        return new KeyRow(res, this, parser);
    }

    /**
     * Shift is handled here and never reaches the listener, nor does return while it is disabled;
     * any other key but return clears a one-shot shift after it is passed on.
     */
    @Override
    public void onKey(int code) {
        if (code == CODE_SHIFT) {
            setShifted(!shifted);
        } else if (code == CODE_RETURN) {
            if (keyboardListener != null && returnKeyState != RETURN_DISABLED)
                keyboardListener.onKey(code);
        } else {
            if (keyboardListener != null)
                keyboardListener.onKey(code);
            // Unshifting runs after forwarding, so the listener still sees the key while the
            // keyboard is shifted.
            if (shifted && unshiftAfterKey)
                setShifted(false);
        }
    }

    /**
     * Only rows whose keys plus spaces exceed width are shrunk; the first key's space is left out
     * of the row total. Example: width 1000, spaces 90 and key widths 1100 give scale
     * (1000-90)/1100, about 0.83. Each scaled key is then repositioned from x = 0.
     */
    final void fitToWidth(int width, int height) {
        final int rowCount = rows.size();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            final KeyRow row = rows.get(rowIndex);
            final int keyCount = row.keys.size();

            int availableSpace = 0;
            int totalWidth = 0;
            for (int i = 0; i < keyCount; i++) {
                final ZugaKey key = row.keys.get(i);
                if (i > 0)
                    availableSpace += key.getSpace();
                totalWidth += key.getWidth();
            }
            if (availableSpace + totalWidth > width) {
                float scale = (float) (width - availableSpace) / totalWidth;
                int newWidth = 0;
                for (int i = 0; i < keyCount; i++) {
                    final ZugaKey key = row.keys.get(i);
                    key.setScaleFactor(scale);
                    key.setX(newWidth);
                    newWidth += key.getWidth() + key.getSpace();
                }
            }
        }
        minWidth = width;
    }

    public void setKeyboardLayout(Context context, int resourceId) {
        // Loading the same resource again is a no-op.
        if (layoutRes == resourceId)
            return;
        layoutRes = resourceId;
        clearKeys();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        minWidth = screenWidth;
        horizontalGap = 0;
        keyWidth = screenWidth/10;
        verticalGap = 0;
        keyHeight = keyWidth;

        // Fresh lists replace the ones clearKeys has just emptied.
        keys = new ArrayList<>();
        shiftKeyList = new ArrayList<>();
        try {
            XmlResourceParser parser = context.getResources().getXml(resourceId);
            parseLayout(context, parser);
            parser.close();
        } catch (Resources.NotFoundException e) { }
        // The new rows change the measured size, so measuring and layout must run again.
        requestLayout();
    }

    public boolean isShifted() { return shifted; }
    public int getMinWidth() { return minWidth; }
    public int getReturnState() { return returnKeyState; }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every pass removes all children and re-adds them in row order, laying each at its parsed
        // position and default size.
        removeAllViews();
        for (KeyRow row : rows) {
            for (ZugaKey key : row.keys) {
                addKeyView(key);
                key.layout(
                        key.getDefaultX(),
                        key.getDefaultY(),
                        key.getDefaultX() + key.getDefaultWidth(),
                        key.getDefaultY() + key.getDefaultHeight()
                );
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs and reports the widest row and the parsed height.
        setMeasuredDimension(minWidth, measuredHeight);
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public void setReturnKeyState(int returnKeyState) {
        // Nothing happens unless the state changes. RETURN_DISABLED matches no icon case, so it
        // keeps the current icon and only swaps the background.
        if (this.returnKeyState != returnKeyState) {
            this.returnKeyState = returnKeyState;
            if (returnKey != null) {
                Context context = getContext();
                switch (returnKeyState) {
                    case RETURN_DONE:
                        returnKey.setIcon(ContextCompat.getDrawable(context, R.drawable.sym_keyboard_return_done));
                        break;
                    case RETURN_NORMAL:
                        returnKey.setIcon(ContextCompat.getDrawable(context, R.drawable.sym_keyboard_return));
                        break;
                    case RETURN_SEND:
                        returnKey.setIcon(ContextCompat.getDrawable(context, R.drawable.sym_keyboard_return_send));
                        break;
                    case RETURN_SEARCH:
                        returnKey.setIcon(ContextCompat.getDrawable(context, R.drawable.sym_keyboard_return_search));
                        break;
                }
                if (returnKeyState == RETURN_DISABLED) {
                    returnKey.setBackgroundResource(R.drawable.sym_keyboard_return_bg_disabled);
                } else {
                    returnKey.setBackgroundResource(R.drawable.sym_keyboard_return_bg_enabled);
                }
            }
        }
    }

    /**
     * The slotted shift keys get setShifted, every key gets onShiftChanged, and the field is
     * updated last. A shift key beyond the two slots receives only onShiftChanged.
     */
    public void setShifted(boolean shifted) {
        for (ZugaKey key : shiftKeys) {
            if (key != null)
                key.setShifted(shifted);
        }
        for (ZugaKey key : keys)
            key.onShiftChanged(shifted);
        this.shifted = shifted;
    }

}
