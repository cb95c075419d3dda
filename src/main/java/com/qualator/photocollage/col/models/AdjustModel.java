package com.qualator.photocollage.col.models;

/**
 * One adjust tool (brightness, contrast, saturation, sharpen): its label, filter key, icon and
 * value range, with originValue the current value.
 */
public class AdjustModel {
    public String name;
    public String code;
    public int iconRes;
    public float minValue;
    public float originValue;
    public float maxValue;

    public AdjustModel(String name, String code, int iconRes, float minValue, float originValue, float maxValue) {
        this.name = name;
        this.code = code;
        this.iconRes = iconRes;
        this.minValue = minValue;
        this.originValue = originValue;
        this.maxValue = maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getOriginValue() {
        return originValue;
    }

    public void setOriginValue(float originValue) {
        this.originValue = originValue;
    }
}
