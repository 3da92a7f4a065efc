// Stand-in for the Tencent NavX navigation SDK (not served): automatic zoom while navigating.
package com.tencent.navix.api.config;

public class MapAutoScaleConfig {
    public final boolean autoScaleEnable;

    MapAutoScaleConfig(boolean enable) {
        autoScaleEnable = enable;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean enable = true;

        public Builder setAutoScaleEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public MapAutoScaleConfig build() {
            return new MapAutoScaleConfig(enable);
        }
    }
}
