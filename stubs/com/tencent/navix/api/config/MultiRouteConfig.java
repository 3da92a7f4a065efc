// Stand-in for the Tencent NavX navigation SDK (not served): alternative routes.
package com.tencent.navix.api.config;

public class MultiRouteConfig {
    public final boolean multiRouteEnable;
    public final boolean showMultiRouteOnNavStart;

    MultiRouteConfig(Builder b) {
        multiRouteEnable = b.multiRouteEnable;
        showMultiRouteOnNavStart = b.showMultiRouteOnNavStart;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        boolean multiRouteEnable, showMultiRouteOnNavStart;

        public Builder setMultiRouteEnable(boolean enable) {
            multiRouteEnable = enable;
            return this;
        }

        public Builder setShowMultiRouteOnNavStart(boolean show) {
            showMultiRouteOnNavStart = show;
            return this;
        }

        public MultiRouteConfig build() {
            return new MultiRouteConfig(this);
        }
    }
}
