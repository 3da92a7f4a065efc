// Stand-in for the Tencent NavX navigation SDK (not served): which parallel roads the car can
// switch to (first and second hint).
package com.tencent.navix.api.model;

public class NavParallelRoadStatus {
    public final int currentRoadType;
    public final HintType firstHintType;
    public final HintType secHintType;

    public NavParallelRoadStatus(int currentRoadType, HintType firstHintType, HintType secHintType) {
        this.currentRoadType = currentRoadType;
        this.firstHintType = firstHintType;
        this.secHintType = secHintType;
    }

    public HintType getFirstHintType() {
        return firstHintType;
    }

    public HintType getSecHintType() {
        return secHintType;
    }

    public enum HintType {
        None, MainRoad, ServingRoad, Elevated, Downstairs, DownstairsMainRoad, DownstairsServingRoad, DirectionRoad;

        public int asValue() {
            return ordinal();
        }
    }
}
