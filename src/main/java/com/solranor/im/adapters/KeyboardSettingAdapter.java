/*
 * Builds three fixed rows once in the constructor and binds each to the keyboard_setting_item
 * layout, showing the checkbox only on row 2. Row 2's checked state is read from KeyboardSettings
 * at construction and later set through onKeepChecked and onKeepUnchecked. Toggling the checkbox
 * reports to the listener without changing the row's stored state, so a rebind shows the stored
 * state until one of those methods runs.
 */
package com.solranor.im.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.items.SettingItem;
import com.solranor.ime.keyboard.KeyboardSettings;
import com.solranor.widgets.VerticalTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The older keyboard settings list: 1 the keyboard layout, 2 the switch that keeps the learnt
 * words, 3 the user dictionary. The list reports taps by these ids; the switch tells the
 * settings listener.
 */
public class KeyboardSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<SettingItem> items = new ArrayList<>();
    private AlertSettingListener settingListener;

    public KeyboardSettingAdapter(Context context) {
        // getItemId returns the fixed row ids 1 to 3, so each row keeps its id across
        // notifyDataSetChanged.
        setHasStableIds(true);
        add(1, context.getString(R.string.ime_keyboard_layout), false);
        add(2, context.getString(R.string.ime_keep_user_dictionary),
                KeyboardSettings.getInstance().isKeepUserDictionary(context));
        add(3, context.getString(R.string.ime_user_dictionary), false);
    }

    private void add(long id, String title, boolean checked) {
        SettingItem item = new SettingItem();
        item.setId(id);
        item.setTitle(title);
        item.setChecked(checked);
        items.add(item);
    }

    /**
     * Linear search over the three rows; returns null for an id the constructor did not add.
     */
    public SettingItem getItemById(long id) {
        for (SettingItem item : items) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    public void setSettingListener(AlertSettingListener listener) {
        settingListener = listener;
    }

    /**
     * The learnt words are kept from now on; the user is told so.
     */
    public void onKeepChecked(Activity activity) {
        // Row 2 is always present because the constructor adds it and no method removes rows, so
        // getItemById does not return null here.
        getItemById(2).setChecked(true);
        notifyDataSetChanged();
        // The toast reuses the row title's string resource as its message.
        Toast.makeText(activity, R.string.ime_keep_user_dictionary, Toast.LENGTH_SHORT).show();
    }

    public void onKeepUnchecked() {
        getItemById(2).setChecked(false);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.keyboard_setting_item, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SettingItem item = items.get(position);
        VerticalTextView title = holder.itemView.findViewById(R.id.keyboard_setting_title);
        title.setText(item.getTitle());
        CheckBox checkBox = holder.itemView.findViewById(R.id.keyboard_setting_switch);
        // Detach the old listener before setChecked, so restoring the stored state on a recycled
        // row does not fire onSwitchChanged for an unchanged setting.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(item.getId() == 2 ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        // The lambda captures this binding's item, so a recycled holder reports the id of the item
        // it was last bound to; the item's stored checked state is not changed here.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (settingListener != null) {
                // The long id is narrowed to int; the ids 1 to 3 fit unchanged.
                settingListener.onSwitchChanged((int) item.getId(), checked);
            }
        });
    }
}
