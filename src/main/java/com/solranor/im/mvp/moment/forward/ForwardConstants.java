/*
 * Declares an empty final class; it has no fields, methods or declared constructors.
 */
package com.solranor.im.mvp.moment.forward;

public final class ForwardConstants {
}
