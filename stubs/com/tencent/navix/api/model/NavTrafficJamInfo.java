// Stand-in for the Tencent NavX navigation SDK (not served): a jam ahead.
package com.tencent.navix.api.model;

public class NavTrafficJamInfo {
    public int distance;
}
