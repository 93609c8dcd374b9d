/*
 * Receives the system Bluetooth state as a QNBLEState value rather than as its ordinal.
 */
package com.qn.device.listener;

import com.qn.device.constant.QNBLEState;

/**
 * des：系统蓝牙状态监听
 */
public interface QNBleStateListener {
    void onBleSystemState(QNBLEState state);
}
