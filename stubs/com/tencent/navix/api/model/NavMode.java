// Stand-in for the Tencent NavX navigation SDK (not served): how the navigation map follows the car.
package com.tencent.navix.api.model;

public enum NavMode {
    MODE_3D_TOWARDS_UP, MODE_2D_TOWARDS_NORTH, MODE_OVERVIEW, MODE_REMAINING_OVERVIEW
}
