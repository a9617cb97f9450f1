/*
 * A deprecated interface with no members; implementing it requires nothing.
 */
package com.solranor.im.mvp.base;

@Deprecated
public interface LegacyMarker {
}
