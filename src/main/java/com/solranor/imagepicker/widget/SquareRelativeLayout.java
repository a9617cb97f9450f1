/*
 * RelativeLayout that measures as a square, using the width it is given as both width and height.
 * After inflation it looks up four child views by id and exposes them as public fields, so holders
 * can reach them without repeated lookups.
 */
package com.solranor.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solranor.imagepicker.R;

public class SquareRelativeLayout extends RelativeLayout {

    public CheckBox checkBox;
    public TextView mimeTypeView;
    public ImageView videoSignView;
    public ImageView photoView;

    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields stay null until inflation finishes.
        checkBox = findViewById(R.id.checkbox);

        mimeTypeView = findViewById(R.id.mime_type);
        videoSignView = findViewById(R.id.video_sign);
        photoView = findViewById(R.id.photo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the width from the parent's spec, or 0 when the spec is UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));

        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
        // Height reuses the exact width spec, so a 360px-wide cell becomes 360 x 360 and the
        // children are laid out in that square.
        heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
