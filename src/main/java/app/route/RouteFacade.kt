/*
 * Static entry points, callable from Java through @JvmStatic, that pass page results and route
 * requests to objects obtained from b_2.a. Results, pops, pushes and most opens go to whatever
 * b_2.a.e() returns, and each such call is skipped without error when it returns null. The open
 * overloads all lead into openRouteOfType with default arguments, and only that method sends some
 * requests elsewhere: FLUTTER_WITH_CONTAINER and NATIVE types go to b_2.a.d() instead.
 */
package app.route

import com.gtbluesky.fusion.b_2
import com.gtbluesky.fusion.navigator.FusionRouteType

object RouteFacade {
    /**
     * flutter页面返回 [result]
     */
    @JvmStatic
    fun <T> resolveResult(result: T? = null) {
        // Because of the ?. call, a null from e() drops the result silently; called with no
        // argument, null is passed on as the result.
        b_2.a.e()?.resolveResult(result)
    }

    /**
     * flutter页面返回
     */
    @JvmStatic
    fun <T> resolveEmpty() = resolveResult<T>()

    /**
     * flutter页面失败 [result]
     */
    @JvmStatic
    fun <T> rejectResult(result: T? = null) {
        b_2.a.e()?.rejectResult(result)
    }

    /**
     * flutter页面失败
     */
    @JvmStatic
    fun <T> rejectEmpty() = rejectResult<T>()

    /**
     * 新开flutter页面
     *
     * @param routeName 页面路由名称
     */
    @JvmStatic
    fun openRoute(routeName: String) = openRouteOfType(routeName)

    /**
     * 新开flutter页面并携带数据
     *
     * @param routeName 页面路由名称
     * @param routeArgs 传给flutter页面的数据
     */
    @JvmStatic
    fun openRouteWithArgs(routeName: String, routeArgs: Map<String, Any?>?) =
        openRouteOfType(routeName, routeArgs)

    /**
     * 按类型新开flutter页面并携带数据
     *
     * @param routeName 页面路由名称
     * @param routeArgs 传给flutter页面的数据
     * @param routeType 路由类型 [FusionRouteType]
     */
    @JvmStatic
    fun openRouteOfType(
        routeName: String,
        routeArgs: Map<String, Any?>? = null,
        routeType: FusionRouteType = FusionRouteType.ADAPTION,
    ) {
        // 带容器的flutter页面和原生页面交给路由处理器打开
        when (routeType) {
            // A NATIVE type is passed to onRouteClosed rather than onRouteOpened, with the same
            // name and args unchanged.
            FusionRouteType.FLUTTER_WITH_CONTAINER -> b_2.a.d().onRouteOpened(routeName, routeArgs)
            FusionRouteType.NATIVE -> b_2.a.d().onRouteClosed(routeName,
                routeArgs)

            else -> {
                // Every other type, including the ADAPTION default, is forwarded along with its
                // type, so openRoute("x") arrives here as ("x", null, ADAPTION) and does nothing
                // if e() is null.
                b_2.a.e()?.openRouteOfType(
                    routeName,
                    routeArgs,
                    routeType,
                )
            }
        }
    }

    /**
     * 关闭flutter页面
     */
    @JvmStatic
    fun popRoute(routeName: String) {
        b_2.a.e()?.popRoute(routeName)
    }

    /**
     * 新开flutter页面
     *
     * @param routeName 页面路由名称
     */
    @JvmStatic
    fun pushRoute(routeName: String) = pushRouteWithArgs(routeName)

    /**
     * 新开flutter页面并携带数据
     *
     * @param routeName 页面路由名称
     * @param routeArgs 传给flutter页面的数据
     */
    @JvmStatic
    fun pushRouteWithArgs(routeName: String, routeArgs: Map<String, Any?>? = null) {
        b_2.a.e()?.pushRouteWithArgs(routeName, routeArgs)
    }
}
