// Stand-in for the Tencent OCR SDK (not served): the scan screen's own layouts and icons.
package com.tencent.ocr.sdk.common;

public class CustomConfigUi {
    private boolean landscape;
    private int landscapeLayoutResId;
    private int portraitLayoutResId;
    private int lightOnResId;
    private int lightOffResId;
    private int takePicturesResId;

    public boolean isLandscape() {
        return landscape;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public int getLandscapeLayoutResId() {
        return landscapeLayoutResId;
    }

    public void setLandscapeLayoutResId(int resId) {
        landscapeLayoutResId = resId;
    }

    public int getPortraitLayoutResId() {
        return portraitLayoutResId;
    }

    public void setPortraitLayoutResId(int resId) {
        portraitLayoutResId = resId;
    }

    public void setLightImageResId(int onResId, int offResId) {
        lightOnResId = onResId;
        lightOffResId = offResId;
    }

    public void setTakePicturesResId(int resId) {
        takePicturesResId = resId;
    }
}
