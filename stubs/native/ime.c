/*
 * A stand-in for libime, the older keyboard's native Mongolian engine (not in the source), so that
 * com.solranor.keyboard.ImeLibrary loads. Its one call maps standard Unicode Mongolian to the engine's
 * private glyph codes; with no such table here it hands the code points back as they are (the app's
 * Mongolian font shapes standard text itself). build/prepare.py compiles it into target/native.
 */
#include <jni.h>

JNIEXPORT jintArray JNICALL Java_com_solranor_keyboard_ImeLibrary_NativeConvertFromStandardToPrivate(
        JNIEnv *env, jobject self, jintArray codepoints, jint length) {
    jintArray result = (*env)->NewIntArray(env, length);
    jint *values = (*env)->GetIntArrayElements(env, codepoints, NULL);
    (*env)->SetIntArrayRegion(env, result, 0, length, values);
    (*env)->ReleaseIntArrayElements(env, codepoints, values, JNI_ABORT);
    return result;
}
