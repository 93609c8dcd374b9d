/*
 * Forwards kitchen scale broadcasts to a QNBleKitchenDataListener after the same action and mac
 * filter the other receivers use. Weight arrives in grams and is divided by GRAMS_PER_OUNCE only
 * when the shared config's unit is UNIT_OZ. Connection state and error codes pass through as raw
 * ints.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qn.device.listener.QNBleKitchenDataListener;

/**
 * des：厨房秤广播，转给 QNBleKitchenDataListener。秤发来的重量以克为单位，按 KitchenConfigManager
 * 的单位上报。持有设备时忽略其他 mac 的广播。
 */
public class KitchenEventReceiver extends BroadcastReceiver {
    /**
     * Grams in one avoirdupois ounce. For example, 500 g reported in ounces is 500 / 28.349523125,
     * about 17.64.
     */
    private static final double GRAMS_PER_OUNCE = 28.349523125;
    private final QNBleKitchenDataListener listener;
    private QNBleKitchenDevice device;

    public KitchenEventReceiver(QNBleKitchenDataListener listener) {
        this.listener = listener;
    }

    public void setDevice(QNBleKitchenDevice device) {
        this.device = device;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null
                || (device != null && !device.getMac().equals(intent.getStringExtra("com.qingniu.ble.EXTRA_MAC")))) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA":
                double grams = intent.getDoubleExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", 0);
                // The unit is read on each broadcast, so switching the config changes the next
                // reading without registering the receiver again. Any unit other than UNIT_OZ
                // reports grams.
                boolean ounce = KitchenConfigManager.getInstance().getConfig().getUnit() == QNBleKitchenConfig.UNIT_OZ;
                listener.onGetKitchenWeight(device, ounce ? grams / GRAMS_PER_OUNCE : grams);
                break;
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // -1 when the broadcast has no state extra, and the error code below is 0 when its
                // extra is missing.
                listener.onKitchenConnectState(device, intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", -1));
                break;
            case "com.qingniu.ble.BROADCAST_ERROR":
                listener.onKitchenError(device, intent.getIntExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 0));
                break;
            default:
                break;
        }
    }
}
