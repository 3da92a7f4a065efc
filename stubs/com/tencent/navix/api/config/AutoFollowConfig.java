// Stand-in for the Tencent NavX navigation SDK (not served): whether the map follows the car again
// after the user moves it.
package com.tencent.navix.api.config;

public class AutoFollowConfig {
    public final boolean followAutoResumeEnable;

    AutoFollowConfig(boolean resume) {
        followAutoResumeEnable = resume;
    }

    public static class Builder {
        private boolean resume = true;

        public Builder(AutoFollowConfig base) {
            if (base != null) {
                resume = base.followAutoResumeEnable;
            }
        }

        public Builder setFollowAutoResumeEnable(boolean enable) {
            resume = enable;
            return this;
        }

        public AutoFollowConfig build() {
            return new AutoFollowConfig(resume);
        }
    }
}
