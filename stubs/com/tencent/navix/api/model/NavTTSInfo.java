// Stand-in for the Tencent NavX navigation SDK (not served): a voice prompt.
package com.tencent.navix.api.model;

public class NavTTSInfo {
    public final String content;

    public NavTTSInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
