/*
 * Turns scan-service broadcasts into QNBleDeviceDiscoveryListener calls, each posted to the given
 * handler so callbacks run on that handler's thread. Scan start, stop and failure pass straight
 * through. A discovered result is first screened by ScanResultChecker and then dispatched on the
 * scale type the library reads from it, building a broadcast scale, kitchen scale, ruler or
 * ordinary QNBleDevice. stopScan ends the scan registered under QNBleApi.SCAN_ID.
 */
package sdk.core.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.qingniu.qnble.scanner.BleScanService;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;
import com.qn.device.out.QNBleRulerDevice;

import sdk.core.internal.util.ScanResultChecker;

/**
 * des：扫描广播：按广播包中的秤类型构建对应的设备，只上报授权型号，并在 handler 上回调
 */
public class BleDeviceDiscoveryReceiver extends BroadcastReceiver {
    private final QNBleDeviceDiscoveryListener listener;
    private final Handler handler;
    private final Context context;

    public BleDeviceDiscoveryReceiver(QNBleDeviceDiscoveryListener listener, Handler handler, Context context) {
        this.listener = listener;
        this.handler = handler;
        // Keeps the application context, so the receiver can outlive the context it was built with
        // without holding on to it.
        this.context = context.getApplicationContext();
    }

    public void stopScan() {
        BleScanService.stopScan(context, QNBleApi.SCAN_ID);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("action_start_scan".equals(action)) {
            handler.post(listener::onStartScan);
        } else if ("action_stop_scan".equals(action)) {
            handler.post(listener::onStopScan);
        } else if ("action_scan_fail".equals(action)) {
            // Read before posting so the lambda captures a plain int; a missing code becomes 0.
            int code = intent.getIntExtra("extra_scan_fail_code", 0);
            handler.post(() -> listener.onScanFail(code));
        } else if ("action_device_appear".equals(action)) {
            ScanResult result = (ScanResult) intent.getSerializableExtra("extra_scan_result");
            // A missing or rejected result is dropped with no callback.
            if (result != null && ScanResultChecker.isValid(result)) {
                onDeviceAppear(result);
            }
        }
    }

    private void onDeviceAppear(ScanResult result) {
        int scaleType = ScaleBleUtils.checkScaleType(result);
        if (scaleType == 120 || scaleType == 121) {
            QNBleBroadcastDevice device = new QNBleBroadcastDevice();
            device.buildData(context, result);
            handler.post(() -> listener.onBroadcastDeviceDiscover(device));
        } else if (scaleType == 123 || scaleType == 101) {
            QNBleKitchenDevice device = new QNBleKitchenDevice();
            // The flag is true only for type 101 and false for 123.
            device.buildData(result, scaleType == 101);
            handler.post(() -> listener.onKitchenDeviceDiscover(device));
        } else if (scaleType == ScaleBleUtils.TYPE_TAPE_RULER) {
            QNBleRulerDevice device = new QNBleRulerDevice();
            device.buildData(result);
            handler.post(() -> listener.onRulerDeviceDiscover(device));
        } else {
            // Every type not matched above goes through buildFromScan; a null result means the
            // device is not reported.
            QNBleDevice device = new QNBleDevice().buildFromScan(result.getDevice(), result.getRssi(),
                    result.getScanRecord().getBytes());
            if (device != null) {
                handler.post(() -> listener.onDeviceDiscover(device));
            }
        }
    }
}
