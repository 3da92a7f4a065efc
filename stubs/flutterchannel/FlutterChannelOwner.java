// Stand-in for the Fusion hybrid-stack library (not served), under the name the app imports: a
// container activity that owns its own Flutter channels. Fusion's container hands it the engine's
// messenger when it comes to the top and has it release its channels when it leaves the top.
package flutterchannel;

import io.flutter.plugin.common.BinaryMessenger;

public interface FlutterChannelOwner {
    void configureFlutterChannel(BinaryMessenger binaryMessenger);

    void releaseFlutterChannel();
}
