package crash

import android.content.Context
import android.os.Looper
import com.gtbluesky.crashguard.CrashGuardConfig

/**
 * Uncaught exceptions that match one of the crash-guard rules are handed to [onCapture] instead of
 * crashing the app; any other exception goes to the handler that was installed before. Installing
 * again replaces the rules and the callback.
 */
object ExceptionGuard {
    private var configs: List<CrashGuardConfig> = emptyList()
    private var onCapture: ((Thread, Throwable) -> Unit)? = null
    private var installed = false

    fun install(context: Context, configs: List<CrashGuardConfig>, onCapture: (Thread, Throwable) -> Unit) {
        this.configs = configs
        this.onCapture = onCapture
        if (installed) return
        installed = true
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (guarded(thread, throwable)) {
                this.onCapture?.invoke(thread, throwable)
                if (thread === Looper.getMainLooper().thread) keepMainLooping(thread, previous)
            } else {
                previous?.uncaughtException(thread, throwable)
            }
        }
    }

    private fun guarded(thread: Thread, throwable: Throwable): Boolean {
        val stack = StackTraces.format(thread, throwable)
        return configs.any { it.matches(throwable, stack) }
    }

    private fun keepMainLooping(thread: Thread, previous: Thread.UncaughtExceptionHandler?) {
        while (true) {
            try {
                Looper.loop()
            } catch (e: Throwable) {
                if (guarded(thread, e)) {
                    onCapture?.invoke(thread, e)
                } else {
                    previous?.uncaughtException(thread, e)
                    return
                }
            }
        }
    }
}
