/*
 * Shows the sticker store fragment with the title bar's right button hidden; closing finishes the
 * screen.
 */
package com.solranor.im.activities;

import android.os.Bundle;

import com.solranor.im.fragments.StickerStoreFragment;

public class StickerStoreActivity extends TitlebarActivity {

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StickerStoreFragment f = new StickerStoreFragment();

        showFragment(f);
        hideTitleBar();
    }
}
