// Stand-in for the Tencent NavX navigation UI (not served): which guidance widgets show.
package com.tencent.navix.ui.api.config;

import java.util.EnumMap;
import java.util.Map;

public class UIComponentConfig {
    public enum UIComponent {
        ENLARGE_INFO_VIEW, LANE_INFO_VIEW, SPEED_VIEW, GUIDE_INFO_VIEW
    }

    private final Map<UIComponent, Boolean> visibility = new EnumMap<>(UIComponent.class);

    public UIComponentConfig(Map<UIComponent, Boolean> visibility) {
        this.visibility.putAll(visibility);
    }

    public boolean isVisible(UIComponent component) {
        return Boolean.TRUE.equals(visibility.get(component));
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final Map<UIComponent, Boolean> visibility = new EnumMap<>(UIComponent.class);

        public Builder setAllComponentVisibility(boolean visible) {
            for (UIComponent component : UIComponent.values()) {
                visibility.put(component, visible);
            }
            return this;
        }

        public Builder setComponentVisibility(UIComponent component, boolean visible) {
            visibility.put(component, visible);
            return this;
        }

        public UIComponentConfig build() {
            return new UIComponentConfig(visibility);
        }
    }
}
