/*
 * Replacement for the scale library's scale settings: the weight unit (a scale unit code) and the
 * height unit shown on the scale.
 */
package com.qingniu.scale.model;

public class BleScaleConfig {
    private int scaleUnit;
    private int heightUnit;

    public int getScaleUnit() {
        return scaleUnit;
    }

    public void setScaleUnit(int scaleUnit) {
        this.scaleUnit = scaleUnit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }
}
