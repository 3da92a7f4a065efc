package testing

import android.app.Application
import app.route.RouteHandler
import com.gtbluesky.fusion.b_2
import com.melberen.common.initApplication
import io.flutter.embedding.engine.FlutterEngine

/**
 * As the program does: the common library is set up, then Fusion's install creates the engine,
 * which runs the plugin registrant. Routes go to a delegate that ignores them. Returns the engine
 * the test talks to as Dart.
 */
fun installFusion(app: Application): FlutterEngine {
    initApplication(app)
    b_2.a.i(app, object : RouteHandler {
        override fun onRouteOpened(name: String, args: Map<String, Any?>?) {}
        override fun onRouteClosed(name: String, args: Map<String, Any?>?) {}
    })
    return b_2.a.c()!!
}
