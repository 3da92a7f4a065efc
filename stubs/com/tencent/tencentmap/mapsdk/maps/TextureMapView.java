// Stand-in for the Tencent map SDK (not served with the members the app calls): a map view drawn on
// a texture; without a renderer it is the same as MapView.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

public class TextureMapView extends MapView {
    public TextureMapView(Context context) {
        super(context);
    }
}
