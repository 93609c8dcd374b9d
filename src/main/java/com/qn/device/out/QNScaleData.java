/*
 * Carries one measurement out to callers. convertDataWithPhysiqueCalculation copies the measured
 * and computed values out of a library BleScaleData and returns this same object, so creating and
 * filling it fit in one expression. The user is not part of that copy and is attached afterwards
 * with setUser, as QNScaleStoreData.generateScaleData does.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;

import java.util.Date;

/**
 * des：一次测量的结果
 */
public class QNScaleData {
    private QNUser user;
    private double weight;
    private Date measureTime;
    private double bmi;
    private double bodyFat;
    private int resistance50;
    private int resistance500;
    private int heartRate;

    /**
     * Overwrites every measured field but leaves user alone; a null data throws
     * NullPointerException.
     */
    public QNScaleData convertDataWithPhysiqueCalculation(BleScaleData data) {
        weight = data.getWeight();
        measureTime = data.getMeasureTime();
        bmi = data.getBmi();
        bodyFat = data.getBodyFat();
        resistance50 = data.getResistance50();
        resistance500 = data.getResistance500();
        heartRate = data.getHeartRate();
        return this;
    }

    public QNUser getUser() {
        return user;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public double getWeight() {
        return weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }

    public int getResistance50() {
        return resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }
}
