/*
 * Plain stand-in for the broadcast-scale service: there is no scale here. It keeps the session it was
 * started with and reports the connection state (see StandInSession).
 */
package com.qingniu.scale.measure.broadcast;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

public class ScaleBroadcastService {
    public static final StandInSession SESSION = new StandInSession("ScaleBroadcastService");

    public static void start(Context context, BleScale scale, BleUser user, boolean notCheckGps) {
        SESSION.start(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.stop(context);
    }
}
