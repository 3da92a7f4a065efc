// Stand-in for the Tencent OCR SDK (not served): the SDK's settings, made by its builder.
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {
    final OcrModeType modeType;
    final int autoTimeout;
    final String licenseFile;

    private OcrSDKConfig(Builder b) {
        modeType = b.modeType;
        autoTimeout = b.autoTimeout;
        licenseFile = b.licenseFile;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private OcrModeType modeType;
        private int autoTimeout;
        private String licenseFile;

        public Builder setModeType(OcrModeType modeType) {
            this.modeType = modeType;
            return this;
        }

        /** Milliseconds before automatic capture gives way to manual. */
        public Builder setAutoTimeout(int millis) {
            autoTimeout = millis;
            return this;
        }

        /** The licence file, an asset of the app. */
        public Builder setLicenseFile(String assetName) {
            licenseFile = assetName;
            return this;
        }

        public OcrSDKConfig build() {
            return new OcrSDKConfig(this);
        }
    }
}
