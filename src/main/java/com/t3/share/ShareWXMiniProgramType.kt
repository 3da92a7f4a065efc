/*
 * Maps mini-program types to integer values and back.
 */
package com.t3.share

enum class ShareWXMiniProgramType(val type: Int) {
    RELEASE(0),
    TEST(1),
    PREVIEW(2);

    companion object {
        /**
         * Values 1 and 2 give TEST and PREVIEW; every other value, including 0 and 3, gives
         * RELEASE.
         */
        fun fromValue(value: Int): ShareWXMiniProgramType {
            return when (value) {
                1 -> TEST
                2 -> PREVIEW
                3 -> RELEASE
                else -> RELEASE
            }
        }
    }
}
