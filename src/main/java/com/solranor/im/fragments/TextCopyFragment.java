/*
 * Shows the text passed under TEXT_KEY in a vertical text view and hands taps on its links to
 * LinkHandler. A long press opens a popup at the press point whose single entry copies the whole
 * text to the clipboard.
 */
package com.solranor.im.fragments;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.ActionPopupWindow;
import com.solranor.im.helper.LinkHandler;
import com.solranor.text.ClipboardHelper;
import com.solranor.widgets.VerticalTextView;

public class TextCopyFragment extends BaseToolbarFragment implements VerticalTextView.SpanClickListener, VerticalTextView.LongPressListener {
    public static final String TEXT_KEY = "text";

    @Override
    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.f2, viewGroup, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VerticalTextView textView = view.findViewById(R.id.Jd);
        textView.setSpanClickListener(this);
        textView.setLongPressListener(this);
        Bundle arguments = getArguments();
        // Without arguments or without the key, the view keeps whatever text the layout gives it.
        if (arguments != null && arguments.containsKey(TEXT_KEY)) {
            textView.setText(arguments.getString(TEXT_KEY));
        }
    }

    @Override
    public void onSpanClick(VerticalTextView textView, ClickableSpan span, boolean isAt) {
        LinkHandler.handleFragmentSpan(this, span, isAt);
    }

    @Override
    public void onLongPress(VerticalTextView textView, int rawX, int rawY) {
        ActionPopupWindow popupWindow = new ActionPopupWindow(getActivity());
        // The popup holds one entry under ID 12; the listener ignores the index, so any selection
        // copies.
        popupWindow.addItemFromResource(12, R.string.U8);
        popupWindow.setSelectListener(index -> {
            copyText(textView, index);
        });
        popupWindow.showAt(textView, rawX, rawY);
    }

    private void copyText(VerticalTextView textView, int index) {
        // Always copies the view's full text, not a selected part.
        ClipboardHelper.getInstance(getContext()).copyText(textView.getText());
    }

    @Override
    protected void onRightButtonClick() {
    }
}
