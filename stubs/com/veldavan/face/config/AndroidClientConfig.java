// Stand-in for the face-verify SDK's face-flow settings (com.veldavan.face.config.AndroidClientConfig),
// read from the init server's protocol as JSON.
package com.veldavan.face.config;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AndroidClientConfig {
    /** The voice-guide ("suitable") settings, by name. */
    public Map<String, String> suitable;
    /** The init answer's extra parameters, as sent. */
    public String clientExtParamStr;
    public NavigatePage navi;
    public JSONObject algorithm;
    public Upload upload;
    /** Switches read by ClientConfigUtil, by name. */
    public JSONObject env;

    public JSONObject getAlgorithm() {
        return algorithm;
    }

    public Upload getUpload() {
        return upload;
    }

    public static class Upload {
        public boolean chameleonFrameEnable;
    }
}
