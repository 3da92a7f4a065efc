/*
 * Provides two Robolectric shadows, which NaviViewsTest and SctxServiceImplTest register in their
 * Config. The view shadow keeps its own MapView and options for each instance, passes only
 * onCreate on to that map, and turns the listener and the other lifecycle calls into no-ops. The
 * navigator shadow keeps its listeners, TTS listeners and path in static fields shared by every
 * instance. Because of that, tests clear these fields before use, then call the recorded listeners
 * directly to play guidance or TTS events.
 */
package com.briletia.driver.map.navi;

import android.content.Context;
import android.os.Bundle;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.TTSPlayListener;
import com.amap.api.navi.model.AMapNaviPath;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadows for the AMap navigation SDK's native parts, which do not load on the JVM: the
 * navigation view gets its map from a plain AMap MapView (which works here), and the navigator
 * hands its listeners to the test, which plays the SDK's guidance callbacks.
 */
public final class AMapNaviShadows {
    /**
     * Never instantiated; the class only holds the nested shadows.
     */
    private AMapNaviShadows() {
    }

    @Implements(AMapNaviView.class)
    public static class ShadowAMapNaviView extends org.robolectric.shadows.ShadowViewGroup {
        private MapView map;
        /**
         * Starts with default options, so getViewOptions returns an object even before
         * setViewOptions is called.
         */
        private AMapNaviViewOptions options = new AMapNaviViewOptions();

        /**
         * Robolectric runs __constructor__ in place of the real constructor, so the SDK's own
         * setup is skipped; the MapView created here backs getMap for this view.
         */
        @Implementation
        protected void __constructor__(Context context) {
            map = new MapView(context);
        }

        @Implementation
        protected AMap getMap() {
            return map.getMap();
        }

        @Implementation
        protected AMapNaviViewOptions getViewOptions() {
            return options;
        }

        @Implementation
        protected void setViewOptions(AMapNaviViewOptions options) {
            this.options = options;
        }

        /**
         * The listener is not stored, so no view events ever reach it.
         */
        @Implementation
        protected void setAMapNaviViewListener(AMapNaviViewListener listener) {
        }

        @Implementation
        protected void onCreate(Bundle bundle) {
            // Only onCreate reaches the MapView; resume, pause and destroy below do nothing.
            map.onCreate(bundle);
        }

        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }

        @Implementation
        protected void onDestroy() {
        }
    }

    @Implements(AMapNavi.class)
    public static class ShadowAMapNavi {
        public static final List<AMapNaviListener> listeners = new ArrayList<>();
        /**
         * Returned as-is by getNaviPath; it stays null until a test assigns it.
         */
        public static AMapNaviPath path;
        /**
         * Static like listeners, and filled by addTTSPlayListener so that tests can call onPlayEnd
         * on the listeners.
         */
        public static final List<TTSPlayListener> ttsListeners = new ArrayList<>();

        @Implementation
        protected void addAMapNaviListener(AMapNaviListener listener) {
            listeners.add(listener);
        }

        @Implementation
        protected void removeAMapNaviListener(AMapNaviListener listener) {
            // ArrayList.remove takes out only the first equal entry, so a listener added twice
            // stays registered once after one removal.
            listeners.remove(listener);
        }

        @Implementation
        protected void addTTSPlayListener(TTSPlayListener listener) {
            ttsListeners.add(listener);
        }

        @Implementation
        protected AMapNaviPath getNaviPath() {
            return path;
        }
    }
}
