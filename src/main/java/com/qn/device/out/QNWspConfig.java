/*
 * Collects the settings for one WSP scale connection: the current user and whether it is a
 * visitor, a new registration or a change, user indexes to delete, WiFi and OTA settings, server
 * addresses, and display and transfer switches. It only stores values and applies no checks,
 * except that the delete list is never null. QNUserScaleConfig extends it, so every setting here
 * is also present there.
 */
package com.qn.device.out;

import java.util.ArrayList;
import java.util.List;

/**
 * des：WSP 秤的连接配置；其中用户、OTA、WiFi 与删除用户的部分 QNUserScaleConfig 也使用
 */
public class QNWspConfig {
    private QNUser curUser;
    /**
     * visitor, regist and change are independent booleans; nothing here prevents more than one of
     * them being true at once.
     */
    private boolean visitor;
    private boolean regist;
    private boolean change;
    /**
     * Starts as an empty list; together with setDeleteUsers this keeps the getter's non-null
     * promise.
     */
    private List<Integer> deleteUsers = new ArrayList<>();
    private QNWiFiConfig wifiConfig;
    private QNBleOTAConfig otaConfig;
    private String otaUrl;
    private String dataUrl;
    private String encryption;
    private boolean readSN;
    private boolean delayScreenOff;
    private boolean hideWeight;
    private boolean closeHeartRate;
    private boolean bleTransfer;
    /**
     * Both coordinates are kept as strings and are neither parsed nor range-checked here.
     */
    private String longitude;
    private String latitude;

    public QNUser getCurUser() {
        return curUser;
    }

    public void setCurUser(QNUser curUser) {
        // Stored as given with no copy, so later changes to that QNUser object are seen through
        // this config.
        this.curUser = curUser;
    }

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public boolean isRegist() {
        return regist;
    }

    public void setRegist(boolean regist) {
        this.regist = regist;
    }

    public boolean isChange() {
        return change;
    }

    public void setChange(boolean change) {
        this.change = change;
    }

    /**
     * @return the user indexes to delete, never null
     */
    public List<Integer> getDeleteUsers() {
        return deleteUsers;
    }

    public void setDeleteUsers(List<Integer> deleteUsers) {
        // A non-null list is kept by reference, so the caller's later edits show through
        // getDeleteUsers.
        this.deleteUsers = deleteUsers == null ? new ArrayList<>() : deleteUsers;
    }

    public QNWiFiConfig getWifiConfig() {
        return wifiConfig;
    }

    public void setWifiConfig(QNWiFiConfig wifiConfig) {
        // The WiFi and OTA configs stay null unless set, so readers must check them for null.
        this.wifiConfig = wifiConfig;
    }

    public QNBleOTAConfig getOtaConfig() {
        return otaConfig;
    }

    public void setOtaConfig(QNBleOTAConfig otaConfig) {
        this.otaConfig = otaConfig;
    }

    public String getOtaUrl() {
        return otaUrl;
    }

    public void setOtaUrl(String otaUrl) {
        this.otaUrl = otaUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getEncryption() {
        return encryption;
    }

    public void setEncryption(String encryption) {
        this.encryption = encryption;
    }

    public boolean isReadSN() {
        return readSN;
    }

    public void setReadSN(boolean readSN) {
        this.readSN = readSN;
    }

    public boolean isDelayScreenOff() {
        return delayScreenOff;
    }

    public void setDelayScreenOff(boolean delayScreenOff) {
        this.delayScreenOff = delayScreenOff;
    }

    public boolean isHideWeight() {
        return hideWeight;
    }

    public void setHideWeight(boolean hideWeight) {
        this.hideWeight = hideWeight;
    }

    public boolean isCloseHeartRate() {
        return closeHeartRate;
    }

    public void setCloseHeartRate(boolean closeHeartRate) {
        this.closeHeartRate = closeHeartRate;
    }

    public boolean isBleTransfer() {
        return bleTransfer;
    }

    public void setBleTransfer(boolean bleTransfer) {
        this.bleTransfer = bleTransfer;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
