/*
 * Account picker built on SearchTabsFragment. It hides the tab row, treats every outside touch as
 * handled, and searches on committed text and at the start and end of the enter animation. Tapping
 * a result closes the keyboard panel, returns the account's getBainuId under USER_ID_KEY and
 * finishes, and getUserIdFromBundle reads that value back. An empty trimmed keyword clears the
 * list instead of sending a request.
 */
package com.solranor.im.mvp.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.mvp.bean.parser.SearchResultParser;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;
import com.solranor.widgets.VerticalEditText;
import com.solranor.widgets.VerticalTextView;

public class UserSearchActivity extends SearchTabsFragment implements VerticalTextView.TextListener {

    private static final String USER_ID_KEY = "BAINU_ID";

    /**
     * Returns null for a null bundle or a missing entry.
     */
    public static String getUserIdFromBundle(Bundle data) {
        if (data == null) {
            return null;
        }
        if (data.containsKey(USER_ID_KEY)) {
            return data.getString(USER_ID_KEY);
        }
        return null;
    }

    @Override
    public void onTextCommitted(String text) {
        search();
    }

    @Override
    public void onUserClick(SearchResultParser result) {
        // keyboardHelper can be null, so it is checked before the panel is closed.
        if (keyboardHelper != null) {
            keyboardHelper.dismissPanel();
        }
        Bundle data = new Bundle();
        data.putString(USER_ID_KEY, result.getAccount().getBainuId());
        sendFragmentResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onEditRecycled(VerticalEditText textView) {
        textView.removeTextListener(this);
    }

    @Override
    protected void applyKeyboardOffset(int offset) {
        // No super call, so the tab row keeps its height and only the result list follows the
        // keyboard.
        resultList.getLayoutParams().height = offset;
        resultList.requestLayout();
    }

    @Override
    protected void applyKeyboardInset(int inset) {
        resultList.getLayoutParams().height = inset;
        resultList.requestLayout();
    }

    @Override
    protected void search() {
        final String keyword = trimKeyword(adapter.getKeyword());
        // An empty trimmed keyword sends no request: the hint and items are cleared, the footer is
        // turned off and the list is redrawn. For example, a keyword of only spaces gives this
        // cleared state.
        if (TextUtils.isEmpty(keyword)) {
            adapter.setHint(null);
            adapter.clearItems();
            adapter.setFooterEnabled(false);
            adapter.notifyDataSetChanged();
        } else {
            onSearch(keyword);
        }
    }

    @Override
    public void onEditBound(VerticalTextAppearanceEditText textView) {
        super.onEditBound(textView);
        // Removing the listener before adding it keeps a rebound view from holding it more than
        // once.
        textView.removeTextListener(this);
        textView.addTextListener(this);
    }

    @Override
    public boolean onOtherSpaceTouch(MotionEvent event) {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tabsContainer is assigned in createContentView2; hiding it here keeps the tab row off
        // this picker.
        ViewUtils2.setVisibility(tabsContainer, View.GONE);
    }

    @Override
    protected void onEnterAnimationEnd() {
        super.onEnterAnimationEnd();
        search();
    }

    @Override
    protected void onEnterAnimationStart() {
        super.onEnterAnimationStart();
        search();
    }
}
