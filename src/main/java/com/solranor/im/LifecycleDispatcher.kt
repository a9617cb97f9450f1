/*
 * Feeds ON_CREATE and ON_DESTROY to a LifecycleRegistry it owns and exposes through lifecycle,
 * posting each event to the front of the handler queue of the thread that built it.
 */
package com.solranor.im

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

open class LifecycleDispatcher(provider: LifecycleOwner) {

    private val registry: LifecycleRegistry = LifecycleRegistry(provider)
    /**
     * Must be constructed on a thread with a Looper, or the !! throws.
     */
    private val handler: Handler = Handler(Looper.myLooper()!!)
    private var pendingEvent: LifecycleEventTask? = null

    open val lifecycle: Lifecycle
        get() = registry

    open fun onCreate() = dispatch(Lifecycle.Event.ON_CREATE)

    open fun onDestroy() = dispatch(Lifecycle.Event.ON_DESTROY)

    // Runs the previous event now if it has not run yet, then queues the new one first
    private fun dispatch(event: Lifecycle.Event) {
        pendingEvent?.run()
        val task = LifecycleEventTask(registry, event)
        this.pendingEvent = task
        handler.postAtFrontOfQueue(task)
    }

    class LifecycleEventTask(
        private val registry: LifecycleRegistry,
        val event: Lifecycle.Event
    ) : Runnable {

        /**
         * Set after the first run, so a task already run by dispatch does nothing when the handler
         * reaches it.
         */
        private var handled: Boolean = false

        override fun run() {
            if (!handled) {
                registry.handleLifecycleEvent(event)
                handled = true
            }
        }

    }
}
