/*
 * Decides whether each incoming location fix is plausible. Type 1 fixes always pass. Other fixes
 * are checked against the last accepted fix by comparing the straight-line distance with the
 * farthest the device could have moved in the elapsed time. When there is no last fix, or that
 * check fails after a non-type-1 fix, they are checked against a window of recent fixes instead.
 * An accepted fix becomes lastLocation and resets the window. Toggling setEnabled clears both, and
 * while disabled every fix passes.
 */
package com.briletia.map.flutter_bundle.location;

import com.melberen.common.utils.LogExtKt;
import com.briletia.driver.map.bean.T3Location;
import com.briletia.driver.map.utils.MapScreenShotUtils;
import com.briletia.map.flutter_bundle.utils.FixedSizeQueue;

class LocationFilter {
    private static final String TAG = "LocationInterceptor";
    private T3Location lastLocation;
    private float lastBearing;
    private final FixedSizeQueue<T3Location> recentLocations;
    private final int minSpeed;
    private final int capacity;
    private boolean enabled = true;
    private boolean pending;

    public LocationFilter(int minSpeed, int netLocCapacity) {
        this.recentLocations = new FixedSizeQueue<>(netLocCapacity);
        this.minSpeed = minSpeed;
        this.capacity = netLocCapacity;
    }

    private float estimateMaxDistance(T3Location curLocation, T3Location preLocation) {
        if (null == curLocation || null == preLocation)
            return Float.MAX_VALUE;
        // Takes the larger reported speed, divides it by 3.6 and floors it at minSpeed. For
        // example, speeds 36 and 18 with minSpeed 5 give 10, and 5000ms apart give a bound of 50.
        float curSpeed = Math.max(minSpeed, Math.max(curLocation.getSpeed(), preLocation.getSpeed()) / 3.6f);
        // Whole seconds via integer division, floored at 2: 1500ms and negative gaps both count as
        // 2, and 2900ms counts as 2.
        long deltaTime = Math.max(2, (curLocation.getTime() - preLocation.getTime()) / 1000L);
        return curSpeed * (int) (deltaTime);
    }

    private float lineDistance(T3Location curLocation, T3Location preLocation) {
        if (null == curLocation || null == preLocation)
            return 0;
        // Identical coordinates return 0 without calling calculateDistance.
        if (curLocation.getLatitude() == preLocation.getLatitude()
                && curLocation.getLongitude() == preLocation.getLongitude())
            return 0;
        return MapScreenShotUtils.calculateDistance(
                curLocation.getLongitude(),
                curLocation.getLatitude(),
                preLocation.getLongitude(),
                preLocation.getLatitude());
    }

    private boolean handleNewLocation(T3Location locationNew) {
        // 如果暂停计算,则直接返回有效
        if (!enabled) {
            // While disabled, nothing is checked and lastLocation is not updated.
            return true;
        }
        boolean isValid = true;
        // 定位类型为 1 时直接视为有效
        if (locationNew.getLocationType() == 1) {
            // 包含无效定位
            if (locationNew.getBearing() == 0 && locationNew.getSpeed() == 0) {
                // 使用最后的角度
                locationNew.setBearing(lastBearing);
            } else {
                lastBearing = locationNew.getBearing();
            }
        } else {
            // 其他类型定位数据
            if (null == lastLocation) {
                // With no anchor yet, only the recent-fix window can accept.
                isValid = judgeNetLocationValid(locationNew);
            } else {
                float lineDistance = lineDistance(locationNew, lastLocation);
                float maxDistance = estimateMaxDistance(locationNew, lastLocation);
                LogExtKt.log(TAG, "handleNewLocation lineDis:" + lineDistance + " , estimateDis:" + maxDistance);
                // 最短直线距离 大于 最大可能的位置偏移 说明,该次定位为无效
                isValid = lineDistance <= maxDistance;
                if (!isValid) {
                    // 上一个定位类型不为 1 时，再按历史位置判断
                    if (lastLocation.getLocationType() != 1) {
                        isValid = judgeNetLocationValid(locationNew);
                    }
                }
            }
        }
        if (isValid) {
            // Type 1 fixes also become the anchor here.
            lastLocation = locationNew;
            // 计算的历史位置清除
            recentLocations.clear();
            // 计算的历史位置扩容～
            recentLocations.setCapacity(capacity * 2);
        }
        return isValid;
    }

    private boolean judgeNetLocationValid(T3Location locationNew) {
        // Before the window is full, the result stays false whatever the distance. A jump only
        // clears the window, so it refills starting from this fix. With capacity 3, the fourth
        // consecutive consistent fix is the first accepted.
        boolean isValid = false;
        if (recentLocations.isFull()) {
            float lineDistance = lineDistance(locationNew, recentLocations.getLast());
            float maxDistance = estimateMaxDistance(locationNew, recentLocations.getLast());
            LogExtKt.log(TAG, "judgeNetLocationValid1 lineDis:" + lineDistance + " , estimateDis:" + maxDistance);
            // 与窗口内最后位置的距离合理时有效
            isValid = lineDistance <= maxDistance;
        } else {
            if (!recentLocations.isEmpty()) {
                float lineDistance = lineDistance(locationNew, recentLocations.getLast());
                float maxDistance = estimateMaxDistance(locationNew, recentLocations.getLast());
                LogExtKt.log(TAG, "judgeNetLocationValid2 lineDis:" + lineDistance + " , estimateDis:" + maxDistance);
                // 最短直线距离 大于 最大可能的位置偏移 说明,该次定位为无效
                if (lineDistance > maxDistance) {
                    // 计算的历史位置清除,避免下次使用
                    recentLocations.clear();
                    isValid = false;
                }
            }
        }
        // 将当前定位加入历史位置
        recentLocations.offer(locationNew);
        return isValid;
    }

    public boolean accept(T3Location location) {
        return handleNewLocation(location);
    }

    public void setEnabled(boolean enabled) {
        // Only a real change resets state, so repeated calls with the same value keep the anchor
        // and window.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            lastLocation = null;
            recentLocations.clear();
        }
    }
}
