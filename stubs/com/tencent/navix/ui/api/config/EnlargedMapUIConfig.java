// Stand-in for the Tencent NavX navigation UI (not served): the junction close-up's look.
package com.tencent.navix.ui.api.config;

public class EnlargedMapUIConfig {
    public final boolean progressBarEnable;
    public final float aspectRatio;
    public final int marginTop, marginLeft, marginRight;

    EnlargedMapUIConfig(Builder b) {
        progressBarEnable = b.progressBar;
        aspectRatio = b.aspectRatio;
        marginTop = b.top;
        marginLeft = b.left;
        marginRight = b.right;
    }

    public static class Builder {
        boolean progressBar;
        float aspectRatio = 1f;
        int top, left, right;

        public Builder(EnlargedMapUIConfig base) {
        }

        public Builder setProgressBarEnable(boolean enable) {
            progressBar = enable;
            return this;
        }

        public Builder setAspectRatio(float ratio) {
            aspectRatio = ratio;
            return this;
        }

        public Builder setMargins(int top, int left, int right) {
            this.top = top;
            this.left = left;
            this.right = right;
            return this;
        }

        public EnlargedMapUIConfig build() {
            return new EnlargedMapUIConfig(this);
        }
    }
}
