/*
 * Inflates the settings layout, fills each control from the values stored in the KeyboardSettings
 * singleton, and then attaches listeners that write each change back through that singleton. The
 * three check boxes share one helper keyed by a preference name. The key-height radio buttons map
 * to a stored level by their position in a fixed id array. Two rows open other activities.
 */
package com.solranor.ime.keyboard.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.KeyboardSettings;
import com.solranor.ime.keyboard.activities.KeyboardStyleSelectActivity;
import com.solranor.ime.keyboard.activities.ManageUserDictionaryActivity;

/**
 * The keyboard's settings: key sound and vibration, keeping the learnt words, the key height,
 * and the way to the theme and the user dictionary screens. Each change is saved at once.
 */
public class SettingsFragment extends Fragment {
    /**
     * A button's index here is the stored height level, so low, normal and high are levels 0, 1
     * and 2; reordering the array changes what saved values mean.
     */
    private static final int[] HEIGHT_BUTTONS = {
            R.id.ime_key_height_low, R.id.ime_key_height_normal, R.id.ime_key_height_high};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ime_settings_fragment, container, false);
        final Context context = inflater.getContext();
        final KeyboardSettings settings = KeyboardSettings.getInstance();
        bindCheckBox(view, R.id.ime_sound, KeyboardSettings.KEY_SOUND, settings.isSoundEnabled(context));
        bindCheckBox(view, R.id.ime_vibrate, KeyboardSettings.KEY_VIBRATE, settings.isVibrateEnabled(context));
        bindCheckBox(view, R.id.ime_keep_user_dictionary, KeyboardSettings.KEY_KEEP_USER_DICTIONARY,
                settings.isKeepUserDictionary(context));

        RadioGroup heights = view.findViewById(R.id.ime_key_height);
        int level = settings.getKeyHeightLevel(context);
        // A stored level outside 0 to 2 leaves no button checked instead of indexing past the
        // array.
        if (level >= 0 && level < HEIGHT_BUTTONS.length) {
            // The button is checked before the listener is attached below, so setting the initial
            // state does not write it back.
            heights.check(HEIGHT_BUTTONS[level]);
        }
        // The checked id is mapped back to its index, so ime_key_height_high stores 2; an id not
        // in the array, such as -1 when the group is cleared, stores nothing.
        heights.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < HEIGHT_BUTTONS.length; i++) {
                if (HEIGHT_BUTTONS[i] == checkedId) {
                    settings.putInt(context, KeyboardSettings.KEY_HEIGHT_LEVEL, i);
                }
            }
        });
        view.findViewById(R.id.ime_key_style).setOnClickListener(
                v -> startActivity(new Intent(context, KeyboardStyleSelectActivity.class)));
        view.findViewById(R.id.ime_user_dictionary).setOnClickListener(
                v -> startActivity(new Intent(context, ManageUserDictionaryActivity.class)));
        return view;
    }

    private void bindCheckBox(View view, int id, final String key, boolean checked) {
        CheckBox checkBox = view.findViewById(id);
        // As with the radio group, the box is set before the listener exists, so loading the value
        // does not save it again.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener((button, isChecked) ->
                KeyboardSettings.getInstance().putBoolean(button.getContext(), key, isChecked));
    }

    /**
     * The settings are one page, so going back leaves the screen.
     */
    public void goBack() {
        // requireActivity throws IllegalStateException if the fragment is not attached.
        requireActivity().finish();
    }
}
