// Stand-in for the Tencent NavX navigation SDK (not served): where a map icon comes from.
package com.tencent.navix.api.config;

import android.graphics.Bitmap;

public interface BitmapCreator {
    Bitmap create();

    class DirectBitmapCreator implements BitmapCreator {
        private final Bitmap bitmap;

        public DirectBitmapCreator(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Bitmap create() {
            return bitmap;
        }
    }

    class NullBitmapCreator implements BitmapCreator {
        @Override
        public Bitmap create() {
            return null;
        }
    }
}
