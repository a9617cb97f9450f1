/*
 * Empty class with no members, kept in the fragments package.
 */
package com.solranor.im.fragments;

class KeyboardLayoutSelectFragment$1 {
}
