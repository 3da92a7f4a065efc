/*
 * Declares how to create the navigation engine and how to build plain or SCTX navigation views,
 * either directly from a Context or by replacing a map stub and a navi stub.
 */
package engine

import android.content.Context
import android.view.ViewStub
import com.briletia.driver.map.navi.NaviEngine
import com.briletia.driver.map.navi.T3AbsNaviView

interface NaviFactory {
    fun createNaviEngine(context: Context): NaviEngine
    fun createNaviView(context: Context): T3AbsNaviView
    fun inflateNaviView(mapStub: ViewStub, naviStub: ViewStub): T3AbsNaviView
    fun inflateSctxNaviView(mapStub: ViewStub, naviStub: ViewStub): T3AbsNaviView
    fun createSctxNaviView(context: Context): T3AbsNaviView
}
