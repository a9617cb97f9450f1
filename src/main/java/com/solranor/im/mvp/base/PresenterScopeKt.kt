/*
 * Launches coroutines on the immediate main dispatcher, catching and printing any throwable so a
 * failing block does not reach the caller. Each helper differs in which scope owns the coroutine.
 */
package com.solranor.im.mvp.base

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

// Lazily creates the presenter's scope and keeps it on the presenter so it can be closed later.
fun BasePresenter<out MvpView>.getScope(): CoroutineScope = (this.stream ?: CloseableScope(
    SupervisorJob() + Dispatchers.Main.immediate
)).also { this.stream = it } as CoroutineScope

fun Application.launchSafe(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    // A new scope is made on every call and nothing keeps it, so the coroutine is never cancelled
    // from outside. The given context is added on top of this scope at launch.
    CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate).launch(context) {
        try {
            block()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

fun Fragment.launchSafeFragment(block: suspend CoroutineScope.() -> Unit) {
    // lifecycleScope cancels this block when the fragment's lifecycle is destroyed.
    lifecycleScope.launch(Dispatchers.Main.immediate) {
        try {
            block()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}

fun BasePresenter<out MvpView>.launchSafeHolder(
    block: suspend CoroutineScope.() -> Unit
) {
    // All launches share the scope kept in stream, so closing that scope cancels every one of
    // them.
    getScope().launch {
        try {
            block()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }
}
