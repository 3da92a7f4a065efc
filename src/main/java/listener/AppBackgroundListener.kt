package listener

/** Hears a result once it is ready (null when there is none). */
fun interface AppBackgroundListener<T> {
    fun onResult(result: T?)
}
