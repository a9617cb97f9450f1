/*
 * Edits one block of text passed in the arguments and returns it to the calling activity as a
 * "text" result, adding "id" when a nonzero note id was given. Arguments set a character cap, a
 * line cap enforced by stripNewlines, whether new lines and empty text are allowed, and whether a
 * row opens NoteBookActivity to import text. Text survives recreation through the saved instance
 * state. The KeyboardCombiner built in onViewCreated drives the keyboard until onDestroyView
 * releases it, and leaving an edited note asks for confirmation first.
 */
package com.solranor.im.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.activities.NoteBookActivity;
import com.solranor.im.components.ConfirmDialogFragment;
import com.solranor.im.events.ErrorCodeEvent;
import com.solranor.im.keyboard.KeyboardCombiner;
import com.solranor.im.model.Notebook;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteEditFragment extends BaseToolbarFragment implements
        VerticalTextView.TextListener,
        KeyboardCombiner.ToolbarListener,
        KeyboardCombiner.CloseListener {
    private static final int REQUEST_NOTEBOOK = 1;
    private static final String SAVE_INSTANCE_KEY = "SAVE_INSTANCE_NOTE";

    /**
     * When false, saveAndReturn refuses empty text and shows a toast instead.
     */
    private boolean allowEmpty = true;
    private VerticalTextAppearanceEditText editText;
    private boolean isNote = false;
    /**
     * Most lines the text may have; a missing argument or a value of 0 or less means no limit
     * (Integer.MAX_VALUE).
     */
    private int maxLines;
    private int noteId;
    private String originalText;
    private View keyboardContainer;
    private KeyboardCombiner keyboardHelper2;

    private final Pattern newlinePattern = Pattern.compile("[\n\r]");

    /**
     * Keeps at most maxLines lines: the first maxLines - 1 line breaks stay, every \n or \r after
     * them is removed, and the result is written to the editor. Example with maxLines 2 and
     * "a\nb\nc\nd": the first break is kept, the second is found with match 2, and the editor
     * becomes "a\nbcd". Empty text, or text within the limit, leaves the editor untouched.
     */
    private void stripNewlines(String text) {
        int match = 0;
        String left;
        String right;
        if (TextUtils.isEmpty(text)) {
            return;
        }

        Matcher matcher = newlinePattern.matcher(text);
        while (matcher.find()) {
            match++;
            if (match < maxLines) {
                continue;
            }
            left = text.substring(0, matcher.start());
            right = text.substring(matcher.start());
            right = right.replaceAll("[\r\n]", "");
            editText.setText(left + right);
            break;
        }
    }

    private int getNoteId() {
        return noteId;
    }

    /**
     * Returns null rather than an empty string, so an empty save puts a null "text" extra.
     */
    private String getEditorText() {
        if (TextUtils.isEmpty(editText.getText())) {
            return null;
        } else {
            return editText.getText().toString();
        }
    }

    /**
     * Only choice 0 of the exit dialog leaves. It calls super.finish so the unsaved-change check
     * in finish does not run again.
     */
    private void onExitChoice(int indicator) {
        if (indicator == 0) {
            super.finish();
        }
    }

    private void openNotebookPicker(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), NoteBookActivity.class);
        intent.putExtra("select", true);
        startActivityForResult(intent, REQUEST_NOTEBOOK);
    }

    @Override
    public void onToolbarResize(int keyboardType, int dimenDp) {
    }

    @Override
    public void onTextCommitted(String commitString) {
        stripNewlines(commitString);
    }

    @Override
    public void onToolbarReset() {
    }

    @Override
    public void onToolbarShow(int state) {
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.s5, container, false);
        editText = view.findViewById(R.id.J1);
        View selectRow = view.findViewById(R.id.q0);

        Bundle arguments = getArguments();
        if (arguments != null) {
            isNote = arguments.getBoolean("isNote", false); // isNote = false is the default setting
            originalText = arguments.getString("text");
            String hint = arguments.getString("hint");
            noteId = arguments.getInt("id");
            int maxLen = arguments.getInt("max");
            if (maxLen != 0) {
                editText.setMaxChar(maxLen);
            }

            if (originalText != null) {
                editText.setText(originalText);
            }
            if (hint != null) {
                editText.setHint(hint);
            }

            maxLines = arguments.getInt("max_line", Integer.MAX_VALUE);
            if (maxLines <= 0) {
                maxLines = Integer.MAX_VALUE;
            }

            boolean allowNewLine = arguments.getBoolean("allow_new_line");
            allowEmpty = arguments.getBoolean("allow_empty", true);
            if (allowNewLine) {
                editText.setMode(0);
            } else {
                editText.setMode(VerticalEditText.MODE_NO_NEW_LINE);
            }

            // Import mode shows the row that opens the notebook picker. Otherwise the row is
            // hidden and the fragment subscribes to ErrorCodeEvent to reload the note.
            if (arguments.getBoolean("need_import")) {
                selectRow.setOnClickListener(this::openNotebookPicker);
            } else {
                selectRow.setVisibility(View.GONE);
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
            }
        }

        // Applied after the arguments, so non-empty saved text replaces the argument text.
        // originalText stays the argument value and is what finish compares against.
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVE_INSTANCE_KEY)) {
            String savedText = savedInstanceState.getString(SAVE_INSTANCE_KEY);
            if (!TextUtils.isEmpty(savedText)) {
                this.editText.setText(savedText);
            }
        }

        setRightIcon(R.drawable.N);
        keyboardContainer = view.findViewById(R.id.g2);
        return view;
    }

    @Override
    public void onCloseRequested() {
        // Closing the keyboard saves only in single-line mode; with new lines allowed, saving goes
        // through the toolbar button.
        if (editText.getMode() == VerticalEditText.MODE_NO_NEW_LINE) {
            saveAndReturn();
        }
    }

    @Override
    protected void onRightButtonClick() {
        saveAndReturn();
    }

    @Override
    public void finish() {
        // Prompts only for notes whose editor text appears changed from originalText; other uses
        // of the editor close at once.
        if (isNote && (
                (TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(editText.getText())) ||
                        (!TextUtils.isEmpty(originalText) && TextUtils.isEmpty(editText.getText())) ||
                        (!TextUtils.isEmpty(originalText) && !originalText.equals(editText.getText())))) {
            new ConfirmDialogFragment()
                    .setTitle(R.string.g3)
                    .setPositiveText(R.string.X2)
                    .setNegativeText(R.string.n2)
                    .setResultListener(index -> {
                        onExitChoice(index);
                    })
                    .showOnTopActivity();
        } else {
            super.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NOTEBOOK && resultCode == Activity.RESULT_OK) {
            // Inserts the chosen notebook text at the editor's selection.
            editText.replaceSelection(data.getStringExtra("selected"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        keyboardHelper2.release();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ErrorCodeEvent event) {
        // The event's error code is read as a note id. Only a matching editor reloads, and only
        // when a Notebook record is found.
        if (event.getErrorCode() != this.noteId) {
            return;
        }

        final Notebook record = Notebook.find(event.getErrorCode());
        if (record != null) {
            editText.setText(record.getContent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard panel whenever the fragment pauses.
        keyboardHelper2.dismissPanel();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        CharSequence dirty = this.editText.getText();
        // Empty text is not saved, so a restore falls back to the argument text.
        if (TextUtils.isEmpty(dirty)) {
            return;
        }
        outState.putString(SAVE_INSTANCE_KEY, dirty.toString());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() == null) {
            return;
        }

        keyboardHelper2 = new KeyboardCombiner(editText, requireActivity().getWindow(), keyboardContainer);
        keyboardHelper2.setToolbarListener(this);
        keyboardHelper2.setCloseListener(this);

        // Shows the system keyboard and trims the starting text to the line cap. It then registers
        // for commits so later committed text is trimmed too.
        keyboardHelper2.showSystemKeyboard();
        stripNewlines(editText.getText());
        editText.addTextListener(this);
    }

    public void saveAndReturn() {
        String text = getEditorText();
        if (!allowEmpty && TextUtils.isEmpty(text)) {
            showToast(R.string.i5);
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("text", text);
        int id = getNoteId();
        // Id 0 is treated as no note, so the "id" extra is left out.
        if (id != 0) {
            intent.putExtra("id", id);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
