// Stand-in for the face-verify SDK's flow switch (com.veldavan.face.verify.IFlowCheck): asked, when one
// verification step ends, whether a next step was started.
package com.veldavan.face.verify;

import android.content.Context;

import java.util.Map;

public interface IFlowCheck {
    boolean gotoNextFlow(Context context, String code, String reason, Map<String, Object> extParams);

    String getCurrentFlow();
}
