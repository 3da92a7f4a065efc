// Stand-in for the face-verify SDK's state (z.SdkContext): the verification under way and the protocol
// the init server answered. The SDK's verify entry, which the app does not call, sets the zimId
// (setZimId); its other options keep their defaults: face verification without OCR, the SDK's own
// loading screen, error boxes shown. The result goes to the entry's caller; here it is kept.
package z;

import android.content.Context;
import android.util.Log;

import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    private String zimId;
    private Protocol protocol;
    private boolean protocolReady;
    private WishConfig wishConfig;
    private String suitableType = "0";
    private boolean chameleonFrameEnable;
    private String currentStage;
    private IFlowCheck flowCheck;
    private String responseCode;
    private String responseReason;

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public String getZimId() {
        return zimId;
    }

    public void setZimId(String zimId) {
        this.zimId = zimId;
    }

    public void setProtocol(Protocol protocol) {
        this.protocol = protocol;
        protocolReady = false;
    }

    public ProtocolContent getProtocolContent() {
        return protocol == null ? null : protocol.protocolContent;
    }

    public AndroidClientConfig getAndroidClientConfig() {
        ProtocolContent content = getProtocolContent();
        return content == null ? null : content.androidClientConfig;
    }

    public NavigatePage getNavigatePage() {
        AndroidClientConfig config = getAndroidClientConfig();
        return config == null ? null : config.navi;
    }

    /** A protocol with a document step and no face step is a document verification. */
    public boolean isDocVerify() {
        ProtocolContent content = getProtocolContent();
        return content != null && content.androidClientConfig == null && content.docConfig != null;
    }

    public void onProtocolReady() {
        protocolReady = true;
    }

    public boolean isOcrEnabled() {
        return false;
    }

    public IOcrResultCallback getOcrResultCallback() {
        return null;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setWishConfig(WishConfig wishConfig) {
        this.wishConfig = wishConfig;
    }

    public String getSuitableType() {
        return suitableType;
    }

    public void setSuitableType(String suitableType) {
        this.suitableType = suitableType;
    }

    public void setChameleonFrameEnable(boolean enable) {
        chameleonFrameEnable = enable;
    }

    public void setCurrentStage(String stage) {
        currentStage = stage;
    }

    public void setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = flowCheck;
    }

    /** No device-risk token is handed in. */
    public String getDeviceToken() {
        return null;
    }

    /** The context the verification was started from; none, so screens use their own. */
    public Context getCurrentContext() {
        return null;
    }

    /** Null: the SDK's own loading screen. */
    public Class<?> getLoadingFragmentClass() {
        return null;
    }

    public boolean isShowErrorMsgBox() {
        return true;
    }

    /** Ends the verification with [code]; the reason is the step's own code, if any. */
    public void sendResponse(String code, String reason) {
        responseCode = code;
        responseReason = reason;
        Log.i("FaceVerify", "verification ended: " + code + (reason == null ? "" : " (" + reason + ")"));
    }
}
