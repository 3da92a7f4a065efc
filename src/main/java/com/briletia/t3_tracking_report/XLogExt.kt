/*
 * Prefixes each log message with the caller's file name, line number and method, read from the
 * current thread's stack trace. It then writes the message to xlog in pieces of at most 1500
 * characters. log is the entry point, buildLogMessage locates the caller, and printByLevel maps
 * type 1–4 to debug, info, warning and error, and any other value to verbose.
 */
package com.briletia.t3_tracking_report

import androidx.annotation.Keep
import com.tencent.mars.xlog.Log

object XLogExt {

    /**
     * Fixed position in the stack trace where the caller frame is expected, so it depends on the
     * exact depth of calls leading into log.
     */
    private const val CALLER_FRAME_INDEX = 10
    private const val JAVA_SUFFIX = ".java"
    private const val KOTLIN_SUFFIX = ".kt"
    private const val MAX_CHUNK_LENGTH = 1500
    @Keep
    internal fun log(tag: String, message: String?, type: Int) {
        val msg = buildLogMessage(message)
        // Example: 3200 characters gives nums 2, which prints 0–1500, then 1500–3000, then the
        // remaining 200.
        val nums = msg.length / MAX_CHUNK_LENGTH
        if (nums > 0) {
            var i = 0
            var start = 0
            while (i < nums) {
                val end = start + MAX_CHUNK_LENGTH
                printByLevel(tag, msg.substring(start, end), type)
                i++
                start = end
            }
            printByLevel(tag, msg.substring(start), type)
        } else {
            printByLevel(tag, msg, type)
        }
    }

    private fun buildLogMessage(message: String?): String {
        val elements = Thread.currentThread().stackTrace
        var caller = elements[CALLER_FRAME_INDEX]
        // Skip one more frame when the caller is itself a logging wrapper
        caller = when {
            // The match is by substring, so any method name containing these words, such as
            // "dialog", also moves one frame further out.
            caller.methodName.contains("log") -> elements[11]
            caller.methodName.contains("debug") -> elements[11]
            caller.methodName.contains("info") -> elements[11]
            caller.methodName.contains("warning") -> elements[11]
            caller.methodName.contains("error") -> elements[11]
            else -> caller
        }
        var suffix = JAVA_SUFFIX
        caller.fileName?.let { fileName ->
            if (fileName.endsWith(KOTLIN_SUFFIX)) {
                suffix = KOTLIN_SUFFIX
            }
        }
        var className = caller.className
        // Example: "com.a.Foo$Bar" from a Kotlin file becomes "Foo$Bar.kt" here and "Foo.kt"
        // below; split always returns at least one element, so this branch always runs.
        val splitFiles = className.split("\\.".toRegex())
        if (splitFiles.isNotEmpty()) {
            className = splitFiles[splitFiles.size - 1] + suffix
        }
        if (className.contains("\$")) {
            className = className.split("\\$".toRegex())[0] + suffix
        }
        // Produces text such as "[(Foo.kt:42)#onCreate]:message"; a null message appears as
        // "null".
        return "[(" + className + ":" + caller.lineNumber + ")#" + caller.methodName + "]:" + message
    }

    private fun printByLevel(tag: String, message: String, type: Int) {
        when (type) {
            1 -> Log.d(tag, message)
            2 -> Log.i(tag, message)
            3 -> Log.w(tag, message)
            4 -> Log.e(tag, message)
            else -> Log.v(tag, message)
        }
    }
}
