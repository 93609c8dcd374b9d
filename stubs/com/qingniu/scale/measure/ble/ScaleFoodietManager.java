/*
 * Plain stand-in for the BLE kitchen-scale connection: there is no scale here. It keeps the session
 * it was started with and reports the connection state (see StandInSession).
 */
package com.qingniu.scale.measure.ble;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.model.BleScale;

public class ScaleFoodietManager {
    public static final StandInSession SESSION = new StandInSession("ScaleFoodietManager");
    private static ScaleFoodietManager instance;
    private final Context context;

    private ScaleFoodietManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ScaleFoodietManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScaleFoodietManager(context);
        }
        return instance;
    }

    public void startConnect(BleScale scale) {
        SESSION.start(context, scale.getMac(), scale, null);
    }

    public void stopConnect() {
        SESSION.stop(context);
    }
}
