/*
 * Adds to the WSP connection settings the list of users registered on the scale, the buzzer mode
 * and several measurement switches; it only stores values and applies no checks. Buzzer mode and
 * area type start at DEFAULT and the Asia area code, the switches at false and the user list at
 * null.
 */
package com.qn.device.out;

import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBuzzerMode;

import java.util.List;

/**
 * des：用户管理秤的连接配置，在 QNWspConfig 的基础上增加已注册用户、蜂鸣器与测量设置
 */
public class QNUserScaleConfig extends QNWspConfig {
    /**
     * 秤上已注册的用户，未占用的 1~8 号位都会被删除
     */
    private List<QNUser> userlist;
    private QNBuzzerMode buzzerMode = QNBuzzerMode.DEFAULT;
    private boolean closeMeasureFat;
    private boolean longTimeValid;
    private boolean babyCarryingModel;
    /**
     * Stored as the enum's int code rather than the enum, so setQnAreaType accepts any int.
     */
    private int qnAreaType = QNAreaType.AreaTypeAsia.getCode();

    public List<QNUser> getUserlist() {
        return userlist;
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through here.
     */
    public void setUserlist(List<QNUser> userlist) {
        this.userlist = userlist;
    }

    public QNBuzzerMode getBuzzerMode() {
        return buzzerMode;
    }

    public void setBuzzerMode(QNBuzzerMode buzzerMode) {
        this.buzzerMode = buzzerMode;
    }

    public boolean isCloseMeasureFat() {
        return closeMeasureFat;
    }

    public void setCloseMeasureFat(boolean closeMeasureFat) {
        this.closeMeasureFat = closeMeasureFat;
    }

    public boolean isLongTimeValid() {
        return longTimeValid;
    }

    public void setLongTimeValid(boolean longTimeValid) {
        this.longTimeValid = longTimeValid;
    }

    public boolean isBabyCarryingModel() {
        return babyCarryingModel;
    }

    public void setBabyCarryingModel(boolean babyCarryingModel) {
        this.babyCarryingModel = babyCarryingModel;
    }

    public int getQnAreaType() {
        return qnAreaType;
    }

    public void setQnAreaType(int qnAreaType) {
        this.qnAreaType = qnAreaType;
    }
}
