/*
 * Holds the firmware bytes and version for an OTA upgrade. The array is stored and returned as
 * given, without copying.
 */
package com.qn.device.out;

/**
 * des：蓝牙OTA升级的固件数据与版本
 */
public class QNBleOTAConfig {
    private byte[] OTAData;
    private int OTAVer;

    public byte[] getOTAData() {
        return OTAData;
    }

    public void setOTAData(byte[] OTAData) {
        this.OTAData = OTAData;
    }

    public int getOTAVer() {
        return OTAVer;
    }

    public void setOTAVer(int OTAVer) {
        this.OTAVer = OTAVer;
    }
}
