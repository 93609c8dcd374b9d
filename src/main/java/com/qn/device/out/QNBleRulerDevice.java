/*
 * Ruler device whose fields all come from the scan result through fillFromScan.
 */
package com.qn.device.out;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * des：围度尺
 */
public class QNBleRulerDevice extends QNScanDevice {

    public void buildData(ScanResult scanResult) {
        fillFromScan(scanResult);
    }
}
