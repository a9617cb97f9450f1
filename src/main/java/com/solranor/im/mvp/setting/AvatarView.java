/*
 * Callbacks of a lifecycle-bound component that shows, clears and uploads an avatar given by Uri.
 */
package com.solranor.im.mvp.setting;

import android.net.Uri;

import com.solranor.im.mvp.base.Lifecycle;

public interface AvatarView extends Lifecycle {
    void setAvatar(Uri source);
    void onAvatarCleared();
    void uploadAvatar(Uri source);
}
