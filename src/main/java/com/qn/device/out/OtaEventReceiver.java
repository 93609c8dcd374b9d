/*
 * Maps OTA broadcasts to QNBleOTAListener calls for the held device, after dropping intents that
 * have no action or that concern another mac. The five OTA actions map one-to-one onto listener
 * methods. A generic BLE error broadcast is also sent to onOTAFailed, using its own error extra,
 * so both failure sources reach the same method.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleOTAListener;

/**
 * des：蓝牙OTA升级广播，转给 QNBleOTAListener；连接错误也作为升级失败上报。
 * 持有设备时忽略其他 mac 的广播。
 */
public class OtaEventReceiver extends BroadcastReceiver {
    private final QNBleOTAListener listener;
    private QNBleDevice device;

    public OtaEventReceiver(QNBleOTAListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null
                || (device != null && !device.getMac().equals(intent.getStringExtra("com.qingniu.ble.EXTRA_MAC")))) {
            return;
        }
        switch (intent.getAction()) {
            case "action_ota_start":
                listener.onOTAStart(device);
                break;
            case "action_ota_upgrading":
                listener.onOTAUpgrading(device);
                break;
            case "action_ota_completed":
                listener.onOTACompleted(device);
                break;
            case "action_ota_failed":
                // A missing error code or progress value arrives as 0, which the listener cannot
                // tell apart from a real 0.
                listener.onOTAFailed(device, intent.getIntExtra("extra_ota_error_code", 0));
                break;
            case "action_ota_progress":
                listener.onOTAProgress(device, intent.getIntExtra("extra_ota_progress", 0));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                // The error code comes from the BLE error extra, not the OTA one, so its values
                // follow the connection error codes.
                listener.onOTAFailed(device, intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0));
                break;
            default:
                break;
        }
    }
}
