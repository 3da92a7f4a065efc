package com.melberen.oaid

/** Where the vendor providers report a failed OAID lookup. */
object OaIdGenerator {
    var callbacks: Callbacks? = null

    interface Callbacks {
        /** [source] is the provider's class name. */
        fun onOAIDGetError(source: String, error: Throwable)
    }
}
