/*
 * Checks that broadcasts from the library's services reach the matching public listener. Each test
 * connects a device through QNBleApi. send() then posts an action for an address, with optional
 * extras, and the recording listeners append event strings and received arguments. Broadcasts for
 * OTHER, an address never connected, add nothing, which is how each test shows routing by address.
 * Bluetooth adapter state, OTA progress and log lines go to their own listeners.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qingniu.scale.model.BleScaleData;
import com.qn.device.constant.QNBLEState;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EventsTest extends ApiTestBase {
    /**
     * Prefix shared by the scale action and extra names; each use appends a suffix.
     */
    private static final String SCALE = "com.qingniu.scale.constant.";
    /**
     * Never connected, so every broadcast sent for it must be filtered out.
     */
    private static final String OTHER = "AA:BB:CC:DD:EE:09";

    /**
     * Clears events and received after connecting, so indexes count from the first broadcast sent
     * by the test.
     */
    private void connectScale(int deviceType, int category) {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        api.connectDevice(device(deviceType, category, 0), user(), cb);
        idle();
        events.clear();
        received.clear();
    }

    @Test
    public void measurementsReachTheDataListener() {
        connectScale(100, 100);
        BleScaleData data = new BleScaleData();
        data.setWeight(70);
        data.setMeasureTime(new Date());
        // Because the OTHER broadcast adds nothing, the indexes run: 0 unsteady weight, 1 scale
        // data, 2 store data, 3 battery, 4 height failure.
        send(SCALE + "BROADCAST_GET_REAL_TIME_WEIGHT", MAC, new Intent().putExtra(SCALE + "EXTRA_WEIGHT", 70.5));
        send(SCALE + "BROADCAST_GET_REAL_TIME_WEIGHT", OTHER, new Intent().putExtra(SCALE + "EXTRA_WEIGHT", 1.0));
        send(SCALE + "BROADCAST_GET_REAL_TIME_DATA", MAC, new Intent().putExtra(SCALE + "EXTRA_SCALE_DATA", data));
        send(SCALE + "BROADCAST_GET_STORE_DATA", MAC, new Intent().putExtra(SCALE + "EXTRA_STORE_DATA", new ArrayList<>(Arrays.asList(data))));
        send(SCALE + "BROADCAST_GET_BATTERY_DATA", MAC, new Intent().putExtra(SCALE + "EXTRA_BATTERY", 80));
        send("com.qingniu.heightscale.ACTION_MEASURE_HEIGHT_FAIL", MAC);
        assertEquals("onGetUnsteadyWeight:" + MAC + ",70.5", events.get(0));
        // The API computes BMI and body fat from the weight of 70 together with the user given at
        // connect; the broadcast carries neither.
        assertEquals(24.2, ((QNScaleData) received.get(1)).getBmi(), 0.001);
        assertEquals(19.7, ((QNScaleData) received.get(1)).getBodyFat(), 0.001);
        // Store data turned back into scale data keeps the weight of 70.
        assertEquals(70.0, ((List<QNScaleStoreData>) received.get(2)).get(0).generateScaleData().getWeight(), 0.001);
        assertEquals(Arrays.asList("onGetElectric:" + MAC + ",80", "onHeightMeasureFail:" + MAC), events.subList(3, 5));
    }

    @Test
    public void scaleEventsReachTheDataListenerByFamily() {
        connectScale(140, 134);
        send("com.qingniu.ble.BROADCAST_CONNECTION_STATE", MAC,
                new Intent().putExtra("com.qingniu.ble.EXTRA_CONNECTION_STATE", BluetoothProfile.STATE_CONNECTED));
        // Both the plain and the WSP SN broadcasts report through onGetScaleSN.
        send(SCALE + "BROADCAST_GET_SN", MAC, new Intent().putExtra(SCALE + "EXTRA_SN", "SN1"));
        send(SCALE + "BROADCAST_GET_WSP_BOW_SN", MAC, new Intent().putExtra(SCALE + "EXTRA_SN", "SN2"));
        send(SCALE + "BROADCAST_VA_USER_REGISTER_DATA", MAC, new Intent().putExtra(SCALE + "EXTRA_USER_INDEX", 3));
        send(SCALE + "BROADCAST_VA_USER_DELETE_DATA", MAC, new Intent().putExtra(SCALE + "EXTRA_RESULT", true));
        // A user-defined delete with no extra reports onDeleteUsers with false.
        send(SCALE + "BROADCAST_GET_USER_DEFINED_DELETE_DATA", MAC);
        send(SCALE + "BROADCAST_GET_WSP_RESET_RESULT", OTHER, new Intent().putExtra(SCALE + "EXTRA_RESULT", true));
        send(SCALE + "BROADCAST_GET_DEVICE_SUPPORT_FUNCTION", MAC, new Intent().putExtra(SCALE + "EXTRA_DEVICE_FUNCTION", 5));
        // The register broadcast hands back a QNUser carrying index 3 from the extra and the id of
        // the user given at connect. Its event is removed afterwards so the rest can be compared
        // as strings.
        assertEquals(3, ((QNUser) received.get(3)).getIndex());
        assertEquals("user-1", ((QNUser) received.get(3)).getUserId());
        events.remove(3);
        assertEquals(Arrays.asList("onScaleStateChange:" + MAC + "," + BluetoothProfile.STATE_CONNECTED,
                "onGetScaleSN:" + MAC + ",SN1", "onGetScaleSN:" + MAC + ",SN2", "onDeleteUsers:" + MAC + ",true",
                "onDeleteUsers:" + MAC + ",false", "onGetDeviceFunctions:" + MAC + ",5"), events);
    }

    @Test
    public void kitchenScaleWeightsComeInTheConfiguredUnit() {
        bluetoothOn();
        authorise(model("0001", 101, 101, 0));
        api.setKitchenDataListener(recorder(QNBleKitchenDataListener.class));
        QNBleKitchenDevice kitchen = api.buildKitchenDevice(adapter().getRemoteDevice(MAC), -50, advert(101), cb);
        api.connectBleKitchenDevice(kitchen, cb);
        idle();
        // The same gram reading is sent before and after switching to ounces: 283.49523125 g /
        // 28.349523125 g per oz gives 10.0.
        Intent grams = new Intent().putExtra(SCALE + "EXTRA_WEIGHT", 283.49523125);
        send(SCALE + "BROADCAST_GET_FOOD_SCALE_DATA", MAC, grams);
        QNBleKitchenConfig ounces = new QNBleKitchenConfig();
        ounces.setUnit(QNBleKitchenConfig.UNIT_OZ);
        api.setBleKitchenDeviceConfig(ounces);
        send(SCALE + "BROADCAST_GET_FOOD_SCALE_DATA", MAC, grams);
        send(SCALE + "BROADCAST_GET_FOOD_SCALE_DATA", OTHER, grams);
        api.disconnectDevice(MAC, cb);
        idleFor(200);
        assertEquals(Arrays.asList("onKitchenConnectState:" + MAC + "," + BluetoothProfile.STATE_CONNECTING,
                "onGetKitchenWeight:" + MAC + ",283.49523125", "onGetKitchenWeight:" + MAC + ",10.0",
                "onKitchenConnectState:" + MAC + "," + BluetoothProfile.STATE_DISCONNECTED), events);
        // The three zero codes come from building, connecting and disconnecting the kitchen scale.
        assertEquals(Arrays.asList(0, 0, 0), codes);
    }

    @Test
    public void tapeRulerReportsLengths() {
        authorise(model("0001", 170, 170, 0));
        api.setBleRulerListener(recorder(QNBleRulerListener.class));
        QNBleRulerDevice ruler = new QNBleRulerDevice();
        ruler.buildData(new com.qingniu.qnble.scanner.ScanResult(adapter().getRemoteDevice(MAC),
                com.qingniu.qnble.scanner.ScanRecord.parseFromBytes(advert(170)), -50));
        api.connectRulerDevice(ruler, cb);
        idle();
        String length = "com.qingniu.tape.constant.EXTRA_TAPE_LENGTH";
        send("com.qingniu.tape.constant.BROADCAST_TAPE_REAL_TIME_LENGTH", MAC, new Intent().putExtra(length, 20.5));
        send("com.qingniu.tape.constant.BROADCAST_TAPE_RESULT_LENGTH", MAC, new Intent().putExtra(length, 80.0));
        send("com.qingniu.tape.constant.BROADCAST_TAPE_RESULT_LENGTH", OTHER, new Intent().putExtra(length, 1.0));
        api.disconnectRulerDevice(ruler, cb);
        idleFor(200);
        assertEquals(Arrays.asList("onRulerConnectState:" + MAC + "," + BluetoothProfile.STATE_CONNECTING,
                "onGetRealTimeLength:" + MAC + ",20.5", "onGetResultLength:" + MAC + ",80.0",
                "onRulerConnectState:" + MAC + "," + BluetoothProfile.STATE_DISCONNECTED), events);
        // The zero codes come from connect and disconnect.
        assertEquals(Arrays.asList(0, 0), codes);
    }

    @Test
    public void otaProgressReachesTheOtaListener() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        api.setQNBleOTAListener(recorder(QNBleOTAListener.class));
        QNWspConfig config = new QNWspConfig();
        config.setOtaConfig(new QNBleOTAConfig());
        api.connectWspDevice(device(140, 132, 0), config, cb);
        idle();
        events.clear();
        send("action_ota_start", MAC);
        send("action_ota_progress", MAC, new Intent().putExtra("extra_ota_progress", 50));
        send("action_ota_progress", OTHER, new Intent().putExtra("extra_ota_progress", 60));
        send("action_ota_completed", MAC);
        // The general error broadcast is reported to the OTA listener as a failure carrying its
        // code, 7.
        send("com.qingniu.ble.BROADCAST_ERROR", MAC, new Intent().putExtra("com.qingniu.ble.EXTRA_ERROR_CODE", 7));
        assertEquals(Arrays.asList("onOTAStart:" + MAC, "onOTAProgress:" + MAC + ",50", "onOTACompleted:" + MAC,
                "onOTAFailed:" + MAC + ",7"), events);
    }

    @Test
    public void bluetoothStateReachesItsListener() {
        api.setBleStateListener(recorder(QNBleStateListener.class));
        bluetoothOn();
        api.setBleStateListener(recorder(QNBleStateListener.class));
        // TURNING_OFF is reported as "Unauthiorized" (spelled as the API gives it), OFF as
        // PoweredOff and ON as PoweredOn; getCurSystemBleState then returns the ordinal of the
        // last state.
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
            idle();
        }
        assertEquals(Arrays.asList("onBleSystemState:Unauthiorized", "onBleSystemState:PoweredOff",
                "onBleSystemState:PoweredOn"), events);
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());
        // Clearing and setting the listener again still delivers the next state change.
        api.setBleStateListener(null);
        api.setBleStateListener(recorder(QNBleStateListener.class));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        idle();
        assertEquals("onBleSystemState:PoweredOff", events.get(events.size() - 1));
        // Once the BLE feature is removed, the state reads Unsupported whatever the last broadcast
        // said.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertEquals(QNBLEState.Unsupported.ordinal(), api.getCurSystemBleState());
    }

    @Test
    public void libraryLogReachesTheLogListener() {
        List<String> lines = Collections.synchronizedList(new ArrayList<>());
        api.setLogListener(lines::add);
        // The failed discovery call writes one log line naming the method. After the listener is
        // removed, the same failure adds nothing.
        QNBleApi.sdkInitialized = false;
        api.startBleDeviceDiscovery(cb);
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains("startBleDeviceDiscovery"));
        api.setLogListener(null);
        api.startBleDeviceDiscovery(cb);
        assertEquals(1, lines.size());
    }
}
