// Stand-in for the AMap Flutter map plugin (not served), under its short generated name: a handler
// of some of a platform view's channel methods (e = the method names it answers, a = answer one).
package com.amap.flutter.map;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public interface d_2 {
    void a(MethodCall call, MethodChannel.Result result);

    String[] e();
}
