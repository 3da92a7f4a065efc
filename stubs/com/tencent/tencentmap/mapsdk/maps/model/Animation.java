// Stand-in for the Tencent map SDK (not served with the members the app calls): a marker animation.
// With no renderer, it runs as one step at the end of its duration, on the main thread.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Interpolator;

public abstract class Animation {
    private long duration;
    private Interpolator interpolator;
    private AnimationListener listener;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public long getDuration() {
        return duration;
    }

    /** Changes the marker as the animation's end state says. */
    abstract void finish(Marker marker);

    void run(Marker marker) {
        if (listener != null) {
            listener.onAnimationStart();
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            finish(marker);
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }, duration);
    }

    public static final class Translate extends Animation {
        private final LatLng target;

        public Translate(LatLng target) {
            this.target = target;
        }

        @Override
        void finish(Marker marker) {
            marker.setPosition(target);
        }
    }

    public static final class Scale extends Animation {
        private final float toX;
        private final float toY;

        public Scale(float fromX, float toX, float fromY, float toY) {
            this.toX = toX;
            this.toY = toY;
        }

        @Override
        void finish(Marker marker) {
            marker.scaleX = toX;
            marker.scaleY = toY;
        }
    }
}
