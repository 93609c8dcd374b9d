/*
 * Fed by KitchenEventReceiver. The state arrives as a raw int and is -1 when the broadcast carried
 * no state. An error code is 0 when the broadcast carried none.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleKitchenDevice;

/**
 * des：厨房秤数据监听，重量单位为 QNBleKitchenConfig 设置的单位
 */
public interface QNBleKitchenDataListener {
    void onGetKitchenWeight(QNBleKitchenDevice device, double weight);

    void onKitchenConnectState(QNBleKitchenDevice device, int state);

    void onKitchenError(QNBleKitchenDevice device, int errorCode);
}
