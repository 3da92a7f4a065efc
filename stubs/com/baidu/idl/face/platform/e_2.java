// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// hears a face detection module's result: the status, its text, and the cropped and full images
// kept, keyed "<kind>_<index>_<score>".
package com.baidu.idl.face.platform;

import java.util.HashMap;

public interface e_2 {
    void a(FaceStatusNewEnum status, String message, HashMap<String, u.c_2> cropImages, HashMap<String, u.c_2> srcImages);
}
