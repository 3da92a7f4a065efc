/*
 * Exercises three groups of small helpers under Robolectric: bitmap compression to bytes and files
 * selected by a format code, 16-float matrix builders that chain by returning the same array, and
 * a brightness event-stream handler. Each test builds its own inputs, so the tests share no state.
 */
package app.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.media.compressToBytes
import app.media.compressToFile
import app.media.randomUuidCompact
import app.media.toCompressFormat
import app.stream.BrightnessStreamHandler
import io.flutter.plugin.common.EventChannel
import opengl.floatBufferOf
import opengl.makeIdentity
import opengl.scale
import opengl.translate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The small utilities that nothing in the app calls yet: bitmaps, GL matrices, streams. */
@RunWith(RobolectricTestRunner::class)
class UtilitiesTest {
    @Test
    fun bitmapRoundTripsThroughBytesAndFile() {
        val bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        // Whichever format code 1 selects, decoding the bytes must give back the 4x3 size.
        val bytes = bitmap.compressToBytes(1)
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        assertEquals(4, decoded.width)
        assertEquals(3, decoded.height)
        // The call takes the target file, format code 0 and quality 80, and returns the file it
        // wrote. deleteOnExit removes the temp file after the run.
        val file = bitmap.compressToFile(File.createTempFile("bmp", ".jpg").apply { deleteOnExit() }, 0, 80)
        assertEquals(3, BitmapFactory.decodeFile(file.path).height)
        // Unknown codes fall back to JPEG.
        assertEquals(Bitmap.CompressFormat.JPEG, toCompressFormat(9))
        // The compact id is checked only for its length of 32 characters.
        assertEquals(32, randomUuidCompact().length)
    }

    @Test
    fun matrixHelpersChainAndRefuseOtherSizes() {
        // m[12] holds the x translation. Scaling x by 2 first sets m[0] to 2, and the later
        // translate of 3 is multiplied through it: 2 × 3 = 6.
        val m = FloatArray(16).makeIdentity().scale(x = 2f).translate(x = 3f)
        // The translation is scaled by the earlier scale.
        assertEquals(6f, m[12], 0f)
        assertEquals(2f, m[0], 0f)
        // Only 16-element arrays are accepted; a 9-element array throws.
        assertThrows(RuntimeException::class.java) { FloatArray(9).makeIdentity() }
        // The buffer comes back at position 0, so reading starts at the first value. get(1) is an
        // absolute read of the second value.
        val buffer = floatBufferOf(1f, 2f)
        assertEquals(0, buffer.position())
        assertEquals(2f, buffer.get(1), 0f)
    }

    @Test
    fun brightnessGoesToTheListenerOnlyWhileListening() {
        val events = mutableListOf<Any?>()
        val sink = object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        }
        // The lambda runs on onListen with the sink, so 0.5 is the first event. The 0.1 sent
        // before listening and the 0.9 sent after cancelling are dropped.
        val handler = BrightnessStreamHandler { it.success(0.5) }
        handler.sendBrightness(0.1)
        handler.onListen(null, sink)
        handler.sendBrightness(0.8)
        handler.onCancel(null)
        handler.sendBrightness(0.9)
        assertEquals(listOf<Any?>(0.5, 0.8), events)
    }
}
