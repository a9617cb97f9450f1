// Stand-in for dm7's barcodescanner core (me.dm7.barcodescanner, not served): the frame a scanner
// view draws over its camera preview.
package me.dm7.barcodescanner.core;

import android.graphics.Rect;

public interface IViewFinder {
    void setLaserColor(int laserColor);

    void setMaskColor(int maskColor);

    void setBorderColor(int borderColor);

    void setBorderStrokeWidth(int borderStrokeWidth);

    void setBorderLineLength(int borderLineLength);

    void setLaserEnabled(boolean isLaserEnabled);

    void setBorderCornerRounded(boolean isBorderCornersRounded);

    void setBorderAlpha(float alpha);

    void setBorderCornerRadius(int borderCornersRadius);

    void setViewFinderOffset(int offset);

    void setSquareViewFinder(boolean isSquareViewFinder);

    void setupViewFinder();

    Rect getFramingRect();
}
