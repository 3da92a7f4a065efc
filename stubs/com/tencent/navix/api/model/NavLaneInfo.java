// Stand-in for the Tencent NavX navigation SDK (not served): the lanes ahead.
package com.tencent.navix.api.model;

import android.graphics.Bitmap;

public class NavLaneInfo {
    public final int num;
    private final Bitmap guideLaneBitmap;

    public NavLaneInfo(int num, Bitmap guideLaneBitmap) {
        this.num = num;
        this.guideLaneBitmap = guideLaneBitmap;
    }

    public Bitmap getGuideLaneBitmap() {
        return guideLaneBitmap;
    }
}
