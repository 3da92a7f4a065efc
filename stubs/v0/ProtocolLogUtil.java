// Stand-in for the face-verify SDK's protocol logging helper (v0.ProtocolLogUtil).
package v0;

import com.alibaba.fastjson.JSON;
import com.veldavan.face.config.ProtocolContent;

public final class ProtocolLogUtil {
    private ProtocolLogUtil() {
    }

    public static String toJsonString(ProtocolContent content) {
        return JSON.toJSONString(content);
    }
}
