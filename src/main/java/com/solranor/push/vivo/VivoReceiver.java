/*
 * Final subclass of OpenClientPushMessageReceiver that adds nothing, so the base callbacks run
 * unchanged.
 */
package com.solranor.push.vivo;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public final class VivoReceiver extends OpenClientPushMessageReceiver {
}
