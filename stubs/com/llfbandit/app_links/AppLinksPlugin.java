// Stand-in for the app_links Flutter plugin (pub, not served): hands the links the app is opened
// with to Dart. Dart reads the first and the latest link on "com.llfbandit.app_links/messages"
// (getInitialLink, getLatestLink) and hears each new one on "com.llfbandit.app_links/events".
// The link of the activity it is attached to counts as one (a cold start's link).
package com.llfbandit.app_links;

import android.content.Intent;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodChannel;

public class AppLinksPlugin implements FlutterPlugin, ActivityAware, EventChannel.StreamHandler {
    private MethodChannel methodChannel;
    private EventChannel.EventSink sink;
    private String initialLink;
    private String latestLink;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        methodChannel = new MethodChannel(binding.getBinaryMessenger(), "com.llfbandit.app_links/messages");
        methodChannel.setMethodCallHandler((call, result) -> {
            if ("getInitialLink".equals(call.method)) {
                result.success(initialLink);
            } else if ("getLatestLink".equals(call.method)) {
                result.success(latestLink);
            } else {
                result.notImplemented();
            }
        });
        new EventChannel(binding.getBinaryMessenger(), "com.llfbandit.app_links/events").setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        onNewIntent(binding.getActivity().getIntent());
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
    }

    /** A link the app was opened with; false when the intent carries none. */
    public boolean onNewIntent(Intent intent) {
        String link = intent == null ? null : intent.getDataString();
        if (link == null) {
            return false;
        }
        if (initialLink == null) {
            initialLink = link;
        }
        latestLink = link;
        if (sink != null) {
            sink.success(link);
        }
        return true;
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        sink = null;
    }
}
