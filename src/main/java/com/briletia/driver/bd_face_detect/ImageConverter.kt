/*
 * Builds an NV21 byte array from a three-plane YUV Image, with Y rows first and then V/U pairs.
 * toNv21 checks plane 2's pixel stride. At 1, the separate U and V planes go through interleaveVU;
 * otherwise plane 2 is copied row by row by cropPlane, which drops stride padding. The last output
 * byte is always taken from plane 1.
 */
package com.briletia.driver.bd_face_detect

import android.media.Image
import java.nio.ByteBuffer

/**
 * Description: 专用于 android.media 包的辅助类
 */
object ImageConverter {
    // 去掉每行末尾的填充字节
    private fun cropPlane(
        buffer: ByteBuffer,
        width: Int,
        rowStride: Int,
        times: Int,
        isVbuffer: Boolean
    ): ByteBuffer {
        // With no padding, the buffer is returned uncopied, at its current position.
        if (width == rowStride) {
            return buffer
        }
        // Reading starts at the buffer's current position, and each row begins rowStride bytes
        // after the previous one. The bulk gets also advance the position.
        var position = buffer.position()
        var w = width
        val dstBytes = ByteArray(times * width)
        var dstOffset = 0
        for (i in 0 until times) {
            buffer.position(position)
            // For the V plane the last row copies width - 1 bytes, which leaves the final byte 0.
            // For example, width 640, stride 704 and 240 rows copy 153599 of 153600 bytes, and
            // toNv21 fills the missing byte.
            if (isVbuffer && i == times - 1) {
                w -= 1
            }
            buffer[dstBytes, dstOffset, w]
            dstOffset += w
            position += rowStride
        }
        // The result is flipped so it reads from 0 up to times * width.
        val result = ByteBuffer.allocate(times * width)
        result.put(dstBytes)
        result.flip()
        return result
    }

    private fun interleaveVU(
        uBuffer: ByteBuffer,
        vBuffer: ByteBuffer,
        width: Int,
        height: Int,
        rowStride: Int,
        pixelStride: Int
    ): ByteBuffer {
        //交叉存储
        val dstBytes = ByteArray(width * height / 2)
        var dstOffset = 0
        for (i in 0 until height / 2) {
            for (j in 0 until width / 2) {
                // Absolute gets leave buffer positions unchanged, and the U plane's row and pixel
                // stride are applied to both buffers.
                val offset = i * rowStride + j * pixelStride
                dstBytes[dstOffset++] = vBuffer[offset]
                // V precedes U in each pair. A 640x480 image gives 240 x 320 pairs, which is
                // 153600 bytes.
                dstBytes[dstOffset++] = uBuffer[offset]
            }
        }
        val result = ByteBuffer.allocate(height * width / 2)
        result.put(dstBytes)
        result.flip()
        return result
    }

    /**
     * camera yuv 数据转 nv21
     */
    fun toNv21(image: Image): ByteArray {
        val width = image.width
        val height = image.height
        //Y平面
        val yplaneBuffer: ByteBuffer = image.planes[0].buffer
        val yRowStride: Int = image.planes[0].rowStride

        // 此处【0】是Y分量
        val yBuffer = cropPlane(yplaneBuffer, image.width, yRowStride, image.height, false)
        val uvBuffer: ByteBuffer

        //检查UV分量是否分平面存储
        if (image.planes[2].pixelStride == 1) {
            val uBuffer = image.planes[1].buffer
            val vBuffer = image.planes[2].buffer
            uvBuffer = interleaveVU(
                uBuffer,
                vBuffer,
                image.width,
                image.height,
                image.planes[1].rowStride,
                image.planes[1].pixelStride
            )
        } else {
            val vplaneBuffer = image.planes[2].buffer
            val vRowStride = image.planes[2].rowStride
            uvBuffer = cropPlane(vplaneBuffer, image.width, vRowStride, image.height / 2, true)
        }
        val ib = yBuffer.remaining()
        val ub = uvBuffer.remaining()
        var pos = 0
        // The size is width * height * 3 / 2. A 640x480 image gives 460800 bytes: 307200 Y bytes,
        // then 153600 V/U bytes.
        val nv21 = ByteArray(width * height * 3 / 2)
        yBuffer[nv21, pos, ib]
        pos += ib
        uvBuffer[nv21, pos, ub]
        //补一个字节
        val vu: ByteBuffer = image.planes[1].buffer
        // Overwrites the last byte with the last byte of plane 1's buffer, read by absolute index
        // at capacity - 1.
        nv21[nv21.size - 1] = vu[vu.capacity() - 1]
        return nv21
    }
}
