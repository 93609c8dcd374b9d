/*
 * Exercises the connect and disconnect paths of QNBleApi. Each test registers recording listeners,
 * calls the API, and then reads three things: which entries of SESSIONS are running, the result
 * codes collected through cb, and the listener events. Connect starts at most one service session,
 * chosen from the device type, category and feature flags. That session keeps the BleScale or
 * BleUser it was started with, so tests can inspect it directly. Sessions must be stopped between
 * cases, because active() reports every session still running.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothProfile;

import com.qingniu.heightscale.ble.HeightScaleBleService;
import com.qingniu.qnble.utils.StandInSession;
import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.ScaleFoodietManager;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.measure.broadcast.ScaleBroadcastService;
import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qingniu.tape.ble.TapeBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class ConnectTest extends ApiTestBase {
    /**
     * Holds CheckStatus.OK as its integer code so it can be compared with the recorded result
     * codes.
     */
    private static final int OK = CheckStatus.OK.getCode();

    /**
     * Bluetooth goes on before the listeners are set. connectDevice refuses with
     * ERROR_MISS_DATA_LISTENER when no data listener exists, as connectDeviceChecksInOrder shows,
     * so every test calls this first.
     */
    private void listen() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        api.setBleConnectionChangeListener(recorder(QNBleConnectionChangeListener.class));
    }

    /**
     * Walks SESSIONS in its own order, so list assertions follow that order and not the order of
     * the connect calls. For example, connecting scale, kitchen, ruler yields ScaleBleService,
     * TapeBleService, ScaleFoodietManager.
     */
    private List<StandInSession> active() {
        List<StandInSession> active = new ArrayList<>();
        for (StandInSession session : SESSIONS) {
            if (session.isActive()) {
                active.add(session);
            }
        }
        return active;
    }

    /**
     * Connects, takes the BleScale the given session was started with, and stops that session so
     * the next call starts with nothing running. The cast needs a session whose device is a
     * BleScale.
     */
    private BleScale connect(StandInSession service, QNUser user, int deviceType, int category, int algorithm, int... features) {
        api.connectDevice(device(deviceType, category, algorithm, features), user, cb);
        BleScale scale = (BleScale) service.getDevice();
        service.stop(app);
        return scale;
    }

    @Test
    public void connectsAndDisconnectsAScale() {
        listen();
        QNBleDevice device = device(100, 100, 0);
        api.connectDevice(device, user(), cb);
        // Runs the queued work so the connecting callbacks reach the recorder before the
        // assertions.
        idle();
        assertEquals(OK, lastCode());
        assertEquals(Arrays.asList(ScaleBleService.SESSION), active());
        assertEquals(Arrays.asList("onConnecting:" + MAC, "onScaleStateChange:" + MAC + "," + BluetoothProfile.STATE_CONNECTING), events);
        api.disconnectDevice(device, cb);
        // The disconnect finishes through delayed work, so the clock is advanced before the
        // session list is checked.
        idleFor(200);
        assertEquals(OK, lastCode());
        assertTrue(active().isEmpty());
        // Uses contains because other events may follow the disconnect.
        assertTrue(events.contains("onDisconnected:" + MAC));
    }

    @Test
    public void connectDeviceChecksInOrder() {
        listen();
        QNBleDevice device = device(100, 100, 0);
        // sdkInitialized is static and is restored right after, so only the first call fails the
        // init check.
        QNBleApi.sdkInitialized = false;
        api.connectDevice(device, user(), cb);
        QNBleApi.sdkInitialized = true;
        // Each of these calls passes every earlier check and fails exactly one, so the four codes
        // fix the order: init, then device argument, then user gender, then data listener.
        api.connectDevice(new QNBleDevice(), null, cb);
        // The gender "other" is refused with ERROR_USER_GENDER, even though the device and
        // listener are valid.
        api.connectDevice(device, new QNUser().build("u", 170, "other", new Date(0), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null), cb);
        api.setDataListener(null);
        api.connectDevice(device, null, cb);
        assertEquals(Arrays.asList(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(),
                CheckStatus.ERROR_USER_GENDER.getCode(), CheckStatus.ERROR_MISS_DATA_LISTENER.getCode()), codes);
        // Restores the listeners so that the next refusal can only come from Bluetooth being off.
        listen();
        adapter().disable();
        api.connectDevice(device, null, cb);
        assertEquals(CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), lastCode());
        assertTrue(active().isEmpty());
    }

    @Test
    public void connectDeviceChoosesTheServiceByTypeAndFlags() {
        listen();
        // Each row holds type, category and optional feature flags, then the expected session, or
        // null when connect must start none. FEATURE_ONE_TO_ONE sends a 100/100 device to the
        // broadcast service instead of ScaleBleService, and FEATURE_BLOCKED_SCALE starts nothing.
        Object[][] cases = {
                {new int[]{120, 100}, ScaleBroadcastService.SESSION},
                {new int[]{100, 100, QNBleDevice.FEATURE_ONE_TO_ONE}, ScaleBroadcastService.SESSION},
                {new int[]{140, 134}, ScaleVAManagerService.SESSION},
                {new int[]{140, 131}, ScaleWspBleService.SESSION},
                {new int[]{140, 132}, ScaleNewWspService.SESSION},
                {new int[]{160, 160}, HeightScaleBleService.SESSION},
                {new int[]{100, 100}, ScaleBleService.SESSION},
                {new int[]{140, 130}, null},
                {new int[]{100, 100, QNBleDevice.FEATURE_BLOCKED_SCALE}, null},
        };
        for (Object[] each : cases) {
            int[] spec = (int[]) each[0];
            // copyOfRange passes everything after the first two entries as flags; for {100, 100}
            // that range is empty.
            api.connectDevice(device(spec[0], spec[1], 0, Arrays.copyOfRange(spec, 2, spec.length)), null, cb);
            assertEquals(Arrays.toString(spec), each[1] == null ? Arrays.asList() : Arrays.asList(each[1]), active());
            // Stops every session so that the next row's active() sees only its own connect.
            for (StandInSession session : SESSIONS) {
                session.stop(app);
            }
        }
    }

    @Test
    public void connectDeviceSetsCategoryAndAlgorithm() {
        listen();
        assertEquals(120, connect(ScaleBroadcastService.SESSION, null, 120, 100, 0).getScaleCategory());
        // FEATURE_FFE0_BROADCAST raises the category from 120 to 121 on the stored BleScale.
        assertEquals(121, connect(ScaleBroadcastService.SESSION, null, 120, 100, 0, QNBleDevice.FEATURE_FFE0_BROADCAST).getScaleCategory());
        assertEquals(3, connect(ScaleBleService.SESSION, null, 100, 100, 3).getAlgorithm());
        QNUser selfhood = user();
        // A user selfhood of 5 replaces the device algorithm 3, but a device with algorithm 1
        // keeps 1.
        selfhood.setSelfhood(5);
        assertEquals(5, connect(ScaleBleService.SESSION, selfhood, 100, 100, 3).getAlgorithm());
        assertEquals(1, connect(ScaleBleService.SESSION, selfhood, 100, 100, 1).getAlgorithm());
        // Category 127 yields algorithm 7 whatever algorithm is requested.
        assertEquals(7, connect(ScaleBleService.SESSION, null, 100, 127, 3).getAlgorithm());
        // With eight electrodes on type 140 / category 131, algorithm 7 lands on the session's
        // BleUser, so it is read there and not from the device.
        api.connectDevice(device(140, 131, 3, QNBleDevice.FEATURE_EIGHT_ELECTRODES), null, cb);
        assertEquals(7, ((BleUser) ScaleWspBleService.SESSION.getUser()).getAlgorithm());
    }

    @Test
    public void disconnectRoutesByMac() {
        listen();
        api.setKitchenDataListener(recorder(QNBleKitchenDataListener.class));
        api.setBleRulerListener(recorder(QNBleRulerListener.class));
        // Disconnecting before anything is connected still answers OK for MAC.
        api.disconnectDevice(MAC, cb);
        assertEquals(OK, lastCode());
        api.connectDevice(device(100, 100, 0), null, cb);
        QNBleKitchenDevice kitchen = new QNBleKitchenDevice();
        kitchen.buildData(new com.qingniu.qnble.scanner.ScanResult(adapter().getRemoteDevice("AA:BB:CC:DD:EE:02"),
                com.qingniu.qnble.scanner.ScanRecord.parseFromBytes(advert(101)), -50), true);
        api.connectBleKitchenDevice(kitchen, cb);
        QNBleRulerDevice ruler = new QNBleRulerDevice();
        ruler.buildData(new com.qingniu.qnble.scanner.ScanResult(adapter().getRemoteDevice("AA:BB:CC:DD:EE:03"),
                com.qingniu.qnble.scanner.ScanRecord.parseFromBytes(advert(170)), -50));
        api.connectRulerDevice(ruler, cb);
        // Three sessions run at once, one per device kind, each under its own address.
        assertEquals(Arrays.asList(ScaleBleService.SESSION, TapeBleService.SESSION, ScaleFoodietManager.SESSION), active());

        // The kitchen scale is disconnected by address through disconnectDevice, while the ruler
        // needs its own method.
        api.disconnectDevice("AA:BB:CC:DD:EE:02", cb);
        api.disconnectRulerDevice(ruler, cb);
        idleFor(200);
        assertEquals(Arrays.asList(ScaleBleService.SESSION), active());
        // An address with no connection is refused with ERROR_ILLEGAL_ARGUMENT.
        api.disconnectDevice("AA:BB:CC:DD:EE:09", cb);
        assertEquals(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), lastCode());
        api.disconnectDevice(MAC, cb);
        idleFor(200);
        assertEquals(OK, lastCode());
        assertTrue(active().isEmpty());
        // None of the calls, including the kitchen and ruler ones, reported a missing data
        // listener.
        assertFalse(codes.contains(CheckStatus.ERROR_MISS_DATA_LISTENER.getCode()));
    }
}
