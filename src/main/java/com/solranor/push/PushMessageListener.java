/*
 * Callback for delivered push messages; the message may be null.
 */
package com.solranor.push;

import android.content.Context;

public interface PushMessageListener {

    void onMessage(Context context, String message);
}
