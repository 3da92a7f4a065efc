/*
 * Creates direct, native-ordered byte and float buffers. They are either empty with a given
 * capacity, or filled from an array and flipped so they read from position 0.
 */
package opengl

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

fun allocateByteBuffer(size: Int): ByteBuffer =
    ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder()).apply {
        limit(capacity())
    }

fun byteBufferOf(vararg elements: Byte): ByteBuffer =
    elements.toByteBuffer()

fun allocateFloatBuffer(size: Int): FloatBuffer =
    ByteBuffer.allocateDirect(size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
        .asFloatBuffer().apply {
            limit(capacity())
        }

fun floatBufferOf(vararg elements: Float): FloatBuffer =
    elements.toFloatBuffer()

fun ByteArray.toByteBuffer(): ByteBuffer =
    ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder())
        .put(this).apply {
            // Flip sets the limit to the bytes written and the position to 0, ready for reading.
            flip()
        }

fun FloatArray.toFloatBuffer(): FloatBuffer =
    ByteBuffer.allocateDirect(size * Float.SIZE_BYTES).order(ByteOrder.nativeOrder())
        .asFloatBuffer().put(this).apply {
            flip()
        }
