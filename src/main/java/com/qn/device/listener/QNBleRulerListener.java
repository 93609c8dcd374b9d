/*
 * Tape ruler callbacks that report the connection state and two length readings, one real-time and
 * one result.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleRulerDevice;

/**
 * des：围度尺监听，长度单位为厘米
 */
public interface QNBleRulerListener {
    void onRulerConnectState(QNBleRulerDevice device, int state);

    void onGetRealTimeLength(QNBleRulerDevice device, double length);

    void onGetResultLength(QNBleRulerDevice device, double length);
}
