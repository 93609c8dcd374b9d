/*
 * Scan callbacks with one discovery method per device family: scale, broadcast scale, kitchen
 * scale and ruler. Each found device arrives through the method for its own type. onStartScan,
 * onStopScan and onScanFail report on the scan itself.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;

/**
 * des：设备扫描监听
 */
public interface QNBleDeviceDiscoveryListener {
    void onDeviceDiscover(QNBleDevice device);

    void onBroadcastDeviceDiscover(QNBleBroadcastDevice device);

    void onKitchenDeviceDiscover(QNBleKitchenDevice device);

    void onRulerDeviceDiscover(QNBleRulerDevice device);

    void onStartScan();

    void onStopScan();

    void onScanFail(int code);
}
