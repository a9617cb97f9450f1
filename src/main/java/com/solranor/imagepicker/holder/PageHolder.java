package com.solranor.imagepicker.holder;

import android.view.View;

/**
 * A preview page that is not itself the page's view.
 */
public interface PageHolder {
    View getView();
}
