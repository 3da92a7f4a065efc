/*
 * Adds chainable in-place transforms to 4x4 matrices stored as 16-element FloatArrays, delegating
 * to android.opengl.Matrix. Each operation checks the size first and throws a RuntimeException
 * unless it is 16. It then mutates and returns the same array, so
 * m.makeIdentity().translateX(2f).scaleY(3f) edits m step by step.
 */
package opengl

import android.opengl.Matrix

/*
 * Extension functions for matrices
 */

private fun FloatArray.checkMatrixSize(): Unit {
    if (size != 16) {
        throw RuntimeException("Need a 16 values matrix.")
    }
}

/**
 * Resets to the identity matrix, not to all zeros.
 */
fun FloatArray.clear(): FloatArray {
    return makeIdentity()
}

fun FloatArray.makeIdentity(): FloatArray {
    checkMatrixSize()
    Matrix.setIdentityM(this, 0)
    return this
}

/**
 * Defaults of 1 leave an axis unscaled, so scaleX changes only x.
 */
fun FloatArray.scale(x: Float = 1f, y: Float = 1f, z: Float = 1f): FloatArray {
    checkMatrixSize()
    Matrix.scaleM(this, 0, x, y, z)
    return this
}

fun FloatArray.scaleX(scale: Float): FloatArray {
    return scale(x = scale)
}

fun FloatArray.scaleY(scale: Float): FloatArray {
    return scale(y = scale)
}

fun FloatArray.scaleZ(scale: Float): FloatArray {
    return scale(z = scale)
}

/**
 * Zero defaults leave the other axes unmoved.
 */
fun FloatArray.translate(x: Float = 0f, y: Float = 0f, z: Float = 0f): FloatArray {
    checkMatrixSize()
    Matrix.translateM(this, 0, x, y, z)
    return this
}

fun FloatArray.translateX(translation: Float): FloatArray {
    return translate(translation, 0f, 0f)
}

fun FloatArray.translateY(translation: Float): FloatArray {
    return translate(0f, translation, 0f)
}

fun FloatArray.translateZ(translation: Float): FloatArray {
    return translate(0f, 0f, translation)
}
