/*
 * Replacement for the scanner library's scan result: a device, its parsed advertisement and rssi.
 * It rides in-process in LocalBroadcastManager intents, which never parcel it.
 */
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class ScanResult implements Serializable {
    private final transient BluetoothDevice device;
    private final transient ScanRecord scanRecord;
    private final int rssi;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    public int getRssi() {
        return rssi;
    }
}
