/*
 * Holds a process-wide privacy flag, false until set; TencentEngineFactory sets it.
 */
package engine

object PrivacyState {
    private var agreedPrivacy: Boolean = false
    @JvmStatic
    fun isAgreedPrivacy(): Boolean = agreedPrivacy
    @JvmStatic
    fun setAgreedPrivacy(value: Boolean) { agreedPrivacy = value }
}
