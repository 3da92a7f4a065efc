/*
 * Encodes bitmaps to byte arrays or files and copies streams into files. The integer format code
 * goes through toCompressFormat, so an unknown code falls back to JPEG.
 */
package app.media

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

// Encode bitmaps using Bitmap.compress.
fun Bitmap.compressToBytes(format: Int): ByteArray =
    ByteArrayOutputStream().also { os ->
        compress(toCompressFormat(format), 100, os)
    }.toByteArray()

fun Bitmap.compressToFile(
    file: File,
    format: Int,
    quality: Int = 100,
): File =
    file.also {
        // Passing false truncates any existing file instead of appending to it.
        FileOutputStream(it, false).use { out ->
            compress(toCompressFormat(format), quality, out)
            out.flush()
        }
    }

fun InputStream.copyToFile(file: File) {
    FileOutputStream(file).use { out -> copyTo(out) }
}
