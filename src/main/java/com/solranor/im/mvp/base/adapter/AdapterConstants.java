/*
 * A final class that declares no fields or methods.
 */
package com.solranor.im.mvp.base.adapter;

public final class AdapterConstants {
}
