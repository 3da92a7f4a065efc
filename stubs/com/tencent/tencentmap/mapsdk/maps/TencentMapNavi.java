// Stand-in for the Tencent map SDK (not served with the members the app calls): the map under a
// navigation view.
package com.tencent.tencentmap.mapsdk.maps;

import android.view.View;

public class TencentMapNavi extends TencentMap {
    public TencentMapNavi(View view) {
        super(view);
    }
}
