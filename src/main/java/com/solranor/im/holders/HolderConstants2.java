/*
 * Declares an empty final class with no fields or methods.
 */
package com.solranor.im.holders;

final public class HolderConstants2 {
}
