/*
 * Builds navigation views that pair a GDNaviView or GDSCTXNaviView wrapper with an AMap map view
 * (AMapNaviView or SCTXNaviView). The create methods nest the map view inside the wrapper. The
 * inflate methods instead replace two ViewStubs, so the map and the wrapper can sit in separate
 * places in the layout. Every path ends with attachGDView and then setTts, once both views exist.
 */
package engine

import android.content.Context
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import com.amap.api.navi.AMapNaviView
import com.amap.sctx.SCTXNaviView
import com.briletia.driver.map.navi.GDNaviEngine
import com.briletia.driver.map.navi.GDNaviView
import com.briletia.driver.map.navi.GDSCTXNaviView
import com.briletia.driver.map.tts.GDNaviTTSSpeaker
import com.briletia.driver.map.navi.NaviEngine
import com.briletia.driver.map.navi.T3AbsNaviView

class AMapNaviFactory : NaviFactory {
    /**
     * The engine receives only the application context, not the Context passed in.
     */
    override fun createNaviEngine(context: Context): NaviEngine =
        GDNaviEngine(context.applicationContext)

    override fun createNaviView(context: Context): T3AbsNaviView {
        val naviView = GDNaviView(context)
        val aMapNaviView = AMapNaviView(context)
        // Index 0 puts the map view first in the wrapper's child order, so later children draw
        // above it. It fills the wrapper in both directions.
        naviView.addView(
            aMapNaviView,
            0,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        naviView.attachGDView(aMapNaviView)
        naviView.setTts(GDNaviTTSSpeaker(naviView.context))
        return naviView
    }

    override fun inflateNaviView(mapStub: ViewStub, naviStub: ViewStub): T3AbsNaviView {
        // Both casts throw if a stub has no ViewGroup parent. The two stubs may have different
        // parents.
        val parent = mapStub.parent as ViewGroup
        val parent2 = naviStub.parent as ViewGroup
        val mapViewId = mapStub.id
        val naviViewId = naviStub.id
        val mapView = AMapNaviView(mapStub.context)
        mapView.id = mapViewId
        val index = parent.indexOfChild(mapStub)
        parent.removeViewInLayout(mapStub)
        val lp = mapStub.layoutParams
        if (lp != null)
            parent.addView(mapView, index, lp)
        else
            parent.addView(mapView, index)
        val naviView = GDNaviView(mapStub.context)
        naviView.id = naviViewId
        // When both stubs share a parent, this index is still right because the map view took the
        // map stub's exact slot; e.g. stubs at 0 and 1 leave the map at 0 and the navi view at 1.
        val index2 = parent2.indexOfChild(naviStub)
        parent2.removeViewInLayout(naviStub)
        val lp2 = naviStub.layoutParams
        if (lp2 != null)
            parent2.addView(naviView, index2, lp2)
        else
            parent2.addView(naviView, index2)
        // Unlike in createNaviView, the map view is not a child of the wrapper here, so
        // attachGDView is the only link between them.
        naviView.attachGDView(mapView)
        naviView.setTts(GDNaviTTSSpeaker(naviView.context))
        return naviView
    }

    /**
     * This is the same stub swap as inflateNaviView, but with the SCTX view pair.
     */
    override fun inflateSctxNaviView(mapStub: ViewStub, naviStub: ViewStub): T3AbsNaviView {
        val parent = mapStub.parent as ViewGroup
        val parent2 = naviStub.parent as ViewGroup
        val mapViewId = mapStub.id
        val naviViewId = naviStub.id
        val mapView = SCTXNaviView(mapStub.context)
        mapView.id = mapViewId
        val index = parent.indexOfChild(mapStub)
        parent.removeViewInLayout(mapStub)
        val lp = mapStub.layoutParams
        if (lp != null)
            parent.addView(mapView, index, lp)
        else
            parent.addView(mapView, index)
        val naviView = GDSCTXNaviView(mapStub.context)
        naviView.id = naviViewId
        val index2 = parent2.indexOfChild(naviStub)
        parent2.removeViewInLayout(naviStub)
        val lp2 = naviStub.layoutParams
        if (lp2 != null)
            parent2.addView(naviView, index2, lp2)
        else
            parent2.addView(naviView, index2)
        naviView.attachGDView(mapView)
        naviView.setTts(GDNaviTTSSpeaker(naviView.context))
        return naviView
    }

    override fun createSctxNaviView(context: Context): T3AbsNaviView {
        val naviView = GDSCTXNaviView(context)
        val aMapNaviView = SCTXNaviView(context)
        naviView.addView(
            aMapNaviView,
            0,
            RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        naviView.attachGDView(aMapNaviView)
        naviView.setTts(GDNaviTTSSpeaker(naviView.context))
        return naviView
    }
}
