// Stand-in for the Flutter embedding (io.flutter): listener types a plugin adds to its activity.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    /** An activity result handed on by the host activity; true when the listener consumed it. */
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
