package crash

import android.util.Log

/**
 * A crash as text: the thread it happened on, then the exception's full stack trace.
 */
object StackTraces {
    fun format(thread: Thread, throwable: Throwable): String =
        "Thread: ${thread.name}\n" + Log.getStackTraceString(throwable)
}
