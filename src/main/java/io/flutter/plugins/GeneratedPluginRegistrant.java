/*
 * registerWith gives the engine one new instance of each plugin, added to its plugin registry in
 * the order listed. The private constructor leaves the static method as the class's only use.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The app's plugin registrant: the engine calls registerWith when it is created, and each plugin of
 * the app is added here, one line each.
 */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    /**
     * New plugin objects are made on every call, so a second engine passed here gets its own
     * instances rather than sharing the first engine's. The plugins are added one after another in
     * this order, and the engine attaches each one as it is added.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.llfbandit.app_links.AppLinksPlugin());
        flutterEngine.getPlugins().add(new permission.PermissionPlugin());
        flutterEngine.getPlugins().add(new com.briletia.map.flutter_bundle.sctx.MapFlutterSctxPlugin());
        flutterEngine.getPlugins().add(new com.briletia.map.flutter_bundle.location.FlutterLocationPlugin());
        flutterEngine.getPlugins().add(new com.t3.pay_login_share.ComponentPayLoginSharePlugin());
        flutterEngine.getPlugins().add(new app.config.ComponentCallPlugin());
        flutterEngine.getPlugins().add(new nordeza.NordeZaPlugin());
        flutterEngine.getPlugins().add(new app.tracking.TrackingReportPlugin());
        flutterEngine.getPlugins().add(new com.example.component_scanner.ComponentScannerPlugin());
        flutterEngine.getPlugins().add(new app.socket.SocketPlugin());
        flutterEngine.getPlugins().add(new com.briletia.text_to_speech.FlutterTtsPlugin());
        flutterEngine.getPlugins().add(new com.briletia.t3_route_audio_monitor.AudioMonitorPlugin());
        flutterEngine.getPlugins().add(new com.example.component_call_outbound.OutboundCallPlugin());
        flutterEngine.getPlugins().add(new com.briletia.driver.bd_face_detect.FaceDetectPlugin());
        flutterEngine.getPlugins().add(new com.briletia.driver.business_media.OcrPlugin());
    }
}
