package config

/**
 * The route audio monitor's settings, as the Dart side's "config" call gives them. Recording is
 * enabled once a slice length has been set.
 */
object AudioConfig {
    /** Seconds of one recorded slice. */
    private var snippetSeconds = 0

    /** Decibels above which a sample counts as voice. */
    private var detectDecibels = 0

    /** Minutes recording goes on after an order ends. */
    private var protectMinutes = 0

    fun setSnippetSize(size: Int) {
        snippetSeconds = size
    }

    fun setDetectDB(db: Int) {
        detectDecibels = db
    }

    fun setProtectDuration(minutes: Int) {
        protectMinutes = minutes
    }

    fun getSnippetSize(): Int = snippetSeconds

    fun getDetectDB(): Int = detectDecibels

    fun getProtectDuration(): Long = protectMinutes.toLong()

    fun isRecordEnabled(): Boolean = snippetSeconds > 0
}
