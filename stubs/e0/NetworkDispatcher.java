// Stand-in for the face-verify SDK's requests (e0.NetworkDispatcher). There is no face-verify server
// here: the init request gets no answer and is reported as a network failure.
package e0;

import com.veldavan.face.network.APICallback;

import java.util.Map;

public final class NetworkDispatcher {
    private static final NetworkDispatcher INSTANCE = new NetworkDispatcher();

    public static NetworkDispatcher getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void netInit(Map<String, Object> data, APICallback callback) {
        callback.onError("Z1011", "no face-verify server for zimId " + data.get("zimId"), null);
    }
}
