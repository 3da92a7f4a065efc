/*
 * Registers a Flutter plugin that keeps one navigation manager per id sent from Dart, and creates
 * or disposes those managers on request over the "map_flutter_sctx_manager_base" method channel.
 * Attaching to the engine wires up the channel. It also registers a platform view factory that is
 * given the same id-to-manager map and reads the activity lifecycle lazily. The activity callbacks
 * only set or clear that lifecycle. Create calls need the binary messenger stored at engine
 * attach, and detaching from the engine disposes every manager that remains.
 */
package com.briletia.map.flutter_bundle.sctx

import androidx.lifecycle.Lifecycle

import com.briletia.map.flutter_bundle.enum_.SctxChannelKey
import com.briletia.map.flutter_bundle.navi.FlutterNaviEngineManager
import com.briletia.map.flutter_bundle.navi.NaviViewFactory
import com.briletia.map.flutter_bundle.utils.MapLogger

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class MapFlutterSctxPlugin : FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * The same map instance is passed to NaviViewFactory in onAttachedToEngine.
     */
    private val naviManagers = mutableMapOf<Long,FlutterNaviEngineManager>()//map id->FlutterNaviEngineManager
    private lateinit var methodChannel : MethodChannel
    private var pluginBinding : FlutterPlugin.FlutterPluginBinding? = null
    private var lifecycle: Lifecycle? = null
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        pluginBinding = binding
        val messenger = binding.binaryMessenger
        methodChannel = MethodChannel(messenger,"map_flutter_sctx_manager_base")
        methodChannel.setMethodCallHandler(this)

        //注册NaviViewFactory
        binding.platformViewRegistry.registerViewFactory(
            "com.flutter.navi.view",
            NaviViewFactory(naviManagers,messenger) {
                lifecycle
            }
        )
    }
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        methodChannel.setMethodCallHandler(null)
        //遍历释放全部资源
        naviManagers.keys.toList().forEach { disposeManager(it) }
        pluginBinding = null
    }
    /**
     * Removed before the scan so the disposed manager does not count as another view of its own
     * type. An unknown id disposes nothing.
     */
    private fun disposeManager(id: Long) {
        val naviManager = naviManagers.remove(id)
        //查找类型一样的其他页面,key为 mapType
        var otherView = false
        naviManagers.forEach {
            // dispose(true) only when no remaining manager shares this mapType2; otherwise the
            // shared resources stay for the others.
            if (naviManager != null && it.value.mapType2 == naviManager.mapType2){
                otherView = true
                // return@forEach only ends this lambda call, so scanning continues, but otherView
                // stays true once set.
                return@forEach
            }
        }
        // Example: ids 1 and 2 share one mapType2. Disposing 1 calls dispose(false) because 2
        // remains, then disposing 2 finds no match and calls dispose(true).
        naviManager?.dispose(!otherView)
    }
    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        // During a configuration change, detach and reattach go through these two methods, so the
        // lifecycle is null until the activity is back.
        lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)
    }
    override fun onDetachedFromActivity() {
        lifecycle = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        @Suppress("UNCHECKED_CAST")
        val args = call.arguments as? Map<String, Any?>
        MapLogger.logNaviWarning("MapFlutterSctxPlugin(${hashCode()})  onMethodCall: ${call.method}")
        // Every branch answers the result exactly once, including the early returns.
        when(call.method){
            //创建导航管理类
            "createNaviManagerChannel" -> {
                if (args == null){
                    result.success(false)
                    return
                }
                // A missing or non-numeric id, an empty channel name or a missing mapType all answer
                // false.
                val id: Long? = (args["id"] as? Number)?.toLong()
                val channelName: String? = args["channelName"] as? String
                val mapType: Int? = args["mapType"] as? Int
                val messenger = pluginBinding?.binaryMessenger

                if (messenger != null && channelName?.isNotEmpty() == true && id != null && mapType != null){
                    // A repeated create with an existing id keeps the old manager, ignores the new
                    // mapType and channelName, and still answers true.
                    if (!naviManagers.containsKey(id)){
                        naviManagers[id] = FlutterNaviEngineManager(mapType,channelName,messenger)
                    }
                    result.success(true)
                } else {
                    result.success(false)
                }
            }
            "disposeNaviManagerChannel" -> {
                if (args == null){
                    result.success(false)
                    return
                }
                val id: Long = (args["id"] as? Number)?.toLong() ?: kotlin.run {
                    result.success(false)
                    return
                }
                // An unknown id still answers true, since disposeManager skips it.
                disposeManager(id)
                result.success(true)
            }
            //创建SCTX管理类
            "createSCTXManagerChannel" -> {
                if (args == null){
                    result.success(false)
                    return
                }
                val id:Long? = (args["id"] as? Number)?.toLong()
                val messenger = pluginBinding?.binaryMessenger
                val mode = (args["mode"] as? String)?.let {
                    try {
                        // The name is uppercased before lookup. A name matching no SctxChannelKey
                        // constant makes valueOf throw, which becomes null, and the call answers
                        // false.
                        SctxChannelKey.valueOf(it.uppercase())
                    } catch (e: Exception) {
                        null
                    }
                }
                val channelName: String? = args["channelName"] as? String
                // Unlike createNaviManagerChannel, an empty channelName is accepted here; only a
                // null one fails.
                if (messenger != null && mode != null && id != null && channelName != null){
                    val config = FlutterNaviEngineManager.argumentParser.parseConfig(args["config"] as? Map<String, Any?>)
                    if (config == null){
                        MapLogger.logNaviError("createSCTXManagerChannel参数错误")
                        result.success(false)
                        return
                    }
                    // A missing or non-Int mapType falls back to 2 instead of failing the call.
                    val mapType = args["mapType"] as? Int ?: 2
                    if (!naviManagers.containsKey(id)) {
                        // FlutterSctxChannel is stored in the same map as the navigation managers,
                        // so both dispose methods go through disposeManager and share one id
                        // space.
                        naviManagers[id] = FlutterSctxChannel(mode,config,mapType, channelName, messenger)
                    }
                    result.success(true)
                } else {
                    MapLogger.logNaviError("createSCTXManagerChannel参数错误")
                    result.success(false)
                }
            }
            "disposeSCTXManagerChannel" -> {
                if (args == null){
                    result.success(false)
                    return
                }
                val id: Long = (args["id"] as? Number)?.toLong() ?: kotlin.run {
                    result.success(false)
                    return
                }
                disposeManager(id)
                result.success(true)
            }
            else -> {
                result.notImplemented()
            }
        }
    }
}
