/*
 * Plain stand-in for the VA-protocol scale connection: there is no scale here. It keeps the session
 * it was started with and reports the connection state (see StandInSession); each command is taken
 * only while there is a session.
 */
package com.qingniu.scale.measure.ble.va;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;

import java.util.List;

public class ScaleVAManagerService {
    public static final StandInSession SESSION = new StandInSession("ScaleVAManagerService");
    private static ScaleVAManagerService instance;
    private final Context context;

    private ScaleVAManagerService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleVAManagerService getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleVAManagerService(context);
        }
        return instance;
    }

    public void startConnect(Context context, BleScale scale, BleUser user) {
        SESSION.start(context, scale.getMac(), scale, user);
    }

    public void stopConnect() {
        SESSION.stop(context);
    }

    public boolean switchUser(BleUser user) {
        return SESSION.isActive();
    }

    public boolean deleteUser(List<Integer> indexes) {
        return SESSION.isActive();
    }

    public boolean identifyWeight(double weight) {
        return SESSION.isActive();
    }

    public boolean setFatMeasurementSwitch(boolean measureFoot, boolean measureFat) {
        return SESSION.isActive();
    }

    public boolean setBabyCarryingModelSwitch(boolean enable) {
        return SESSION.isActive();
    }
}
