/*
 * Contract for views that restyle themselves for day or night mode.
 */
package com.briletia.driver.map.navi.view;

public interface DayNightView {
    void processNightMode(boolean isNightMode);
}
