/*
 * Describes one scale and what it supports. buildFromModel or buildFromScan fills it in. The type,
 * decoder type, default algorithm and feature bits come from the model entry that
 * AuthInfo.findModel returns for the model id, and every support query tests one bit of features
 * through has. Both builders change this object and return it, so one instance can be refilled,
 * and fields from an earlier build stay when no entry is found.
 */
package com.qn.device.out;

import android.bluetooth.BluetoothDevice;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;
import com.qingniu.scale.utils.ScaleBleUtils;
import com.qn.device.bean.FileData;

import sdk.core.internal.util.AuthInfo;

/**
 * des：秤设备。类型、解码器类型、默认算法与支持标志来自数据文件中该型号的条目；
 * 条目的 features 每一位对应一个支持标志，顺序同下方 FEATURE_ 常量。
 */
public class QNBleDevice {
    /**
     * These are bit positions, not masks: has shifts 1 left by the value, so FEATURE_BUZZER, 8,
     * tests the mask 256.
     */
    static final int FEATURE_ONE_TO_ONE = 0;
    static final int FEATURE_FFE0_BROADCAST = 1;
    static final int FEATURE_WIFI = 2;
    static final int FEATURE_READ_DEVICE_INFO = 3;
    static final int FEATURE_ENCRYPT_RES = 4;
    static final int FEATURE_EIGHT_ELECTRODES = 5;
    static final int FEATURE_ADJUST_BODY_AGE = 6;
    static final int FEATURE_BABY_CARRYING_MODEL = 7;
    static final int FEATURE_BUZZER = 8;
    static final int FEATURE_UPDATE_IDENTIFY_WEIGHT = 9;
    static final int FEATURE_VISITOR_RESISTANCE_ADJUST = 10;
    static final int FEATURE_BLOCKED_SCALE = 11;
    static final int FEATURE_BOW = 12;
    static final int FEATURE_READ_SN = 13;
    static final int FEATURE_NORMAL_PREGNANT_SCALE = 14;

    private String mac;
    private String bluetoothName;
    private int rssi;
    private String modeId;
    private int deviceType;
    private int decoderDeviceType;
    private int defaultAlgorithm;
    /**
     * Stays 0 until a model entry is found, so a device of an unknown model answers false to every
     * support query.
     */
    private int features;

    /**
     * Fills the device from the authorised model entry of modelId; an unknown model leaves only the
     * mac and model set.
     */
    public QNBleDevice buildFromModel(String modelId, String mac) {
        this.modeId = modelId;
        this.mac = mac;
        // A null result leaves type, decoder type, algorithm and features as they were, which is 0
        // on a fresh object.
        FileData.ModelsBean model = AuthInfo.findModel(modelId);
        if (model != null) {
            deviceType = model.getDeviceType();
            decoderDeviceType = model.getCategory();
            defaultAlgorithm = model.getAlgorithm();
            features = model.getFeatures();
        }
        return this;
    }

    /**
     * @return the device, or null when the advertisement cannot be read as a scale's
     */
    public QNBleDevice buildFromScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult result = new ScanResult(device, record, rssi);
        // device is checked here, before getAddress is called below. An advertisement that is not
        // a scale's returns null and leaves this object unchanged.
        if (device == null || !ScaleBleUtils.isQNScale(result)) {
            return null;
        }
        // The model id comes from the advertisement and the mac from the Bluetooth address.
        buildFromModel(ScaleBleUtils.getInternalModel(result), device.getAddress());
        this.rssi = rssi;
        this.bluetoothName = record.getDeviceName();
        // A second lookup detects a model with no entry. Its type is then read from the
        // advertisement, while decoder type, algorithm and features keep their earlier values.
        if (AuthInfo.findModel(modeId) == null) {
            deviceType = ScaleBleUtils.checkScaleType(result);
        }
        return this;
    }

    private boolean has(int feature) {
        // Example: features 5, binary 101, makes has(0) and has(2) true, meaning one-to-one and
        // WiFi, and has(1) false.
        return (features & (1 << feature)) != 0;
    }

    public String getMac() {
        return mac;
    }

    public String getBluetoothName() {
        return bluetoothName;
    }

    public int getRssi() {
        return rssi;
    }

    public String getModeId() {
        return modeId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDecoderDeviceType() {
        return decoderDeviceType;
    }

    public int getDefaultAlgorithm() {
        return defaultAlgorithm;
    }

    public boolean isUserScale() {
        // This checks deviceType, while the va and wsp checks below test decoderDeviceType, which
        // comes from the model's category.
        return deviceType == 140;
    }

    public boolean isVaScale() {
        // True for four decoder types. A device whose model has no entry has decoder type 0 from a
        // fresh object, and so is not matched.
        return decoderDeviceType == 128 || decoderDeviceType == 129 || decoderDeviceType == 134
                || decoderDeviceType == 143;
    }

    public boolean isOldWspScale() {
        return decoderDeviceType == 131;
    }

    public boolean isNewWspScale() {
        return decoderDeviceType == 132;
    }

    public boolean getOneToOne() {
        return has(FEATURE_ONE_TO_ONE);
    }

    public boolean isFfe0Broadcast() {
        return has(FEATURE_FFE0_BROADCAST);
    }

    public boolean isSupportWifi() {
        return has(FEATURE_WIFI);
    }

    public boolean isSupportReadDeviceInfo() {
        return has(FEATURE_READ_DEVICE_INFO);
    }

    public boolean isSupportEncryptRes() {
        return has(FEATURE_ENCRYPT_RES);
    }

    public boolean isSupportEightElectrodes() {
        return has(FEATURE_EIGHT_ELECTRODES);
    }

    public boolean isSupportAdjustBodyAge() {
        return has(FEATURE_ADJUST_BODY_AGE);
    }

    public boolean isSupportBabyCarryingModel() {
        return has(FEATURE_BABY_CARRYING_MODEL);
    }

    public boolean isSupportBuzzer() {
        return has(FEATURE_BUZZER);
    }

    public boolean isSupportUpdateIdentifyWeight() {
        return has(FEATURE_UPDATE_IDENTIFY_WEIGHT);
    }

    public boolean isSupportVisitorResistanceAdjust() {
        return has(FEATURE_VISITOR_RESISTANCE_ADJUST);
    }

    public boolean isBlockedScale() {
        return has(FEATURE_BLOCKED_SCALE);
    }

    public boolean isSupportBow() {
        return has(FEATURE_BOW);
    }

    public boolean isSupportReadSN() {
        return has(FEATURE_READ_SN);
    }

    public boolean isNormalPregnantScale() {
        return has(FEATURE_NORMAL_PREGNANT_SCALE);
    }

    @Override
    public String toString() {
        // Prints only mac, model and the two type fields, leaving out rssi, name, algorithm and
        // features.
        return "QNBleDevice{mac='" + mac + "', modeId='" + modeId + "', deviceType=" + deviceType
                + ", decoderDeviceType=" + decoderDeviceType + "}";
    }
}
