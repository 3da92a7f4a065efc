// Stand-in for the Getui push SDK's base (not served). There is no push service here: the
// crypto set-up that the SDK defers to first use is only marked done.
package com.getui.gtc.base;

public final class GtcProvider {
    private static boolean cryptReady;

    private GtcProvider() {
    }

    public static void lazyInitCrypt() {
        cryptReady = true;
    }

    public static boolean isCryptReady() {
        return cryptReady;
    }
}
