// Stand-in for the AMap SCTX (driver/passenger sync) SDK, which no registry serves: the listener of a
// sync navigation view, under the SDK's short generated name.
package com.amap.sctx;

public interface k_2 {
    void onNaviSettingClick();

    boolean onNaviBackClick();

    void onNaviViewShowMode(int mode);

    void onNaviAngleModeChanged(SCTXNaviViewOptions.NaviAngleMode naviAngleMode);

    void onNaviViewMapModeChanged(SCTXNaviViewOptions.NaviViewMapMode naviViewMapMode);

    void onOverviewButtonClick();

    void onSCTXNaviViewLoaded();

    void onViewModeChange(int errorCode, int currentMode);
}
