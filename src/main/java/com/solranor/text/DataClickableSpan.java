/*
 * Marks a text range with a string key and a map of extra values. onClick does nothing, so any
 * handling comes from code that reads the key and extras.
 */
package com.solranor.text;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class DataClickableSpan extends ClickableSpan {

    private final String key;
    private final Map<String, Object> extras;

    public DataClickableSpan(String key) {
        this.key = key;
        extras = new HashMap<>();
    }

    @Override
    public void onClick(@NonNull View widget) {
        // NO-OP
    }

    /**
     * HashMap put, so a repeated key replaces the earlier value.
     */
    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Object> getExtras() {
        return extras;
    }

    public String getKey() {
        return key;
    }

}
