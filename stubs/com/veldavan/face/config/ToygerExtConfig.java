// Stand-in for the face-verify SDK's protocol checks (com.veldavan.face.config.ToygerExtConfig).
package com.veldavan.face.config;

public final class ToygerExtConfig {
    private ToygerExtConfig() {
    }

    /** An error code when a spoken-consent step comes without the face step it runs in, else null. */
    public static String checkWishProtocol(WishConfig wishConfig, Protocol protocol, String protocolText) {
        if (wishConfig == null) return null;
        boolean hasFace = protocol.protocolContent != null && protocol.protocolContent.androidClientConfig != null;
        return hasFace ? null : "Z1025";
    }

    /** The stored protocol needs nothing more here: the steps were checked when parsed. */
    public static void checkProtocol() {
    }
}
