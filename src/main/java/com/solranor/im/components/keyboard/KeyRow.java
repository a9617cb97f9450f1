package com.solranor.im.components.keyboard;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Xml;

import com.solranor.im.Styleables;

import java.util.ArrayList;
import java.util.List;

/**
 * A Row element of a ZugaKeyboard layout: its keys, and the key size and gaps its keys take when
 * they don't give their own (the keyboard's when the row gives none).
 */
public class KeyRow {
    final ZugaKeyboard parent;
    List<ZugaKey> keys = new ArrayList<>();
    int defaultWidth;
    int defaultHeight;
    int horizontalGap;
    int verticalGap;

    public KeyRow(Resources res, ZugaKeyboard parent, XmlResourceParser parser) {
        this.parent = parent;
        TypedArray a = res.obtainAttributes(Xml.asAttributeSet(parser), Styleables.ZugaKeyboard);
        defaultWidth = ZugaKeyboard.readDimension(a, 2, parent.screenWidth, parent.keyWidth);
        defaultHeight = ZugaKeyboard.readDimension(a, 3, parent.screenHeight, parent.keyHeight);
        horizontalGap = ZugaKeyboard.readDimension(a, 4, parent.screenWidth, parent.horizontalGap);
        verticalGap = ZugaKeyboard.readDimension(a, 5, parent.screenHeight, parent.verticalGap);
        a.recycle();
    }
}
