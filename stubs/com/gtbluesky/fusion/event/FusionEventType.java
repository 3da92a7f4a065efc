// Stand-in for the Fusion hybrid-stack library (not served): where an event goes.
package com.gtbluesky.fusion.event;

public enum FusionEventType {
    FLUTTER, NATIVE, GLOBAL
}
