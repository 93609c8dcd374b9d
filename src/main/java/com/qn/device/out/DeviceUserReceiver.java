/*
 * Shared state for the scale broadcast receivers. The listener is fixed at construction, while
 * device and user are package-visible and can be replaced. isOtherDevice filters broadcasts by the
 * held device's mac.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Intent;

import com.qn.device.listener.QNScaleDataListener;

/**
 * des：DataEventReceiver 与 ScaleEventReceiver 共有的部分：当前设备、用户与数据监听
 */
abstract class DeviceUserReceiver extends BroadcastReceiver {
    final QNScaleDataListener listener;
    QNBleDevice device;
    QNUser user;

    DeviceUserReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        this.device = device;
        this.user = user;
        this.listener = listener;
    }

    public void setDevice(QNBleDevice device) {
        this.device = device;
    }

    public void setUser(QNUser user) {
        this.user = user;
    }

    /**
     * @return true for a broadcast about another mac than the device held
     */
    boolean isOtherDevice(Intent intent) {
        // With no device held, every broadcast passes. With a device held, a broadcast that lacks
        // the mac extra counts as another device's, since equals(null) is false.
        return device != null && !device.getMac().equals(intent.getStringExtra("com.qingniu.ble.EXTRA_MAC"));
    }
}
