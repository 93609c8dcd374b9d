/*
 * Mutable SDK settings. The unit defaults to kilograms, code 0, and every other field defaults to
 * zero or false. No setter validates its argument.
 */
package com.qn.device.out;

import com.qn.device.constant.QNUnit;

/**
 * des：SDK 配置，getConfig() 返回的是共享的对象，应用直接修改即可
 */
public class QNConfig {
    /**
     * QNUnit 中的重量单位
     */
    private int unit = QNUnit.WEIGHT_UNIT_KG;
    /**
     * 0 厘米，1 英尺英寸
     */
    private int heightUnit;
    private boolean notCheckGPS;
    private boolean enhanceBleBroadcast;
    private long duration;

    public int getUnit() {
        return unit;
    }

    /**
     * Any int is stored as given. For example, setUnit(QNUnit.WEIGHT_UNIT_LB) makes getUnit return
     * 1.
     */
    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(int heightUnit) {
        this.heightUnit = heightUnit;
    }

    public boolean isNotCheckGPS() {
        return notCheckGPS;
    }

    public void setNotCheckGPS(boolean notCheckGPS) {
        this.notCheckGPS = notCheckGPS;
    }

    public boolean isEnhanceBleBroadcast() {
        return enhanceBleBroadcast;
    }

    public void setEnhanceBleBroadcast(boolean enhanceBleBroadcast) {
        this.enhanceBleBroadcast = enhanceBleBroadcast;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
