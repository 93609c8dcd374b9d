/*
 * Keeps five values together in final fields set once by its constructor: the BleScale and BleUser
 * built for a device, that device, the application's QNBleProtocolDelegate and a Context. This way
 * they stay paired for the life of the handler.
 */
package com.qn.device.out;

import android.content.Context;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qn.device.listener.QNBleProtocolDelegate;

/**
 * des：协议处理对象，保存 buildProtocolHandler 准备好的秤、用户、设备与代理
 */
public class QNBleProtocolHandler {
    private final BleScale bleScale;
    private final BleUser bleUser;
    private final QNBleDevice device;
    private final QNBleProtocolDelegate delegate;
    private final Context context;

    public QNBleProtocolHandler(BleScale bleScale, BleUser bleUser, QNBleDevice device,
                                QNBleProtocolDelegate delegate, Context context) {
        this.bleScale = bleScale;
        this.bleUser = bleUser;
        this.device = device;
        this.delegate = delegate;
        this.context = context;
    }
}
