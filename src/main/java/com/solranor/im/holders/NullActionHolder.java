/*
 * A message holder with no content view: getContentView returns null, and nothing else is
 * overridden.
 */
package com.solranor.im.holders;

import android.view.View;

public class NullActionHolder extends BaseMessageHolder {

    public NullActionHolder(View itemView) {
        super(itemView);
    }

    @Override
    public View getContentView() {
        return null;
    }
}
