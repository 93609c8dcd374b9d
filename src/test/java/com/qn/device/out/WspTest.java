package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qingniu.scale.model.BleScale;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.wsp.ble.ScaleNewWspService;
import com.qingniu.scale.wsp.ble.ScaleWspBleService;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WspTest extends ApiTestBase {
    private static final int ILLEGAL = CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode();

    /**
     * Only the current user and the registration flag are set. The change flag is left at its
     * default, and connectWspDeviceChecksUsersAndWiFi sets it to build a conflicting config.
     */
    private QNWspConfig registration(QNUser user) {
        QNWspConfig config = new QNWspConfig();
        config.setCurUser(user);
        config.setRegist(true);
        return config;
    }

    private QNWspConfig withWiFi(QNWspConfig config, String ssid, String serveUrl, String otaUrl, String encryption) {
        QNWiFiConfig wifi = new QNWiFiConfig();
        wifi.setSsid(ssid);
        wifi.setServeUrl(serveUrl);
        config.setWifiConfig(wifi);
        config.setDataUrl("http://data.invalid");
        config.setOtaUrl(otaUrl);
        config.setEncryption(encryption);
        return config;
    }

    @Test
    public void registersAUserAndSetsWiFiOnANewWspScale() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        // The serve URL is null here but the data URL is set. The call is still expected to
        // succeed, and the last assertion shows the data URL becoming the scale's server URL.
        QNWspConfig config = withWiFi(registration(user(0, 1234)), "home", null, "http://ota.invalid", "0123456789abcdef");
        // A device of this kind is taken by ScaleNewWspService, whose session the following lines
        // read.
        api.connectWspDevice(device(140, 132, 0), config, cb);
        assertEquals(Arrays.asList(CheckStatus.OK.getCode()), codes);
        BleUser user = (BleUser) ScaleNewWspService.SESSION.getUser();
        // For a registration the session's user is expected to carry index -1.
        assertEquals(-1, user.getUserIndex());
        assertEquals("http://data.invalid", ((BleScale) ScaleNewWspService.SESSION.getDevice()).getWspWiFIInfo().getServerUrl());
    }

    @Test
    public void connectWspDeviceChecksUsersAndWiFi() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        // A device outside the WSP kinds is refused with ERROR_DEVICE_TYPE before its config is
        // examined.
        api.connectWspDevice(device(100, 100, 0), new QNWspConfig(), cb);
        QNBleDevice wsp = device(140, 131, 0);
        QNWspConfig both = registration(user());
        // Registering and changing in the same config is expected to be rejected as
        // ERROR_ILLEGAL_ARGUMENT.
        both.setChange(true);
        api.connectWspDevice(wsp, both, cb);
        // This registration user is expected to fail the secret check with ERROR_WSP_USER_SECRET.
        api.connectWspDevice(wsp, registration(user(0, 0)), cb);
        QNWspConfig login = new QNWspConfig();
        // A login with this user is expected to fail the index check with ERROR_WSP_USER_INDEX.
        login.setCurUser(user(9, 1));
        api.connectWspDevice(wsp, login, cb);
        QNWspConfig ota = new QNWspConfig();
        // An OTA config is refused with ERROR_MISS_DATA_LISTENER while no OTA listener is set. The
        // same config is accepted at the end of the test once one is set.
        ota.setOtaConfig(new QNBleOTAConfig());
        api.connectWspDevice(wsp, ota, cb);
        String key = "0123456789abcdef";
        // An empty SSID is expected to be refused.
        api.connectWspDevice(wsp, withWiFi(new QNWspConfig(), "", "http://s", "http://o", key), cb);
        QNWspConfig noServer = withWiFi(new QNWspConfig(), "home", null, "http://o", key);
        // With neither the serve URL nor the data URL present the config is refused. Compare the
        // first test, where the data URL alone was enough.
        noServer.setDataUrl(null);
        api.connectWspDevice(wsp, noServer, cb);
        // A missing OTA URL is expected to be refused.
        api.connectWspDevice(wsp, withWiFi(new QNWspConfig(), "home", "http://s", null, key), cb);
        // A 15-character key, one short of the 16 used elsewhere, is expected to be refused.
        api.connectWspDevice(wsp, withWiFi(new QNWspConfig(), "home", "http://s", "http://o", key.substring(1)), cb);
        assertEquals(Arrays.asList(CheckStatus.ERROR_DEVICE_TYPE.getCode(), ILLEGAL,
                CheckStatus.ERROR_WSP_USER_SECRET.getCode(), CheckStatus.ERROR_WSP_USER_INDEX.getCode(),
                CheckStatus.ERROR_MISS_DATA_LISTENER.getCode(), ILLEGAL, ILLEGAL, ILLEGAL, ILLEGAL), codes);
        // None of the nine refused calls may leave a session behind.
        assertFalse(ScaleWspBleService.SESSION.isActive());

        // Setting the OTA listener is the only change before the OTA config is sent again. It now
        // passes, and this device kind opens a ScaleWspBleService session.
        api.setQNBleOTAListener(recorder(QNBleOTAListener.class));
        api.connectWspDevice(wsp, ota, cb);
        assertEquals(CheckStatus.OK.getCode(), lastCode());
        assertTrue(ScaleWspBleService.SESSION.isActive());
    }

    @Test
    public void bowScaleCoordinatesAreFormattedOrRefused() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        QNBleDevice bow = device(140, 131, 0, QNBleDevice.FEATURE_BOW);
        QNWspConfig config = new QNWspConfig();
        // Longitude 200.5 is expected to get ERROR_ILLEGAL_ARGUMENT and open no session.
        config.setLongitude("200.5");
        config.setLatitude("30");
        api.connectWspDevice(bow, config, cb);
        assertEquals(Arrays.asList(ILLEGAL), codes);
        assertFalse(ScaleWspBleService.SESSION.isActive());
        // Once the longitude is 120.5, the same config is accepted.
        config.setLongitude("120.5");
        api.connectWspDevice(bow, config, cb);
        assertEquals(CheckStatus.OK.getCode(), lastCode());
        // The accepted longitude is expected on the session's device as a string with six
        // decimals, so "120.5" becomes "120.500000".
        assertEquals("120.500000", ((BleScale) ScaleWspBleService.SESSION.getDevice()).getLongitude());
    }
}
