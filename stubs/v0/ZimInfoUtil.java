// Stand-in for the face-verify SDK's class-presence checks (v0.ZimInfoUtil): each check names the
// classes of its flow that cannot be loaded (for example, stripped by a shrinker), or gives "".
package v0;

public final class ZimInfoUtil {
    private static final String LOADING = "com.veldavan.face.ui.toyger.FaceLoadingFragment";
    private static final String GUIDE = "com.veldavan.face.ui.widget.ToygerWebView";

    private ZimInfoUtil() {
    }

    private static String missing(String... classNames) {
        StringBuilder out = new StringBuilder();
        for (String name : classNames) {
            try {
                Class.forName(name);
            } catch (Throwable e) {
                out.append(name).append(';');
            }
        }
        return out.toString();
    }

    public static String checkOcrClasses() {
        return missing("com.veldavan.face.ocr.verify.DTFOcrFacade");
    }

    public static String checkWishClasses() {
        return missing(LOADING, GUIDE);
    }

    public static String checkDocClasses() {
        return missing(LOADING);
    }

    public static String checkFaceClasses() {
        return missing(LOADING, GUIDE);
    }
}
