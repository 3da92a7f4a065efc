// Stand-in for the face-verify SDK's rare-character mode flag (com.veldavan.face.ui.RareCharFlags): set
// when the guide page asks for names with rare characters.
package com.veldavan.face.ui;

public final class RareCharFlags {
    public static boolean rareCharMode = false;

    private RareCharFlags() {
    }
}
