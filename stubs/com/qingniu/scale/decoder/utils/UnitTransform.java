/*
 * Replacement for the scale library's unit mapping to the unit byte of the enhanced broadcast:
 * kg 0, lb 1, st 2, jin 3. The argument is the app's unit (kg 0, lb 1, jin 2, st 3); anything else
 * is kg.
 */
package com.qingniu.scale.decoder.utils;

public class UnitTransform {

    public static int bleToBroadcast(int unit) {
        switch (unit) {
            case 1:
                return 1;
            case 2:
                return 3;
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
