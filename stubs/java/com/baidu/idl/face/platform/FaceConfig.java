// Stand-in for the face SDK's detection settings (quality thresholds, timeouts, liveness actions).
package com.baidu.idl.face.platform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FaceConfig {
    public boolean livenessRandom;
    public float blurnessValue;
    public float brightnessValue;
    public int headPitchValue;
    public int headRollValue;
    public int headYawValue;
    public int minFaceSize;
    public float notFaceValue;
    public float occlusionValue;
    public long timeDetectModule = 15000L;
    public long timeLivenessCourse;
    public int livenessRandomCount;
    public float enlargeRatio;
    public float faceFarRatio;
    public float faceClosedRatio;
    public int cacheImageNum;
    public List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();

    /**
     * count actions picked at random from list, each at most once.
     */
    public static List<LivenessTypeEnum> getRandomList(List<LivenessTypeEnum> list, int count) {
        List<LivenessTypeEnum> copy = new ArrayList<>(list);
        Collections.shuffle(copy);
        return new ArrayList<>(copy.subList(0, Math.min(count, copy.size())));
    }
}
