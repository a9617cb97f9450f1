/*
 * A marker annotation that Java and Kotlin both keep only in source, so compiled classes do not
 * carry it.
 */
package com.solranor.im.components;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnly {
}
