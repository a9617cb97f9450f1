/*
 * Opens a text input screen hosted by the note edit fragment and returns its outcome through the
 * result of startActivityForResult. Callers pass the initial text, hint, title value, maximum and
 * flags. The shorter overloads default needImport to false and allowEmpty to true. Both the
 * Context and the Fragment families pack the same bundle, and onCreate hands the intent extras
 * unchanged to the fragment as its arguments.
 */
package com.solranor.im.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.solranor.im.fragments.NoteEditFragment;

public class VerticalInputActivity extends BaseTitleBarActivity {

    public static void startForResult(Context context, int requestCode, String text, String hint, int title, int max, boolean allowNewLine) {
        startForResult(context, requestCode, text, hint, title, max, allowNewLine, false);
    }

    public static void startForResult(Context context, int requestCode, String text, String hint, int title, int max, boolean allowNewLine, boolean needImport) {
        startForResult(context, requestCode, text, hint, title, max, allowNewLine, needImport, true);
    }

    /**
     * The context must be an Activity, since it is cast so it can call startActivityForResult, and
     * the result comes back to that activity.
     */
    public static void startForResult(Context context, int requestCode, String text, String hint,
                                      int title, int max, boolean allowNewLine, boolean needImport, boolean allowEmpty) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("hint", hint);
        bundle.putInt("", title);
        bundle.putInt("max", max);
        bundle.putBoolean("allow_new_line", allowNewLine);
        bundle.putBoolean("need_import", needImport);
        bundle.putBoolean("allow_empty", allowEmpty);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, VerticalInputActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * The Fragment variants deliver the result to the fragment's own onActivityResult rather than
     * the host activity's.
     */
    public static void startForResult(Fragment fragment, int requestCode, String text, String hint, int title, int max, boolean allowNewLine) {
        startForResult(fragment, requestCode, text, hint, title, max, allowNewLine, false);
    }

    public static void startForResult(Fragment fragment, int requestCode, String text, String hint, int title, int max, boolean allowNewLine, boolean needImport) {
        startForResult(fragment, requestCode, text, hint, title, max, allowNewLine, needImport, true);
    }

    public static void startForResult(Fragment fragment, int requestCode, String text, String hint,
                                      int title, int max, boolean allowNewLine, boolean needImport, boolean allowEmpty) {
        Context context = fragment.getContext();
        // A fragment not attached to a context starts nothing and returns silently.
        if (context == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putString("hint", hint);
        bundle.putInt("", title);
        bundle.putInt("max", max);
        bundle.putBoolean("allow_new_line", allowNewLine);
        bundle.putBoolean("need_import", needImport);
        bundle.putBoolean("allow_empty", allowEmpty);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(context, VerticalInputActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadFragment(NoteEditFragment.class, getIntent().getExtras());
    }
}
