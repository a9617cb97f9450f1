/*
 * Makes a coroutine scope closeable, so that closing it cancels the context's job and the
 * coroutines launched in it.
 */
package com.solranor.im.mvp.base

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class CloseableScope(private val context: CoroutineContext) : Closeable, CoroutineScope {
    override fun close() {
        coroutineContext.cancel()
    }

    override val coroutineContext: CoroutineContext
        get() = context
}
