/*
 * A MediaKeyHolder that carries only a label and a kind code. getType returns the kind, and the
 * key, group and uri are always null.
 */
package com.solranor.im.mvp.bean;

import android.net.Uri;

public class StickerData implements MediaKeyHolder {

    String label;
    int kind;

    public StickerData(String label, int kind) {
        this.label = label;
        this.kind = kind;
    }

    @Override
    public String getGroupId() {return null;}

    @Override
    public String getKey() {return null;}

    @Override
    public int getType() {return kind;}

    public String getLabel() {return label;}

    @Override
    public Uri getUri() {return null;}
}
