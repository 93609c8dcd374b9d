/*
 * Kitchen weight unit, defaulting to UNIT_G. setUnit accepts any int, and only UNIT_OZ makes
 * KitchenEventReceiver convert grams to ounces.
 */
package com.qn.device.out;

/**
 * des：厨房秤配置：上报重量所用的单位
 */
public class QNBleKitchenConfig {
    public static final int UNIT_G = 0;
    public static final int UNIT_OZ = 1;

    private int unit = UNIT_G;

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }
}
