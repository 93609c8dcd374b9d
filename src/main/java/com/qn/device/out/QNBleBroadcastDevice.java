/*
 * Broadcast scale built from one scan result. The shared fields come from fillFromScan, and
 * ScaleBleUtils reads the weight and the steady flag straight from the advertisement. Each new
 * advertisement needs another buildData call to refresh them.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;

/**
 * des：广播秤，重量直接来自广播包
 */
public class QNBleBroadcastDevice extends QNScanDevice {
    private double weight;
    private boolean steady;

    public void buildData(Context context, ScanResult scanResult) {
        fillFromScan(scanResult);
        weight = ScaleBleUtils.getBroadcastWeight(scanResult);
        steady = ScaleBleUtils.isBroadcastSteady(scanResult);
    }

    /**
     * @return the advertised weight in kg
     */
    public double getWeight() {
        return weight;
    }

    public boolean isSteady() {
        return steady;
    }
}
