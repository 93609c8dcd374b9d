/*
 * Plain stand-in for the BLE body-scale connection service: there is no scale here. It keeps the
 * session it was started with and reports the connection state (see StandInSession).
 */
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBleService {
    public static final StandInSession SESSION = new StandInSession("ScaleBleService");

    public static void start(Context context, BleScale scale, BleUser user) {
        SESSION.start(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.stop(context);
    }

    public static boolean setMeasureFatMode(Context context, boolean measureFat) {
        return SESSION.isActive();
    }
}
