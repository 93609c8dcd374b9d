/*
 * Replacement for the scale library's reading of a scale's advertisement. The layout of the stand-in
 * scales: manufacturer-specific data under company id 0xFFFF; byte 0 the scale type (100 BLE scale,
 * 101 BLE kitchen, 120 and 121 broadcast, 123 broadcast kitchen, 124 one-to-one, 140 WiFi and user
 * scales, 160 height scale, 170 tape ruler); bytes 1-2 the internal model, read as four hex digits
 * ("0001"); broadcast types add the weight in 0.01 kg (bytes 3-4, big-endian) and a steady flag
 * (byte 5, 1 when steady).
 */
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanRecord;
import com.qingniu.qnble.scanner.ScanResult;

public class ScaleBleUtils {
    public static final int COMPANY_ID = 0xFFFF;
    public static final int TYPE_TAPE_RULER = 170;

    public static boolean isQNScale(ScanResult result) {
        byte[] data = manufacturerData(result);
        return data != null && data.length >= 3;
    }

    /**
     * @return byte 0 of the scale's data, or 0 when it is not a scale
     */
    public static int checkScaleType(ScanResult result) {
        return isQNScale(result) ? manufacturerData(result)[0] & 0xFF : 0;
    }

    public static String getInternalModel(ScanResult result) {
        if (!isQNScale(result)) {
            return null;
        }
        byte[] data = manufacturerData(result);
        return String.format("%02X%02X", data[1] & 0xFF, data[2] & 0xFF);
    }

    /**
     * @return the advertised weight in kg, 0 when the advertisement carries none
     */
    public static double getBroadcastWeight(ScanResult result) {
        byte[] data = manufacturerData(result);
        if (data == null || data.length < 6) {
            return 0;
        }
        return (((data[3] & 0xFF) << 8) | (data[4] & 0xFF)) / 100.0;
    }

    public static boolean isBroadcastSteady(ScanResult result) {
        byte[] data = manufacturerData(result);
        return data != null && data.length >= 6 && data[5] == 1;
    }

    private static byte[] manufacturerData(ScanResult result) {
        if (result == null) {
            return null;
        }
        ScanRecord record = result.getScanRecord();
        return record == null ? null : record.getManufacturerSpecificData(COMPANY_ID);
    }
}
