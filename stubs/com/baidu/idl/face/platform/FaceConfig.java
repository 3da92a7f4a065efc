// Stand-in for the Baidu face SDK (not served), under the short generated names the app calls:
// the detection settings. Every liveness action is asked for until a list is set.
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps face detection settings: each setter stores its value unchecked, and only the liveness
 * list can be read back, holding every action until setLivenessTypeList replaces it with the list
 * given.
 */
public class FaceConfig {
    private List<LivenessTypeEnum> livenessTypeList = new ArrayList<>(Arrays.asList(LivenessTypeEnum.values()));
    private int cacheImageNum;
    private int livenessRandomCount;
    private boolean livenessRandom;
    private boolean sound;
    private float scale;
    private int cropHeight;
    private int cropWidth;
    private float enlargeRatio;
    private int secType;
    private long timeDetectModule;
    private float faceFarRatio;
    private float faceClosedRatio;

    public List<LivenessTypeEnum> getLivenessTypeList() {
        return livenessTypeList;
    }

    public void setLivenessTypeList(List<LivenessTypeEnum> list) {
        livenessTypeList = list;
    }

    public void setCacheImageNum(int n) {
        cacheImageNum = n;
    }

    public void setLivenessRandomCount(int n) {
        livenessRandomCount = n;
    }

    public void setLivenessRandom(boolean random) {
        livenessRandom = random;
    }

    public void setSound(boolean on) {
        sound = on;
    }

    public void setScale(float s) {
        scale = s;
    }

    public void setCropHeight(int h) {
        cropHeight = h;
    }

    public void setCropWidth(int w) {
        cropWidth = w;
    }

    public void setEnlargeRatio(float r) {
        enlargeRatio = r;
    }

    public void setSecType(int t) {
        secType = t;
    }

    public void setTimeDetectModule(long millis) {
        timeDetectModule = millis;
    }

    public void setFaceFarRatio(float r) {
        faceFarRatio = r;
    }

    public void setFaceClosedRatio(float r) {
        faceClosedRatio = r;
    }
}
