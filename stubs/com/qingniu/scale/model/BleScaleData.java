/*
 * Replacement for the scale library's model of one measurement. The maker's body-composition and
 * resistance-encryption algorithms are not rebuilt here: initWithSecAthlete computes the BMI and a
 * Deurenberg body-fat estimate (1.2 x BMI + 0.23 x age - 10.8 x male - 5.4), the calibration returns
 * the resistance when weight and resistance are positive (else 0), and decryption returns the
 * resistance unchanged.
 */
package com.qingniu.scale.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

public class BleScaleData implements Serializable {
    /**
     * The appId of the current init.
     */
    public static String NOW_APP_ID = "";
    private static double adjustProtein;

    private double weight;
    private Date measureTime;
    private int resistance50;
    private int resistance500;
    private int heartRate;
    private double bmi;
    private double bodyFat;

    public static double getAdjustProtein() {
        return adjustProtein;
    }

    /**
     * Computes BMI and body fat from the weight already set. Gender is 1 for male.
     */
    public void initWithSecAthlete(int bodyType, int height, int age, int gender, int athleteType, double adjustProtein) {
        if (height <= 0 || weight <= 0) {
            bmi = 0;
            bodyFat = 0;
            return;
        }
        double meter = height / 100.0;
        bmi = round(weight / (meter * meter));
        bodyFat = round(1.2 * bmi + 0.23 * age - 10.8 * (gender == 1 ? 1 : 0) - 5.4);
    }

    public double calcCalibrationPublicResistance(double weight, int resistance) {
        return weight > 0 && resistance > 0 ? resistance : 0;
    }

    public double calcDecryptPublicResistance(double weight, int resistance) {
        return resistance;
    }

    private static double round(double value) {
        return new BigDecimal(value).setScale(1, RoundingMode.HALF_UP).doubleValue();
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public Date getMeasureTime() {
        return measureTime;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public int getResistance50() {
        return resistance50;
    }

    public void setResistance50(int resistance50) {
        this.resistance50 = resistance50;
    }

    public int getResistance500() {
        return resistance500;
    }

    public void setResistance500(int resistance500) {
        this.resistance500 = resistance500;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public double getBmi() {
        return bmi;
    }

    public double getBodyFat() {
        return bodyFat;
    }
}
