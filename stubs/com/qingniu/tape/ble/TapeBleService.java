/*
 * Plain stand-in for the tape-ruler service: there is no ruler here. It keeps the session it was
 * started with and reports the connection state (see StandInSession).
 */
package com.qingniu.tape.ble;

import android.content.Context;

import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.tape.model.TapeUser;

public class TapeBleService {
    public static final StandInSession SESSION = new StandInSession("TapeBleService");

    public static void start(Context context, TapeUser user) {
        SESSION.start(context, user.getMac(), user, null);
    }

    public static void stop(Context context) {
        SESSION.stop(context);
    }
}
