/*
 * Stand-in for ML Kit's Face (on-device ML, not served): a detected face's box and, when
 * classification was asked for, its smile and eye-open probabilities (else null).
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {
    private final Rect boundingBox;
    private final Float smilingProbability;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;

    Face(Rect boundingBox, Float smiling, Float leftEyeOpen, Float rightEyeOpen) {
        this.boundingBox = boundingBox;
        this.smilingProbability = smiling;
        this.leftEyeOpenProbability = leftEyeOpen;
        this.rightEyeOpenProbability = rightEyeOpen;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }
}
