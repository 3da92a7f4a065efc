package lifecycle

/** Hears the app go to the background (true) and come back to the foreground (false). */
interface AppBackgroundListener<T> {
    fun onBackgroundChanged(isBackground: T?)
}
