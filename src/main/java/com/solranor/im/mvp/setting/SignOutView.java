/*
 * Lifecycle-bound view that is told when a sign-out attempt fails.
 */
package com.solranor.im.mvp.setting;

import com.solranor.im.mvp.base.Lifecycle;

public interface SignOutView extends Lifecycle {
    void onSignOutFailed();
}
