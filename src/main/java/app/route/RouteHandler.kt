package app.route

// 路由处理
interface RouteHandler {
    /**
     * 打开带容器的flutter页面
     * @param name 路由名称
     * @param args 参数
     */
    fun onRouteOpened(name: String, args: Map<String, Any?>?)
    /**
     * 打开原生页面
     * @param name 路由名称
     * @param args 参数
     */
    fun onRouteClosed(name: String, args: Map<String, Any?>?)
}
