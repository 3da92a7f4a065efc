// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// hears a liveness module's result: as e_2, with the number of actions done.
package com.baidu.idl.face.platform;

import java.util.HashMap;

public interface g_2 {
    void a(FaceStatusNewEnum status, String message, HashMap<String, u.c_2> cropImages, HashMap<String, u.c_2> srcImages, int actionsDone);
}
