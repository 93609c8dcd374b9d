/*
 * Base for devices built from a scan result. fillFromScan, reachable only inside the package,
 * copies the mac, advertised name, internal model and signal strength; until it runs the getters
 * return null and 0.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * des：由扫描结果构建的设备（广播秤、厨房秤、围度尺）共有的部分
 */
abstract class QNScanDevice {
    private String mac;
    private String bluetoothName;
    private String modeId;
    private int rssi;

    void fillFromScan(ScanResult scanResult) {
        mac = scanResult.getDevice().getAddress();
        bluetoothName = scanResult.getScanRecord().getDeviceName();
        modeId = ScaleBleUtils.getInternalModel(scanResult);
        rssi = scanResult.getRssi();
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public String getModeId() {
        return modeId;
    }

    public int getRssi() {
        return rssi;
    }
}
