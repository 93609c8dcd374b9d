/*
 * Replacement for the BLE library's scan service: a real scan with the phone's BluetoothLeScanner,
 * reported by LocalBroadcastManager broadcasts. While BleUtils.setIgnoreAdvertise(true) is in force,
 * advertisements of broadcast scales (types 120 and 121) are dropped.
 */
package com.qingniu.qnble.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qingniu.qnble.utils.BleUtils;
import com.qingniu.scale.utils.ScaleBleUtils;

public class BleScanService {
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String EXTRA_SCAN_RESULT = "extra_scan_result";
    public static final String EXTRA_SCAN_FAIL_CODE = "extra_scan_fail_code";

    private static Context appContext;
    private static String currentScanId;

    private static final ScanCallback CALLBACK = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            android.bluetooth.le.ScanRecord record = result.getScanRecord();
            ScanResult scanResult = new ScanResult(result.getDevice(),
                    ScanRecord.parseFromBytes(record == null ? null : record.getBytes()), result.getRssi());
            int type = ScaleBleUtils.checkScaleType(scanResult);
            if (BleUtils.isIgnoreAdvertise() && (type == 120 || type == 121)) {
                return;
            }
            Intent intent = new Intent(ACTION_DEVICE_APPEAR);
            intent.putExtra(EXTRA_SCAN_RESULT, scanResult);
            send(intent);
        }

        @Override
        public void onScanFailed(int errorCode) {
            currentScanId = null;
            send(new Intent(ACTION_SCAN_FAIL).putExtra(EXTRA_SCAN_FAIL_CODE, errorCode));
        }
    };

    @SuppressWarnings("MissingPermission")
    public static synchronized void startScan(Context context, String scanId, boolean notCheckGps) {
        appContext = context.getApplicationContext();
        BluetoothLeScanner scanner = scanner(context);
        if (scanner == null) {
            CALLBACK.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR);
            return;
        }
        if (currentScanId != null) {
            scanner.stopScan(CALLBACK);
        }
        currentScanId = scanId;
        scanner.startScan(CALLBACK);
        send(new Intent(ACTION_START_SCAN));
    }

    /**
     * Stops the scan only when it runs under scanId.
     */
    @SuppressWarnings("MissingPermission")
    public static synchronized void stopScan(Context context, String scanId) {
        if (scanId == null || !scanId.equals(currentScanId)) {
            return;
        }
        currentScanId = null;
        BluetoothLeScanner scanner = scanner(context);
        if (scanner != null) {
            scanner.stopScan(CALLBACK);
        }
        appContext = context.getApplicationContext();
        send(new Intent(ACTION_STOP_SCAN));
    }

    private static BluetoothLeScanner scanner(Context context) {
        BluetoothAdapter adapter = BleUtils.getBluetoothAdapter(context);
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }

    private static void send(Intent intent) {
        if (appContext != null) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
        }
    }
}
