/*
 * Holds the names of the invocable methods, each paired with its string name.
 */
package com.t3.share

enum class InvokeMethodName(val methodName: String) {
    SHOW_SHARE_PANEL("showSharePanel")
}
