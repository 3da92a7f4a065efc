// Stand-in for the Fusion hybrid-stack library (not served): how a route opens.
package com.gtbluesky.fusion.navigator;

public enum FusionRouteType {
    /** In a new container activity, through the route delegate. */
    FLUTTER_WITH_CONTAINER,
    /** A native page, through the route delegate. */
    NATIVE,
    /** Pushed inside the current container. */
    ADAPTION
}
