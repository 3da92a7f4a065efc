/*
 * Maps codes 0, 1 and 2 to JPEG, PNG and WEBP; any other code, such as -1, yields JPEG.
 */
package app.media

import android.graphics.Bitmap

fun toCompressFormat(format: Int): Bitmap.CompressFormat {
    return when (format) {
        0 -> Bitmap.CompressFormat.JPEG
        1 -> Bitmap.CompressFormat.PNG
        2 -> Bitmap.CompressFormat.WEBP
        else -> Bitmap.CompressFormat.JPEG
    }
}
