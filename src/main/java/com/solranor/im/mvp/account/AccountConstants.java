/*
 * An empty final class: it declares no constants, fields or methods.
 */
package com.solranor.im.mvp.account;

public final class AccountConstants {

}
