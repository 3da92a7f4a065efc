// Stand-in for the face-verify SDK's OCR result callback type (com.veldavan.face.verify.IOcrResultCallback),
// handed by reflection to the OCR part, which this app does not hold.
package com.veldavan.face.verify;

public interface IOcrResultCallback {
}
