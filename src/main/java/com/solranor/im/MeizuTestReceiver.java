/*
 * Subclasses MeizuPushReceiver without adding or overriding anything, so it keeps all of the
 * inherited behaviour.
 */
package com.solranor.im;

import com.solranor.push.meizu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
