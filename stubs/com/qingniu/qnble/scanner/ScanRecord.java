/*
 * Replacement for the scanner library's advertisement record: parses the standard BLE AD structures
 * (length, type, data) of a raw advertisement.
 */
package com.qingniu.qnble.scanner;

import android.util.SparseArray;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ScanRecord {
    private static final int TYPE_SHORT_NAME = 0x08;
    private static final int TYPE_COMPLETE_NAME = 0x09;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerData;
    private final String deviceName;
    private final byte[] bytes;

    private ScanRecord(SparseArray<byte[]> manufacturerData, String deviceName, byte[] bytes) {
        this.manufacturerData = manufacturerData;
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    /**
     * @return the record, or null when the bytes are missing or a structure runs past their end
     */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        SparseArray<byte[]> manufacturerData = new SparseArray<>();
        String deviceName = null;
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index++] & 0xFF;
            if (length == 0) {
                break;
            }
            if (index + length > scanRecord.length) {
                return null;
            }
            int type = scanRecord[index] & 0xFF;
            int start = index + 1;
            int end = index + length;
            if (type == TYPE_SHORT_NAME || type == TYPE_COMPLETE_NAME) {
                deviceName = new String(scanRecord, start, end - start, StandardCharsets.UTF_8);
            } else if (type == TYPE_MANUFACTURER_DATA) {
                if (end - start < 2) {
                    return null;
                }
                int companyId = ((scanRecord[start + 1] & 0xFF) << 8) | (scanRecord[start] & 0xFF);
                manufacturerData.put(companyId, Arrays.copyOfRange(scanRecord, start + 2, end));
            }
            index = end;
        }
        return new ScanRecord(manufacturerData, deviceName, scanRecord);
    }

    public byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
