/*
 * Plain stand-in for a device connection, shared by the stand-in services: there is no scale here.
 * It keeps the scale (or tape) and user a service was started with, and reports the connection state
 * as the BLE library would, by a LocalBroadcastManager broadcast for the device's mac.
 */
package com.qingniu.qnble.utils;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class StandInSession {
    public static final String BROADCAST_CONNECTION_STATE = "com.qingniu.ble.BROADCAST_CONNECTION_STATE";
    public static final String EXTRA_MAC = "com.qingniu.ble.EXTRA_MAC";
    public static final String EXTRA_CONNECTION_STATE = "com.qingniu.ble.EXTRA_CONNECTION_STATE";

    private final String name;
    private String mac;
    private Object device;
    private Object user;

    public StandInSession(String name) {
        this.name = name;
    }

    public synchronized void start(Context context, String mac, Object device, Object user) {
        this.mac = mac;
        this.device = device;
        this.user = user;
        Log.i(name, "start session for " + mac);
        sendState(context, mac, BluetoothProfile.STATE_CONNECTING);
    }

    public synchronized void stop(Context context) {
        if (mac == null) {
            return;
        }
        String oldMac = mac;
        mac = null;
        device = null;
        user = null;
        sendState(context, oldMac, BluetoothProfile.STATE_DISCONNECTED);
    }

    public synchronized boolean isActive() {
        return mac != null;
    }

    /**
     * @return the scale or tape the session was started with, null without a session
     */
    public synchronized Object getDevice() {
        return device;
    }

    public synchronized Object getUser() {
        return user;
    }

    private static void sendState(Context context, String mac, int state) {
        Intent intent = new Intent(BROADCAST_CONNECTION_STATE);
        intent.putExtra(EXTRA_MAC, mac);
        intent.putExtra(EXTRA_CONNECTION_STATE, state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
