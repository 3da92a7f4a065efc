// Stand-in for the face-verify SDK's init protocol (com.veldavan.face.config.Protocol): the init
// server's answer, whose content is the JSON of the verification steps.
package com.veldavan.face.config;

import com.alibaba.fastjson.JSON;

public class Protocol {
    public String content;
    public String zimId;
    public ProtocolContent protocolContent;

    public void parse(String zimId) {
        this.zimId = zimId;
        protocolContent = content == null ? null : JSON.parseObject(content, ProtocolContent.class);
    }

    public void parseExtParams(String extParams) {
        if (protocolContent != null && protocolContent.androidClientConfig != null) {
            protocolContent.androidClientConfig.clientExtParamStr = extParams;
        }
    }

    public boolean isValid() {
        return protocolContent != null;
    }
}
