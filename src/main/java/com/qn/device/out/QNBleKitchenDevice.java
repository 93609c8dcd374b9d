package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * des：厨房秤，蓝牙连接的（类型 101）或广播的（类型 123）
 */
public class QNBleKitchenDevice extends QNScanDevice {
    private boolean bluetooth;

    public void buildData(ScanResult scanResult, boolean isBluetooth) {
        fillFromScan(scanResult);
        bluetooth = isBluetooth;
    }

    /**
     * @return true for a kitchen scale that is connected over BLE, false for a broadcast one
     */
    public boolean isBluetooth() {
        return bluetooth;
    }
}
