package activity.result

import android.content.Context
import android.content.Intent

abstract class ActivityResultContract<I, O> {

    abstract fun createIntent(context: Context, input: I): Intent
    abstract fun parseResult(resultCode: Int, intent: Intent?): O

    /**
     * Defaults to null, meaning no immediate result is offered.
     */
    open fun getSynchronousResult(context: Context, input: I): ResultHolder<O>? {
        return null
    }

    class ResultHolder<T>(private val value: T) {
        fun getValue(): T {
            return value
        }
    }
}
