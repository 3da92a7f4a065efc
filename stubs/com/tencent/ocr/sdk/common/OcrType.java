// Stand-in for the Tencent OCR SDK (not served): what kind of document a scan reads.
package com.tencent.ocr.sdk.common;

public enum OcrType {
    COMMON_OCR
}
