// Stand-in for the Tencent NavX navigation SDK (not served): a change of GPS reception.
package com.tencent.navix.api.model;

public class NavGpsStatusInfo {
    public final int changeStatus;
    public final String tips;

    public NavGpsStatusInfo(ChangeStatus changeStatus, String tips) {
        this.changeStatus = changeStatus.theValue;
        this.tips = tips;
    }

    public enum ChangeStatus {
        ShortTermGPSNormal(1), LongTermGPSNormal(2), ShortTermGPSWeak(3), LongTermGPSWeak(4);

        public final int theValue;

        ChangeStatus(int value) {
            theValue = value;
        }
    }
}
