// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// hears how the SDK's licence check ended.
package callback;

public interface InitCallback {
    void onSuccess();

    void onError(int errCode, String errMsg);
}
