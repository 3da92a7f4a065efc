// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// an image the SDK keeps, as base64 JPEG.
package u;

public class c_2 {
    private final String base64;

    public c_2(String base64) {
        this.base64 = base64;
    }

    public String a() {
        return base64;
    }
}
