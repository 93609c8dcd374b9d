/*
 * Plain stand-in for the new WSP-protocol scale service: there is no scale here. It keeps the session
 * it was started with and reports the connection state (see StandInSession); each command is taken
 * only while there is a session.
 */
package com.qingniu.scale.wsp.ble;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleNewWspService {
    public static final StandInSession SESSION = new StandInSession("ScaleNewWspService");

    public static void start(Context context, BleScale scale, BleUser user) {
        SESSION.start(context, scale.getMac(), scale, user);
    }

    public static void stop(Context context) {
        SESSION.stop(context);
    }

    public static boolean deleteUser(Context context, List<Integer> indexes) {
        return SESSION.isActive();
    }

    public static boolean identifyWeight(Context context, double weight) {
        return SESSION.isActive();
    }
}
