/*
 * Turns scale broadcasts into QNScaleDataListener calls for the device and user it holds.
 * onReceive drops intents that have no action or that concern another mac, then dispatches on the
 * action string. Raw BleScaleData records are converted by toStoreData into QNScaleStoreData
 * tagged with the held user and device. Live readings go one step further through
 * generateScaleData. The setters inherited from DeviceUserReceiver can swap the device and user
 * between broadcasts.
 */
package com.qn.device.out;

import android.content.Context;
import android.content.Intent;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.listener.QNScaleDataListener;

import java.util.ArrayList;
import java.util.List;

/**
 * des：测量数据与连接状态广播，转给 QNScaleDataListener；持有设备时忽略其他 mac 的广播
 */
public class DataEventReceiver extends DeviceUserReceiver {
    public DataEventReceiver(QNBleDevice device, QNUser user, QNScaleDataListener listener) {
        super(device, user, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check must come first, because a switch on a null String throws
        // NullPointerException.
        if (intent.getAction() == null || isOtherDevice(intent)) {
            return;
        }
        switch (intent.getAction()) {
            case "com.qingniu.ble.BROADCAST_CONNECTION_STATE":
                // -1 marks a broadcast without the state extra, since the BluetoothProfile states
                // run from 0 to 3.
                listener.onScaleStateChange(device, intent.getIntExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", -1));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT":
                listener.onGetUnsteadyWeight(device, intent.getDoubleExtra("com.qingniu.scale.constant.EXTRA_WEIGHT", 0));
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_REAL_TIME_DATA":
                // If the extra is missing, the call is skipped, so the listener never receives a
                // null measurement.
                BleScaleData data = (BleScaleData) intent.getSerializableExtra("com.qingniu.scale.constant.EXTRA_SCALE_DATA");
                if (data != null) {
                    listener.onGetScaleData(device, toStoreData(data).generateScaleData());
                }
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_STORE_DATA":
                @SuppressWarnings("unchecked")
                ArrayList<BleScaleData> stored = (ArrayList<BleScaleData>) intent.getSerializableExtra("com.qingniu.scale.constant.EXTRA_STORE_DATA");
                List<QNScaleStoreData> storeDataList = new ArrayList<>();
                if (stored != null) {
                    for (BleScaleData item : stored) {
                        storeDataList.add(toStoreData(item));
                    }
                }
                listener.onGetStoredScale(device, storeDataList);
                break;
            case "com.qingniu.scale.constant.BROADCAST_GET_BATTERY_DATA":
                listener.onGetElectric(device, intent.getIntExtra("com.qingniu.scale.constant.EXTRA_BATTERY", 0));
                break;
            case "com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL":
                listener.onHeightMeasureFail(device);
                break;
            default:
                break;
        }
    }

    /**
     * Copies the weight, measure time, both resistances and heart rate. The user and device are
     * the ones held when the broadcast arrives, not the ones held when the data was measured.
     */
    private QNScaleStoreData toStoreData(BleScaleData data) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        storeData.setUser(user);
        storeData.setWeight(data.getWeight());
        storeData.setMeasureTime(data.getMeasureTime());
        storeData.setInnerResistance50(data.getResistance50());
        storeData.setInnerResistance500(data.getResistance500());
        storeData.setHeartRate(data.getHeartRate());
        storeData.setBleDevice(device);
        // device is null when the receiver holds none. In that case broadcasts for every mac are
        // accepted and the decoder type is left unset.
        if (device != null) {
            storeData.setDecoderDeviceType(device.getDecoderDeviceType());
        }
        return storeData;
    }
}
