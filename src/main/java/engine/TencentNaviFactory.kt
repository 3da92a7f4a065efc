/*
 * Builds Tencent navigation engines and TXNaviView instances. createNaviView makes the view in
 * code: it nests a NavigatorViewStub as the first child, inflates it, attaches the resulting drive
 * layer and sets a TTS speaker. inflateNaviView swaps two layout ViewStubs out of their parents,
 * keeping each one's position, id and layout params, then attaches the view in the same way. The
 * sctx variants delegate to these two methods.
 */
package engine

import android.content.Context
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import com.briletia.driver.map.navi.NaviEngine
import com.briletia.driver.map.navi.T3AbsNaviView
import com.briletia.driver.map.navi.TXNaviEngine
import com.briletia.driver.map.navi.TXNaviView
import com.briletia.driver.map.tts.TXNaviTTSSpeaker
import com.tencent.navix.api.layer.NavigatorLayerRootDrive
import com.tencent.navix.api.layer.NavigatorViewStub

class TencentNaviFactory : NaviFactory {
    override fun createNaviEngine(context: Context): NaviEngine {
        return TXNaviEngine(context.applicationContext)
    }

    override fun createNaviView(context: Context): T3AbsNaviView {
        val naviView = TXNaviView(context)
        // 创建腾讯导航的控制视图作为子视图
        val stub = NavigatorViewStub(context)
        // 将相应的导航控制view嵌入进TXNaviView
        naviView.addView(stub, 0, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ))
        // navigatorView is read only after inflate; the cast requires that view to be a
        // NavigatorLayerRootDrive.
        stub.inflate()
        naviView.attachTXView(stub.navigatorView as NavigatorLayerRootDrive)
        naviView.setTts(TXNaviTTSSpeaker(naviView.context))
        return naviView
    }


    /**
     * The parent casts throw if a stub is missing a parent or its parent is not a ViewGroup.
     */
    override fun inflateNaviView(mapStub: ViewStub, naviStub: ViewStub): T3AbsNaviView {
        val context: Context = mapStub.context
        val mapParent = mapStub.parent as ViewGroup
        val naviParent = naviStub.parent as ViewGroup
        val mapStubId = mapStub.id
        val naviStubId = naviStub.id

        val naviView2 = NavigatorViewStub(context)
        // The navigator stub takes the map stub's id, and the TXNaviView takes the navi stub's id,
        // so lookups by those ids find the replacements.
        naviView2.id = mapStubId
        // The index is read before removal so the replacement lands where the stub was;
        // removeViewInLayout skips a layout request, and the addView that follows issues one.
        val index = mapParent.indexOfChild(mapStub)
        mapParent.removeViewInLayout(mapStub)
        val lp = mapStub.layoutParams
        if (lp != null) {
            mapParent.addView(naviView2, index, lp)
        } else {
            mapParent.addView(naviView2, index)
        }

        val txNaviView = TXNaviView(context)
        txNaviView.id = naviStubId
        val index2 = naviParent.indexOfChild(naviStub)
        naviParent.removeViewInLayout(naviStub)
        val lp2 = naviStub.layoutParams
        if (lp2 != null) {
            naviParent.addView(txNaviView, index2, lp2)
        } else {
            naviParent.addView(txNaviView, index2)
        }
        // Inflated only after both swaps, when naviView2 already sits in mapParent.
        naviView2.inflate()
        txNaviView.attachTXView(naviView2.navigatorView as NavigatorLayerRootDrive)
        txNaviView.setTts(TXNaviTTSSpeaker(txNaviView.context))
        return txNaviView
    }

    override fun inflateSctxNaviView(mapStub: ViewStub, naviStub: ViewStub): T3AbsNaviView {
        return inflateNaviView(mapStub, naviStub)
    }

    override fun createSctxNaviView(context: Context): T3AbsNaviView {
        return createNaviView(context)
    }
}
