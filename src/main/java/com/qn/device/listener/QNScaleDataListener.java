/*
 * Receives measurements and events for one scale. DataEventReceiver calls the weight, scale data,
 * stored data, battery, connection state and height failure methods from broadcasts. The boolean
 * methods report whether a user or scale setting operation succeeded.
 */
package com.qn.device.listener;

import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNScaleData;
import com.qn.device.out.QNScaleStoreData;
import com.qn.device.out.QNUser;

import java.util.List;

/**
 * des：秤的测量数据与秤事件监听
 */
public interface QNScaleDataListener {
    /**
     * The value is taken directly from the broadcast extra and is 0 when that extra is missing.
     */
    void onGetUnsteadyWeight(QNBleDevice device, double weight);

    void onGetScaleData(QNBleDevice device, QNScaleData data);

    /**
     * This is called even when the broadcast held no list, in which case storedDataList is empty.
     */
    void onGetStoredScale(QNBleDevice device, List<QNScaleStoreData> storedDataList);

    /**
     * Battery value from the broadcast, or 0 when the extra is missing.
     */
    void onGetElectric(QNBleDevice device, int electric);

    /**
     * 连接状态，值为 BluetoothProfile.STATE_*
     */
    void onScaleStateChange(QNBleDevice device, int state);

    void onHeightMeasureFail(QNBleDevice device);

    void onGetScaleSN(QNBleDevice device, String sn);

    /**
     * 用户注册结果，user 的 index 为秤分配的索引
     */
    void onRegisterUser(QNBleDevice device, QNUser user);

    void onDeleteUsers(QNBleDevice device, boolean success);

    void onVisitUser(QNBleDevice device, boolean success);

    void onSyncUserInfo(QNBleDevice device, boolean success);

    void onSetBowLocation(QNBleDevice device, boolean success);

    void onResetScale(QNBleDevice device, boolean success);

    void onUpdateIdentifyWeight(QNBleDevice device, boolean success);

    void onSetUserScaleConfig(QNBleDevice device, boolean success);

    void onSetMeasureFat(QNBleDevice device, boolean success);

    void onGetDeviceFunctions(QNBleDevice device, int functions);
}
