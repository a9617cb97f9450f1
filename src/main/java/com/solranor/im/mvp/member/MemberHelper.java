/*
 * Final class in the member package that declares no members.
 */
package com.solranor.im.mvp.member;

public final class MemberHelper {
}
