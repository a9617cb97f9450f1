/*
 * Concrete forward text holder that finds its VerticalTextView in the given view. It caps the line
 * count at the number LineCalculator derives from the MediaSizes maximum height for that view.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solranor.im.R;
import com.solranor.im.mvp.moment.MediaSizes;
import com.solranor.im.utils.LineCalculator;
import com.solranor.widgets.VerticalTextView;

public class ForwardTextViewHolder extends ForwardTextHolder {
    private VerticalTextView textView;

    ForwardTextViewHolder(@NonNull View itemView) {
        super(itemView);
        // When no Rc view exists, it falls back to id s2. Because a view's findViewById also
        // matches the view itself, the passed view can serve as the text view when it carries id
        // s2.
        textView = itemView.findViewById(R.id.Rc);
        if (textView == null) {
            textView = itemView.findViewById(R.id.s2);
        }
        int maxLine = LineCalculator.maxLineCount(MediaSizes.getMaxHeight(), textView);
        textView.setMaxLine(maxLine);
    }

    public static ForwardTextViewHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.T, parent, false);
        return new ForwardTextViewHolder(view);
    }

    @Override
    protected VerticalTextView getTextView() {
        return textView;
    }
}
