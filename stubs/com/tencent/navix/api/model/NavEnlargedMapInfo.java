// Stand-in for the Tencent NavX navigation SDK (not served): a junction close-up.
package com.tencent.navix.api.model;

public class NavEnlargedMapInfo {
    public android.graphics.Bitmap bitmap;
}
