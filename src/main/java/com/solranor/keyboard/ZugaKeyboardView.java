/*
 * Provides an on-screen keyboard view that types into a VerticalEditText: Mongolian letter keys
 * are buffered as KeyEntry items in composing, turned into a candidate list through ImeLibrary and
 * WordDictionary, shown by the CandidateView, and committed on space, enter or candidate
 * selection, while other keys go straight into the editor. attachTo must run before keys are
 * handled, since onKey, show and the return-key logic all use the attached editor and candidate
 * view. composing and candidates are shared state that commits, language switches and dismissals
 * clear. After a commit, CandidateLoader fetches next-word suggestions and posts them for display
 * through the handler. Sound, vibration and style come from Prefs via setKeyPreferences and
 * setStyle.
 */
package com.solranor.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.annotation.XmlRes;
import androidx.core.content.ContextCompat;

import com.solranor.R;
import com.solranor.horizontalrefreshlayout.OnItemClickListener;
import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.ime.keyboard.activities.KeyboardSettingActivity;
import com.solranor.keyboard.data.Prefs;
import com.solranor.keyboard.data.WordDictionary;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ZugaKeyboardView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnItemClickListener, CandidateView.CandidateActionListener, Keyboard.KeyboardListener, EmojiPanel.EmojiStickerListener, VerticalTextView.TextListener {
    private static final int KEY_HIDE = -3;
    private static final int KEY_DELETE = -68;
    private static final int KEY_SPACE = -58;
    private static final int KEY_NUMBER = -321;
    private static final int KEY_SWITCH_BACK = -123;
    private static final int KEY_ENTER = -13;
    private static final int KEY_IGNORED = 55006;
    // marker inserted before a shifted key when converting the composing keys
    private static final int ZWJ_CODE = 6399;
    /**
     * Upper bound on buffered composing keys; once composing holds more than this many entries,
     * onKey ignores every key except delete.
     */
    private static final int MAX_CANDIDATES = 35;
    private static final int ENGLISH_KEYBOARD_XML = R.xml.enkb;
    private static final int MONGOL_SYMBOL_XML = R.xml.msym;
    private static final int ENGLISH_SYMBOL_XML = R.xml.esym;
    private final View bar;
    private final ImageView settingButton;
    private ImageView emojiSwitch;
    private Keyboard keyboard;
    private EmojiPanel emojiPanel;
    private ImageButton sendButton;
    private TextView keySwitchEn;
    private VerticalTextView keySwitchMn;
    private FollowerAdapter follower;
    private ReturnKeyListener returnKeyListener;
    private VerticalEditText editText;
    private CandidateView candidateView;
    private Language language = Language.Mongol;
    private ViewVisibilityListener visibilityListener;
    /**
     * Set by show and cleared by hide; read by isKeyboardShown and by the editor click listener to
     * avoid showing twice.
     */
    private boolean shown;
    /**
     * Language in use before the last switchLanguage call; stays null until the first switch, and
     * KEY_SWITCH_BACK returns to it.
     */
    private Language previousLanguage;
    /**
     * Read from the style in setStyle and used by updateSwitchBackground to mark the active
     * language switch.
     */
    private Drawable boardBackground;
    private StickerSelectListener stickerListener;
    /**
     * Mode read from the attached editor in attachTo and show; handleEnter and
     * updateReturnKeyStateByMode branch on values 0, 1 and 2, with any other value taking the
     * default path.
     */
    private int editorMode;
    /**
     * Created with no looper argument, so posted runnables run on the thread that built this view.
     */
    private Handler handler = new Handler();
    /**
     * Mongolian keys typed but not yet committed, in typing order; deleteLast trims from the end
     * and getLatin and updateCandidates read it front to back.
     */
    private LinkedList<KeyEntry> composing = new LinkedList();
    /**
     * Current suggestions, index 0 being the one committed by space; CandidateLoader replaces this
     * list object rather than filling it.
     */
    private ArrayList<String> candidates= new ArrayList<>();
    private CandidateLoader candidateLoader = new CandidateLoader();
    // characters that get a trailing space after being typed
    private final List<Integer> separators = Arrays.asList(new Integer[]{0x1803, 0x1802, 0x28, 0x29, 0x5b, 0x5d, 0xe24e, 0xe235, 0xe236, 0xe237, 0x300a, 0xe24f, 0xe25f,
            0x1805, 0xe251, 0xe250, 0xe238});
    private Activity activity;

    public ZugaKeyboardView(@NonNull Context context) {
        this(context, null);
    }

    public ZugaKeyboardView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ZugaKeyboardView(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Inflates the layout into this view first, since every findViewById below depends on it.
        LayoutInflater.from(context).inflate(R.layout.zuga_keyboard_layout, this);

        // The context must be an Activity; any other context makes this cast throw, and onKey
        // later reads the window focus through it.
        activity = (Activity) context;
        bar = findViewById(R.id.bar);

        keySwitchEn = findViewById(R.id.key_switch_en);
        keySwitchMn = findViewById(R.id.key_switch_mn);
        keySwitchEn.setOnClickListener(new SwitchClickListener());
        keySwitchMn.setOnClickListener(new SwitchClickListener());

        emojiSwitch = findViewById(R.id.emoji_edit_switch);
        // Default toggle between the emoji panel and the keyboard; setEmojiButtonOnClickListener
        // can replace it.
        emojiSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                emojiSwitch.setSelected(!emojiSwitch.isSelected());
                if (emojiSwitch.isSelected()) {
                    emojiPanel.setVisibility(View.VISIBLE);
                    keyboard.setVisibility(View.GONE);
                } else {
                    keyboard.setVisibility(View.VISIBLE);
                    emojiPanel.setVisibility(View.GONE);
                }
            }
        });

        follower = new FollowerAdapter(context);
        HorizontalListView followerList = findViewById(R.id.follower_selector);
        followerList.setAdapter(follower);
        // The list sets itself up when it is made; the followers are a fixed list, with nothing more to load.
        followerList.setEnableLoadMore(false);
        followerList.setOnItemClickListener(this);

        settingButton = findViewById(R.id.button_keyboard_setting);
        settingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), KeyboardSettingActivity.class);
                getContext().startActivity(intent);
            }
        });

        FrameLayout container = findViewById(R.id.keyboard_emoji_container);
        emojiPanel = new EmojiPanel(context, this);
        container.addView(emojiPanel);
        emojiPanel.setVisibility(View.GONE);
        sendButton = emojiPanel.getSendButton();

        // boardBackground is still null here, so this only clears the English switch background;
        // the setStyle call made through setKeyPreferences below reapplies it with the styled
        // drawable.
        updateSwitchBackground(Language.Mongol);
        // The keyboard must exist before setKeyPreferences runs, because that method returns early
        // when keyboard is null and setStyle styles the keyboard and emoji panel.
        keyboard = new Keyboard(getContext(), R.xml.mglkb);
        keyboard.setListener(this);
        container.addView(keyboard, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setKeyPreferences(getContext());
    }

    @Override
    public void onCandidateAction(int code, String value) {
        // 1: a candidate was selected, 2: the candidates were dismissed
        if (code == 1) {
            commitWord(value);
        } else if (code == 2) {
            candidates.clear();
            composing.clear();
        }
    }

    @Override
    public void onItemClick(View view, int gestureType, int position) {
        // The chosen follower is inserted at the selection with a trailing space, without touching
        // composing.
        editText.replaceSelection(follower.getFollower(position) + " ");
    }

    /**
     * Reapplies sound, vibration and style from Prefs and, only while the Mongol layout is active,
     * reloads that layout so style changes reach the keys.
     */
    public void refreshKeyboard(Context context) {
        if (keyboard == null) {
            return;
        }

        this.setKeyPreferences(context);

        if (language == Language.Mongol) {
            keyboard.loadLayout(context, R.xml.mglkb);
        }
    }

    @Override
    public void onItemLongClick(View view, int gestureType, int position, int positionX, int positionY) {

    }

    /*
     * 更换主题皮肤
     * */
    public void setStyle(@StyleRes int resId) {
        TypedArray ta = getContext().obtainStyledAttributes(resId, R.styleable.ZugaKeyboard);

        // The same attribute is read twice: as a drawable for the switch backgrounds and as a
        // color, defaulting to opaque black, for the emoji panel.
        boardBackground = ta.getDrawable(R.styleable.ZugaKeyboard_boardBackground);
        int boardBgColor = ta.getColor(R.styleable.ZugaKeyboard_boardBackground, 0xff000000);
        int switchTextColor = ta.getColor(R.styleable.ZugaKeyboard_primaryLabelColor, 0xffffffff);
        int followerTextSize = ta.getDimensionPixelSize(R.styleable.ZugaKeyboard_followerSize, 30);
        keySwitchEn.setTextColor(switchTextColor);
        keySwitchMn.setTextColor(switchTextColor);
        follower.setTextStyle(switchTextColor, followerTextSize);

        int barColor = ta.getColor(R.styleable.ZugaKeyboard_barColor, 0x00000000);
        int selectedToolbarBg = ta.getColor(R.styleable.ZugaKeyboard_emojiTrackColor, 0x00000000);
        int emojiThumb = ta.getColor(R.styleable.ZugaKeyboard_thumbColor, 0x00000000);

        // Recycled only after every attribute has been read from it; later lookups go through
        // StyleAttrs instead.
        ta.recycle();

        StateListDrawable stateDrawable= new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, ContextCompat.getDrawable(getContext(), StyleAttrs.getResourceId(resId, 5)));
        stateDrawable.addState(new int[]{}, ContextCompat.getDrawable(getContext(), StyleAttrs.getResourceId(resId, 4)));
        emojiSwitch.setImageDrawable(stateDrawable);

        settingButton.setImageResource(StyleAttrs.getResourceId(resId, 3));

        keyboard.setStyle(resId);

        bar.setBackgroundColor(barColor);

        // A zero color is treated as unset, so a fully transparent track falls back to the bar
        // color.
        if (selectedToolbarBg == 0) {
            selectedToolbarBg = barColor;
        }

        // Likewise a zero thumb color falls back to the switch text color.
        if (emojiThumb == 0) {
            emojiThumb = switchTextColor;
        }

        emojiPanel.setColors(boardBgColor, selectedToolbarBg, emojiThumb);
        // Reapplied last so the active language switch picks up the boardBackground just read.
        updateSwitchBackground(language);
    }

    public void setKeyboard(@XmlRes int xmlResId) {
        keyboard.loadLayout(getContext(), xmlResId);
    }

    /*
     * 隐藏表情切换和设置按钮
     * */
    public void hideSwitchButtons() {
        emojiSwitch.setVisibility(GONE);
        settingButton.setVisibility(GONE);
    }

    public void setKeyboardSize(int width, int height) {
        this.keyboard.resize(width, height);
    }

    /**
     * Replaces the built-in panel toggle entirely, so the emoji panel no longer opens on its own;
     * returns the button id so the caller can recognise it.
     */
    public int setEmojiButtonOnClickListener(@Nullable OnClickListener listener) {
        emojiSwitch.setOnClickListener(listener);
        return emojiSwitch.getId();
    }

    /*
     * 判断键盘是否弹出
     * */
    public boolean isKeyboardShown() {
        return this.shown;
    }

    private void setKeyPreferences(Context context) {
        if (keyboard == null) {
            return;
        }

        // Defaults are sound off and vibration on when no preference is stored.
        boolean keySound = Prefs.getBoolean(context, "keyboard_sound", false);
        boolean keyVibrate = Prefs.getBoolean(context, "keyboard_vibrate", true);
        keyboard.setPlaySound(keySound);
        keyboard.setVibrate(keyVibrate);

        // An unknown style name resolves to -1, which falls back to the default keyboard style.
        int keyStyleResourceId = StyleResolver.getStyleId(Prefs.getString(context, "keyboard_style_name", "KeyboardDefault"));
        if (keyStyleResourceId == -1) {
            keyStyleResourceId = R.style.KeyboardDefault;
        }

        setStyle(keyStyleResourceId);
    }

    @Override
    public void onClick(View v) {
        editText.setVisibility(GONE);
    }

    @Override
    public void onKey(int primaryCode, String label) {
        // Code -1 inserts the key label plus a space directly, before the focus check and the
        // composing limit.
        if (primaryCode == -1) {
            editText.replaceSelection(label + " ");
            return;
        }

        // Keys are only handled while a VerticalEditText holds focus in the activity window.
        View focusView = this.activity.getWindow().getCurrentFocus();
        if (!(focusView instanceof VerticalEditText)) {
            return;
        }

        // Example: with 36 entries in composing, a letter key is dropped here but KEY_DELETE still
        // passes to remove one.
        if (composing.size() > MAX_CANDIDATES && primaryCode != KEY_DELETE) {
            return;
        }

        switch (primaryCode) {
            case KEY_SPACE:
                commitCandidateOrSpace();
                break;
            case KEY_ENTER:
                handleEnter();
                break;
            case KEY_DELETE:
                inputCharacter(primaryCode);
                break;
            case KEY_SWITCH_BACK:
                switchLanguage(previousLanguage);
                break;
            case KEY_NUMBER:
                switchLanguage(Language.Number);
                // Switching to numbers also closes the candidate strip; switchLanguage has already
                // cleared composing and candidates.
                candidateView.hide();
                break;
            case KEY_HIDE:
                hide();
                break;
            case KEY_IGNORED:
                break;
            default:
                inputCharacter(primaryCode);
                break;
        }
    }

    /**
     * Space with suggestions pending commits the first candidate; otherwise it inserts a plain
     * space.
     */
    private void commitCandidateOrSpace() {
        if (!candidates.isEmpty()) {
            String first = candidates.get(0);
            WordDictionary wd = WordDictionary.getInstance(getContext());
            // Recorded before composing is cleared, because getLatin reads the composing keys to
            // build the word's Latin form.
            wd.recordWord(first, getLatin());
            editText.replaceSelection(first + " ");
            candidateView.setLatin("");
            candidates.clear();
            composing.clear();

            // Starts the next-word lookup for the committed word; run is called directly, so the
            // dictionary lookup runs on the current thread and only the display is posted.
            candidateLoader.setWord(first);
            candidateLoader.run();
        } else {
            editText.replaceSelection(" ");
            candidateView.hide();
        }
    }

    /**
     * Modes 1 and 2 commit any composed word and notify the listener only when there was nothing
     * to commit; mode 0 commits the word or, with nothing composed, inserts a newline, notifying
     * the listener only after a commit; other modes just notify.
     */
    private void handleEnter() {
        if (editorMode == 2 || editorMode == 1) {
            if (!commitComposing()) {
                if (returnKeyListener != null) {
                    returnKeyListener.onReturnKey(2);
                }
            }
        } else if (editorMode == 0) {
            if (!commitComposing()) {
                editText.replaceSelection("\n");
            } else {
                if (returnKeyListener != null) {
                    returnKeyListener.onReturnKey(2);
                }
            }
        } else {
            if (returnKeyListener != null) {
                returnKeyListener.onReturnKey(2);
            }
        }
    }

    /**
     * Commits the Latin form of the composed keys, not a candidate; returns whether anything was
     * committed so handleEnter can choose its action.
     */
    private boolean commitComposing() {
        if (!composing.isEmpty()) {
            String latin = getLatin();
            candidateView.hide();
            editText.replaceSelection(latin + " ");
            composing.clear();

            return true;
        }

        return false;
    }

    /**
     * Delete first trims the composing buffer, then, with nothing composed, dismisses leftover
     * suggestions, and only when both are empty removes a character from the editor.
     */
    private void deleteLast() {
        if (composing.isEmpty()) {
            if (!candidates.isEmpty()) {
                candidateView.hide();
                candidates.clear();
            } else {
                editText.deleteAtCursor();
            }
        } else {
            composing.removeLast();

            // Removing the last composed key also drops the suggestions built from it.
            if (composing.isEmpty()) {
                candidateView.hide();
                candidates.clear();
            }
        }
    }

    private boolean isSeparator(int code) {
        return this.separators.contains(code);
    }

    private void inputCharacter(int code) {
        if (code == KEY_DELETE) {
            deleteLast();
        } else if (code == KEY_ENTER) {
            handleEnter();
            return;
        } else if (code >= 0x1820 && code <= 0x18aa) {
            // Mongolian letters are composed into a word before being committed
            editText.hideEditorPopups();
            composing.add(new KeyEntry(code, keyboard.isShifted()));
            if (composing.size() > 0) {
                keyboard.setReturnKeyState(2);
            }
        } else {
            // Lower-case ASCII becomes upper case while shifted, for example 'a' (97) minus 32
            // gives 'A' (65).
            if (code >= 97 && code <= 122 && keyboard.isShifted()) {
                code -= 32;
            }
            editText.replaceSelection(Character.toString((char) code));
            // Characters in the separators list get an extra trailing space after insertion.
            if (isSeparator(code)) {
                editText.replaceSelection(" ");
            }
            candidateView.hide();
            return;
        }

        // Reached only after a delete or a buffered Mongolian letter, so candidates and the return
        // key follow the composing buffer.
        updateCandidates();
        updateReturnKeyState();
    }

    /**
     * Return key state 2 while composing, 5 when the editor is empty, otherwise chosen by
     * editorMode.
     */
    private void updateReturnKeyState() {
        if (composing.size() > 0) {
            keyboard.setReturnKeyState(2);
        } else {
            if (TextUtils.isEmpty(editText.getText())) {
                keyboard.setReturnKeyState(5);
            } else {
                updateReturnKeyStateByMode();
            }
        }
    }

    private void updateReturnKeyStateByMode() {
        // Mode 0 maps to state 1, mode 2 to 4, mode 1 to 3, anything else to 2.
        if (editorMode == 0) {
            keyboard.setReturnKeyState(1);
        } else if (editorMode == 2) {
            keyboard.setReturnKeyState(4);
        } else if (editorMode == 1) {
            keyboard.setReturnKeyState(3);
        } else {
            keyboard.setReturnKeyState(2);
        }
    }

    /**
     * Builds the list shown for the composing buffer: the ImeLibrary conversion goes first,
     * followed by dictionary matches for the Latin form.
     */
    private void updateCandidates() {
        if (composing.size() > 0) {
            List<Integer> latinInput = new ArrayList();
            for (KeyEntry key : composing) {
                // A shifted key is preceded by ZWJ_CODE, so the keys [a, shifted b] become [a,
                // ZWJ_CODE, b] before conversion.
                if (key.isShifted()) {
                    latinInput.add(ZWJ_CODE);
                }
                latinInput.add(key.getCode());
            }
            String latin = getLatin();

            int[] input = new int[latinInput.size()];
            for (int i = 0; i < latinInput.size(); i++) {
                input[i] = latinInput.get(i);
            }

            String top = ImeLibrary.getInstance().convert(input);
            WordDictionary wd = WordDictionary.getInstance(activity);

            // Dictionary results are looked up by the Latin spelling, not by the converted text.
            ArrayList<String> list = wd.lookup(latin);
            String fixedTop = WordDictionary.normalize(top);
            // Removes at most one dictionary entry that normalizes to the same text as the
            // conversion, so it is not listed twice; for example [x, y, z] with y matching becomes
            // [top, x, z].
            for (int i = 0; i < list.size(); i++) {
                String word = list.get(i);
                String fixedWord = WordDictionary.normalize(word);
                if (fixedWord.equals(fixedTop)) {
                    list.remove(i);
                    break;
                }
            }
            list.add(0, top);

            candidateView.setLatin(latin);
            candidateView.showCandidates(list, editText);
            candidates.clear();
            // The same list is kept in candidates so space can commit its first entry.
            candidates.addAll(list);
        }
    }

    private String getLatin() {
        StringBuilder sb = new StringBuilder();
        for (KeyEntry key : composing) {
            sb.append(key.getLatin2());
        }
        // Concatenates each key's decoded Latin and then replaces every "ʊ" with "o".
        return sb.toString().replaceAll("ʊ","o");
    }

    /**
     * Does nothing when the requested language is already active; otherwise drops composing and
     * candidates before loading a new layout.
     */
    private void switchLanguage(Language language) {
        if (this.language == language) {
            return;
        }

        if (candidateView.isCandidateVisible()) {
            candidateView.hide();
        }

        candidates.clear();
        composing.clear();

        switch (language) {
            case English:
                keyboard.loadLayout(getContext(), ENGLISH_KEYBOARD_XML);
                updateSwitchBackground(language);
                break;
            case Mongol:
                keyboard.loadLayout(getContext(), R.xml.mglkb);
                updateSwitchBackground(language);
                break;
            case Number:
                // The symbol layout depends on the language being left: Mongol gets the Mongolian
                // symbols, English the English ones.
                if (this.language == Language.Mongol) {
                    keyboard.loadLayout(getContext(), MONGOL_SYMBOL_XML);
                } else if (this.language == Language.English) {
                    keyboard.loadLayout(getContext(), ENGLISH_SYMBOL_XML);
                }
                break;
        }

        keyboard.invalidate();

        // Saved before overwriting so KEY_SWITCH_BACK can return to the layout in use before this
        // switch.
        previousLanguage = this.language;
        this.language = language;
    }

    /**
     * Only Mongol and English change the switch backgrounds; Number leaves them as they were.
     */
    private void updateSwitchBackground(Language language) {
        if (language == Language.Mongol) {
            keySwitchMn.setBackground(boardBackground);
            keySwitchEn.setBackgroundResource(0);
        } else if (language == Language.English) {
            keySwitchMn.setBackgroundResource(0);
            keySwitchEn.setBackground(boardBackground);
        }
    }

    public void show() {
        // Re-reads the editor mode on each show, so this requires attachTo to have set editText
        // first.
        editorMode = editText.getMode();
        setVisibility(View.VISIBLE);
        shown = true;

        if (visibilityListener != null) {
            visibilityListener.onShown();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
        shown = false;

        if (visibilityListener != null) {
            visibilityListener.onHidden();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Wires this keyboard to an editor and candidate strip; must be called before keys arrive,
     * since key handling and return-key updates use both.
     */
    public void attachTo(VerticalEditText editText, CandidateView candidateView) {
        editorMode = editText.getMode();
        this.editText = editText;
        this.editText.addTextListener(this);
        this.editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Log.d(ZugaKeyboardView.class.getSimpleName(), "onFocusChange: " + hasFocus);

                // Regaining focus shows the keyboard and leaves the number layout for Mongol;
                // losing focus hides it.
                if (hasFocus) {
                    show();
                    if (language == Language.Number) {
                        switchLanguage(Language.Mongol);
                    }
                } else {
                    hide();
                }
            }
        });
        this.editText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                Log.d(ZugaKeyboardView.class.getSimpleName(), "onClick ");
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                if (isKeyboardShown() == false) {
                    show();
                }
                // Tapping the editor while suggestions are showing discards them together with the
                // composing keys.
                if(candidateView.isCandidateVisible()){
                    candidateView.hide();
                    composing.clear();
                    candidates.clear();
                }
            }
        });
        if (this.editText.isStickerEnabled()) {
            emojiPanel.enableStickers();
        }
        this.candidateView = candidateView;
        this.candidateView.setCandidateActionListener(this);

        updateReturnKeyState();
    }

    /**
     * Commits a chosen candidate with a trailing space, clears composing, then loads next-word
     * suggestions; candidates are cleared inside CandidateLoader.run.
     */
    public void commitWord(String word) {
        editText.replaceSelection(word + " ");
        composing.clear();

        candidateLoader.setWord(word);
        candidateLoader.run();

        updateReturnKeyState();
    }

    @Override
    public void onCandidateClick(String sticketId, int filed) {
        // The id "delete" removes a character; ids containing st followed by five digits go to the
        // sticker listener; anything else is inserted as text.
        if(sticketId.equals("delete")){
            editText.deleteAtCursor();
        }else{
            Pattern pattern = Pattern.compile("st\\d{5}");
            if(pattern.matcher(sticketId).find()){
                stickerListener.onStickerSelected(sticketId);
            }else{
                editText.replaceSelection(sticketId);
            }
        }
        candidateView.hide();
    }

    /**
     * An empty editor puts the return key in state 5 and disables the send button by removing its
     * listener; otherwise the state follows editorMode and the send button reports code 3.
     */
    @Override
    public void onTextCommitted(String text) {
        if(TextUtils.isEmpty(text)){
            keyboard.setReturnKeyState(5);
            sendButton.setBackgroundResource(R.drawable.emoji_kb_send_btn_bg_disabled);
            sendButton.setOnClickListener(null);
        }else{
            updateReturnKeyStateByMode();
            sendButton.setBackgroundResource(R.drawable.emoji_kb_send_btn_bg);
            sendButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(returnKeyListener != null){
                        returnKeyListener.onReturnKey(3);
                    }
                }
            });
        }
    }

    public void setKeyboardActionListener(@Nullable ViewVisibilityListener listener) {
        visibilityListener = listener;
    }

    public void setStickerListener(StickerSelectListener stickerListener) {
        this.stickerListener = stickerListener;
    }

    public void setReturnKeyListener(ReturnKeyListener returnKeyListener) {
        this.returnKeyListener = returnKeyListener;
    }

    private enum Language {
        Mongol, English, Number
    }

    public interface ViewVisibilityListener {
        void onShown();

        void onHidden();
    }

    public interface StickerSelectListener {
        void onStickerSelected(String name);
    }

    public interface ReturnKeyListener {
        void onReturnKey(int keyCode);
    }

    private class SwitchClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Switching language by the top switches also sets a temporary shift and always
            // returns from the emoji panel to the keyboard.
            if (view.getId() == R.id.key_switch_en) {
                switchLanguage(Language.English);
                keyboard.setTempShift(true);
            } else if (view.getId() == R.id.key_switch_mn) {
                switchLanguage(Language.Mongol);
                keyboard.setTempShift(true);
            }

            emojiSwitch.setSelected(false);
            emojiPanel.setVisibility(GONE);
            keyboard.setVisibility(VISIBLE);
        }
    }

    /**
     * One buffered key with its shift state; its Latin form is decoded once when created and
     * reused by getLatin.
     */
    private class KeyEntry {
        private int code;
        private boolean shifted = false;
        private String latin;

        KeyEntry(int code, boolean shifted) {
            this.code = code;
            this.shifted = shifted;
            this.latin = com.solranor.ime.keyboard.ImeLibrary.getInstance().decodeCodes(new int[]{code});
        }

        int getCode() {
            return code;
        }

        boolean isShifted() {
            return shifted;
        }

        String getLatin2() {
            return latin;
        }
    }

    /**
     * Replaces candidates with next-word suggestions for the committed word, then posts the
     * display to the handler.
     */
    private class CandidateLoader extends Thread {
        private String word;

        public void setWord(String word) {
            this.word = word;
        }

        @Override
        public void run() {
            candidates.clear();
            candidateView.setLatin("");

            WordDictionary wd = WordDictionary.getInstance(activity);
            // The field now points at the dictionary's list; the posted runnable reads the field
            // when it runs, so it shows whatever candidates holds at that moment.
            candidates = wd.getNextWords(word);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    candidateView.showCandidates(candidates, editText);
                }
            });
        }
    }
}
