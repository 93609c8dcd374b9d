/*
 * Plain stand-in for the height-scale service: there is no scale here. It keeps the session it was
 * started with and reports the connection state (see StandInSession).
 */
package com.qingniu.heightscale.ble;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class HeightScaleBleService {
    public static final StandInSession SESSION = new StandInSession("HeightScaleBleService");

    public static void start(Context context, BleScale scale, BleUser user) {
        SESSION.start(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.stop(context);
    }
}
