/*
 * Holds one measurement kept on the scale, filled through setters, and turns it into a QNScaleData
 * on demand. generateScaleData copies the raw weight, time, resistances and heart rate into a
 * fresh BleScaleData. It then passes the user's height, age, gender and athlete type to
 * initWithSecAthlete, converts the result and attaches the same user object. The user must be set
 * before that call for its profile to be used, and a user whose gender is neither male nor female
 * is treated as no user.
 */
package com.qn.device.out;

import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;

import java.util.Date;

/**
 * des：秤上存储的一条测量，generateScaleData 用设置的用户算出测量结果
 */
public class QNScaleStoreData {
    private QNUser user;
    private double weight;
    private Date measureTime;
    private int innerResistance50;
    private int innerResistance500;
    private int heartRate;
    private int decoderDeviceType;
    private int userScaleFlag;
    private QNBleDevice bleDevice;

    /**
     * @return the measurement computed for the user set, with body values left at 0 without one
     */
    public QNScaleData generateScaleData() {
        BleScaleData data = new BleScaleData();
        data.setWeight(weight);
        data.setMeasureTime(measureTime);
        data.setResistance50(innerResistance50);
        data.setResistance500(innerResistance500);
        data.setHeartRate(heartRate);
        // With false, toBleUser never turns on visitor mode. Its null result for an unknown gender
        // skips initWithSecAthlete just as a missing user does.
        BleUser bleUser = user == null ? null : user.toBleUser(user, false);
        if (bleUser != null) {
            data.initWithSecAthlete(1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(),
                    bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        }
        QNScaleData scaleData = new QNScaleData().convertDataWithPhysiqueCalculation(data);
        scaleData.setUser(user);
        return scaleData;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setMeasureTime(Date measureTime) {
        this.measureTime = measureTime;
    }

    public void setInnerResistance50(int innerResistance50) {
        this.innerResistance50 = innerResistance50;
    }

    public void setInnerResistance500(int innerResistance500) {
        this.innerResistance500 = innerResistance500;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public void setDecoderDeviceType(int decoderDeviceType) {
        this.decoderDeviceType = decoderDeviceType;
    }

    public void setUserScaleFlag(int userScaleFlag) {
        this.userScaleFlag = userScaleFlag;
    }

    public void setBleDevice(QNBleDevice bleDevice) {
        this.bleDevice = bleDevice;
    }
}
