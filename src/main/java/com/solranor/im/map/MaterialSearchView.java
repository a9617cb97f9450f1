/*
 * A search box built in code: a vertical column with a single-line text field above a suggestion
 * list, and the whole view stays hidden until showSearch(). The searchOpen flag gates the rest:
 * text changes reach the query listener only while it is set, and showSearch() and closeSearch()
 * act only when the state actually changes, so the shown and closed callbacks never fire twice in
 * a row. The suggestion adapter takes the item listener at setAdapter(), so the item listener must
 * be set first.
 */
package com.solranor.im.map;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.map.adapter.TipListAdapter;

/**
 * The older AMap picker's search box over the map: hidden until shown, a text field whose changes go to the query
 * listener (the done key submits), and under it the suggestions, whose clicks go to the item listener. Shown or
 * closed, it tells the search view listener.
 */
public class MaterialSearchView extends FrameLayout {
    private final EditText input;
    private final RecyclerView suggestions;
    private QueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private boolean searchOpen;
    private boolean voiceSearch;

    public interface QueryTextListener {
        boolean onQueryTextChange(String newText);

        boolean onQueryTextSubmit(String query);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        input.setSingleLine();
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This is checked on every change, so edits made while the search is closed are
                // not reported.
                if (queryTextListener != null && searchOpen) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Any editor action submits the whole current text. The return value tells the field
        // whether the listener consumed the action, and it is false when no listener is set.
        input.setOnEditorActionListener((v, actionId, event) -> queryTextListener != null
                && queryTextListener.onQueryTextSubmit(input.getText().toString()));
        suggestions = new RecyclerView(context);
        suggestions.setLayoutManager(new LinearLayoutManager(context));
        // Suggestions stay hidden until showSuggestions() is called; opening the search does not
        // show them.
        suggestions.setVisibility(GONE);
        column.addView(input, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        column.addView(suggestions, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(column, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setVisibility(GONE);
    }

    public void setVoiceSearch(boolean voiceSearch) {
        this.voiceSearch = voiceSearch;
    }

    public void setOnQueryTextListener(QueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    public void setAdapter(TipListAdapter adapter) {
        // The listener is copied into the adapter at this point, so a later
        // setOnItemClickListener() does not reach an adapter that is already set.
        adapter.setOnItemClickListener(itemClickListener);
        suggestions.setAdapter(adapter);
    }

    public void showSuggestions() {
        suggestions.setVisibility(VISIBLE);
    }

    public boolean isSearchOpen() {
        return searchOpen;
    }

    public void showSearch() {
        if (searchOpen) {
            return;
        }
        // This is set before the text is cleared, so the clearing is reported to the query
        // listener as an empty query.
        searchOpen = true;
        input.setText("");
        setVisibility(VISIBLE);
        input.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!searchOpen) {
            return;
        }
        searchOpen = false;
        // The text is left as it is, and the next showSearch() clears it. Hiding the suggestions
        // here means each opening starts without them until showSuggestions() is called again.
        suggestions.setVisibility(GONE);
        setVisibility(GONE);
        if (searchViewListener != null) {
            searchViewListener.onSearchViewClosed();
        }
    }
}
