/*
 * Carries the outcome of a save, and toMap flattens it into string-keyed entries, keeping a null
 * path or message as a null value.
 */
package com.example.imagegallerysaver

internal class SaveResult constructor(
    var isSuccess: Boolean, //保存结果
    var filePath: String? = null, //本地地址
    var errorMessage: String? = null //错误信息
) {
    fun toMap(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("isSuccess", isSuccess)
            put("filePath", filePath)
            put("errorMessage", errorMessage)
        }
    }

}
