// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// the liveness actions a user is asked for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
