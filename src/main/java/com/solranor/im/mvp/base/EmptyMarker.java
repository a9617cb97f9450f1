/*
 * An interface with no members; implementing it adds no methods.
 */
package com.solranor.im.mvp.base;

public interface EmptyMarker {
}
