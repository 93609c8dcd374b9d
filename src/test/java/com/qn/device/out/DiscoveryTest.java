/*
 * Drives device discovery through QNBleApi. startDiscovery authorises one model, turns Bluetooth
 * on, sets a recording discovery listener and starts the scan. scan() then feeds raw
 * advertisements, which the API sorts into discovery callbacks by device kind. Other tests fix the
 * order of start-up refusals and show that settings made through getConfig() reach the scale
 * config and the scan checks.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.qingniu.scale.config.ScaleConfigManager;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.core.internal.config.UnitUtils;

public class DiscoveryTest extends ApiTestBase {

    private void startDiscovery() {
        bluetoothOn();
        // Only this model is authorised. An advertisement with byte 9 changed is therefore not
        // reported, as the first test shows.
        authorise(model("0001", 100, 100, 0));
        api.setBleDeviceDiscoveryListener(recorder(QNBleDeviceDiscoveryListener.class));
        api.startBleDeviceDiscovery(cb);
        idle();
    }

    @Test
    public void discoversEachDeviceKindFromScanResults() {
        startDiscovery();
        scan("AA:BB:CC:DD:EE:01", advert(100));
        // A 120 advertisement with extra payload bytes comes back through the broadcast callback,
        // not the plain device one.
        scan("AA:BB:CC:DD:EE:02", advert(120, 0x1C, 0x52, 1));
        scan("AA:BB:CC:DD:EE:03", advert(101));
        scan("AA:BB:CC:DD:EE:04", advert(170));
        byte[] otherModel = advert(100);
        otherModel[9] = 2;
        scan("AA:BB:CC:DD:EE:05", otherModel);
        api.stopBleDeviceDiscovery(cb);
        idle();
        assertEquals(Arrays.asList("onStartScan", "onDeviceDiscover:AA:BB:CC:DD:EE:01",
                "onBroadcastDeviceDiscover:AA:BB:CC:DD:EE:02", "onKitchenDeviceDiscover:AA:BB:CC:DD:EE:03",
                "onRulerDeviceDiscover:AA:BB:CC:DD:EE:04", "onStopScan"), events);
        // The two zero codes are the successful start and stop.
        assertEquals(Arrays.asList(0, 0), codes);
    }

    @Test
    public void stoppingDiscoveryWithoutCallbackKeepsTheScanForABroadcastScale() {
        startDiscovery();
        api.setDataListener(recorder(QNScaleDataListener.class));
        api.connectDevice(device(120, 100, 0), null, cb);
        idle();
        events.clear();
        api.stopBleDeviceDiscovery(null);
        assertEquals(Arrays.asList("onStopScan"), events);
    }

    @Test
    public void ignoredAdvertisementsDropOnlyBroadcastScales() {
        startDiscovery();
        // With advertisements ignored, the 121 broadcast scale is dropped while the 100 device is
        // still reported.
        api.setIgnoreAdvertise(true);
        scan("AA:BB:CC:DD:EE:01", advert(100));
        scan("AA:BB:CC:DD:EE:02", advert(121, 0x1C, 0x52, 1));
        assertEquals(Arrays.asList("onStartScan", "onDeviceDiscover:AA:BB:CC:DD:EE:01"), events);
    }

    @Test
    public void startDiscoveryChecksInitListenerThenBluetooth() {
        QNBleApi.sdkInitialized = false;
        api.startBleDeviceDiscovery(cb);
        QNBleApi.sdkInitialized = true;
        api.startBleDeviceDiscovery(cb);
        api.setBleDeviceDiscoveryListener(recorder(QNBleDeviceDiscoveryListener.class));
        api.startBleDeviceDiscovery(cb);
        api.setBleDeviceDiscoveryListener(null);
        bluetoothOn();
        api.startBleDeviceDiscovery(cb);
        assertEquals(Arrays.asList(CheckStatus.ERROR_NOT_INIT_SDK.getCode(), CheckStatus.ERROR_MISS_DISCOVERY_LISTENER.getCode(),
                CheckStatus.ERROR_BLUETOOTH_CLOSED.getCode(), CheckStatus.ERROR_MISS_DISCOVERY_LISTENER.getCode()), codes);
    }

    @Test
    public void configReachesConnectAndDiscovery() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        // WEIGHT_UNIT_LB reaches the scale config as SCALE_UNIT_LB, and a height unit of 1 is
        // stored as 2.
        api.getConfig().setUnit(QNBleApi.WEIGHT_UNIT_LB);
        api.getConfig().setHeightUnit(1);
        api.connectDevice(device(100, 100, 0), null, cb);
        assertEquals(UnitUtils.SCALE_UNIT_LB, ScaleConfigManager.getInstance().getScaleConfig().getScaleUnit());
        assertEquals(2, ScaleConfigManager.getInstance().getScaleConfig().getHeightUnit());

        // Without fine location, discovery is refused. setNotCheckGPS lets the same call succeed,
        // and enhanced broadcast makes exactly one advertising request.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        api.setBleDeviceDiscoveryListener(recorder(QNBleDeviceDiscoveryListener.class));
        api.startBleDeviceDiscovery(cb);
        assertEquals(CheckStatus.ERROR_LOCATION_PERMISSION.getCode(), lastCode());
        api.getConfig().setNotCheckGPS(true);
        api.getConfig().setEnhanceBleBroadcast(true);
        api.startBleDeviceDiscovery(cb);
        assertEquals(CheckStatus.OK.getCode(), lastCode());
        assertEquals(1, shadowOf(adapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
    }
}
