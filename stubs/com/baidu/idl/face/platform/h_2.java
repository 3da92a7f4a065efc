// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// the liveness module's view callback (action asked, face found, and two view events).
package com.baidu.idl.face.platform;

public interface h_2 {
    void a(LivenessTypeEnum livenessType);

    void b(u.a_2 faceInfo);

    void c();

    void d();
}
