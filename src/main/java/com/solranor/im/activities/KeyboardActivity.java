package com.solranor.im.activities;

import androidx.fragment.app.Fragment;

import com.solranor.im.fragments.KeyboardFragment;

/**
 * Base of the older keyboard screens: a title bar screen whose content fragment sits in a KeyboardFragment, above
 * the app's keyboard and its candidate bar. The title bar's left button runs onTitlebarLeftClick (closes), its
 * right one onTitlebarRightClick; the back key goes to the keyboard first.
 */
public abstract class KeyboardActivity extends TitlebarActivity {
    private KeyboardFragment keyboardFragment;

    /**
     * Shows f in the content area inside a new KeyboardFragment, which adds it as its child.
     */
    @Override
    protected void showFragment(Fragment f) {
        keyboardFragment = new KeyboardFragment();
        keyboardFragment.setContentFragment(f);
        super.showFragment(keyboardFragment);
    }

    protected void showContentFragment(Fragment f) {
        showFragment(f);
    }

    public void onTitlebarLeftClick() {
        finish();
    }

    public void onTitlebarRightClick() {
    }

    /**
     * The search title bar's submit; these screens' title bar has no search field, so only a subclass's own
     * caller reaches it.
     */
    public void onSearchSubmit() {
    }

    @Override
    public void onClose() {
        onTitlebarLeftClick();
    }

    @Override
    public void onTitleBarAction() {
        onTitlebarRightClick();
    }

    @Override
    public void onBackPressed() {
        // The keyboard's candidates, then the content fragment (while the keyboard shows), may take the key.
        if (keyboardFragment == null || keyboardFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
