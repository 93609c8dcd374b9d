package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qingniu.scale.measure.ble.ScaleBleService;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleScale;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import server.StandInServer;

public class WiFiTest extends ApiTestBase {
    private static final int OK = CheckStatus.OK.getCode();

    /**
     * Every config built here uses the SSID "home", which the last assertion of
     * setsWiFiOnDualModeScales reads back from the VA session's device.
     */
    private static QNWiFiConfig wifi(String pwd, String serveUrl) {
        QNWiFiConfig config = new QNWiFiConfig();
        config.setSsid("home");
        config.setPwd(pwd);
        config.setServeUrl(serveUrl);
        return config;
    }

    /**
     * Polls up to 500 times with 10 ms sleeps, about five seconds, and calls idle between sleeps.
     * It stops early once codes holds count entries. A timeout is not reported here; the assertion
     * after the call fails instead.
     */
    private void awaitResult(int count) throws InterruptedException {
        for (int i = 0; i < 500 && codes.size() < count; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void setsWiFiOnDualModeScales() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        // The eight-character password with a Wi-Fi-capable device is expected to pass, so the
        // call reports OK and the next line finds a ScaleBleService session open.
        api.connectDeviceSetWiFi(device(100, 100, 0, QNBleDevice.FEATURE_WIFI), null, wifi("12345678", null), cb);
        assertTrue(ScaleBleService.SESSION.isActive());
        // The same device with the five-character password "short" is expected to get
        // ERROR_WIFI_PARAMS.
        api.connectDeviceSetWiFi(device(100, 100, 0, QNBleDevice.FEATURE_WIFI), null, wifi("short", null), cb);
        // A device built without FEATURE_WIFI is expected to get ERROR_DEVICE_TYPE whatever the
        // config.
        api.connectDeviceSetWiFi(device(100, 100, 0), null, wifi("12345678", null), cb);
        QNBleDevice va = device(140, 134, 0, QNBleDevice.FEATURE_WIFI);
        // For this device, a config without a serve URL is expected to get ERROR_WIFI_PARAMS. The
        // next call, which adds one, is expected to get OK.
        api.connectDeviceSetWiFi(va, null, wifi("12345678", null), cb);
        api.connectDeviceSetWiFi(va, null, wifi("12345678", "http://server.invalid"), cb);
        assertEquals(Arrays.asList(OK, CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getCode(),
                CheckStatus.ERROR_WIFI_PARAMS.getCode(), OK), codes);
        // The SSID is found on the device held by ScaleVAManagerService's session, so the accepted
        // call for va went to that service rather than to ScaleBleService.
        assertEquals("home", ((BleScale) ScaleVAManagerService.SESSION.getDevice()).getWspWiFIInfo().getWifiName());
    }

    @Test
    public void registersAWiFiScaleWithTheServerOnce() throws Exception {
        StandInServer server = new StandInServer();
        // The property must be set before registering. The finally block clears it and stops the
        // server so later tests start without a registration server.
        System.setProperty("sdk.server.url", server.getUrl());
        try {
            QNBleDevice scale = device(100, 100, 0, QNBleDevice.FEATURE_WIFI);
            api.registerWiFiBleDevice(scale, cb);
            // The second call waits for the first result, so the first registration has finished
            // before the same scale is sent again.
            awaitResult(1);
            api.registerWiFiBleDevice(scale, cb);
            assertEquals(Arrays.asList(OK, OK), codes);
            // Both calls report OK, but the server must hold exactly one registration, so the
            // second call must not reach it.
            assertEquals(Collections.singletonList("test-app," + MAC + ",0001"), server.getRegistrations());
        } finally {
            System.clearProperty("sdk.server.url");
            server.stop();
        }
    }

    @Test
    public void registerRefusesOtherScalesAndReportsServerFailures() throws Exception {
        // The same Wi-Fi-capable device that accepted Wi-Fi setup above is expected to get
        // ERROR_DEVICE_TYPE for registration.
        api.registerWiFiBleDevice(device(140, 134, 0, QNBleDevice.FEATURE_WIFI), cb);
        api.registerWiFiBleDevice(device(100, 100, 0), cb);
        // This scale passes the type checks, but sdk.server.url is not set in this test, so the
        // registration is expected to fail with ERROR_REGISTER_DEVICE.
        api.registerWiFiBleDevice(device(100, 100, 0, QNBleDevice.FEATURE_WIFI), cb);
        awaitResult(3);
        assertEquals(Arrays.asList(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getCode(),
                CheckStatus.ERROR_REGISTER_DEVICE.getCode()), codes);
        // Besides the callback, the failure is expected in the static QNBleApi.lastStatus.
        assertTrue(QNBleApi.lastStatus == CheckStatus.ERROR_REGISTER_DEVICE);
    }
}
