/*
 * Covers user scales: connectUserScaleDevice with a QNUserScaleConfig, the slot and secret checks
 * it makes, and the follow-up commands that depend on which service the connected scale uses.
 * deletedSlots reads the WspUserDeleteConfig singleton that each connect fills, so every assertion
 * reflects the most recent connect.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;

import com.qingniu.scale.config.WspUserDeleteConfig;
import com.qingniu.scale.measure.ble.va.ScaleVAManagerService;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.vaconfig.Buzzer;
import com.qingniu.scale.wsp.model.send.VisitUser;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNBuzzerMode;
import com.qn.device.listener.QNScaleDataListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class UserScaleTest extends ApiTestBase {
    private static final int OK = CheckStatus.OK.getCode();
    /**
     * Code returned when the connected device, or its absence, does not support the command.
     */
    private static final int TYPE = CheckStatus.ERROR_DEVICE_TYPE.getCode();

    /**
     * Lists the slot indexes queued for deletion by the last connect.
     */
    private List<Integer> deletedSlots() {
        List<Integer> slots = new ArrayList<>();
        for (VisitUser user : WspUserDeleteConfig.getInstance().getDeleteUser()) {
            slots.add(user.getUserIndex());
        }
        return slots;
    }

    /**
     * Builds a config with only the current user set.
     */
    private QNUserScaleConfig login(QNUser user) {
        QNUserScaleConfig config = new QNUserScaleConfig();
        config.setCurUser(user);
        return config;
    }

    @Test
    public void connectsAVaUserScaleWithItsUserListAndBuzzer() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        QNUserScaleConfig config = login(user(2, 1));
        config.setUserlist(Arrays.asList(user(2, 1), user(5, 1)));
        config.setBuzzerMode(QNBuzzerMode.CLOSE);
        api.connectUserScaleDevice(device(140, 134, 0, QNBleDevice.FEATURE_BUZZER), config, cb);
        assertEquals(Arrays.asList(OK), codes);
        // With users in slots 2 and 5 listed, the other six of slots 1 to 8 are queued for
        // deletion: 1, 3, 4, 6, 7, 8.
        assertEquals(Arrays.asList(1, 3, 4, 6, 7, 8), deletedSlots());
        BleUser user = (BleUser) ScaleVAManagerService.SESSION.getUser();
        // Buzzer mode CLOSE on a device with FEATURE_BUZZER arrives as Buzzer.DISABLE.
        assertEquals(Buzzer.DISABLE, user.getVaScaleConfig().getBuzzerSetting());
        assertEquals(1, user.getFatGrade());
    }

    @Test
    public void connectUserScaleDeviceChecksSlotsSecretsAndServer() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        QNBleDevice scale = device(140, 132, 0);
        QNUserScaleConfig emptyList = login(null);
        emptyList.setUserlist(new ArrayList<>());
        api.connectUserScaleDevice(scale, emptyList, cb);
        // An empty user list queues all eight slots; setDeleteUsers then replaces that with just
        // slot 4.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8), deletedSlots());
        emptyList.setDeleteUsers(Collections.singletonList(4));
        api.connectUserScaleDevice(scale, emptyList, cb);
        assertEquals(Arrays.asList(4), deletedSlots());

        // A second argument of 10000 is refused as ERROR_USER_SECRET, slot 9 as ERROR_USER_INDEX,
        // and the WiFi config with an SSID and data URL as ERROR_ILLEGAL_ARGUMENT.
        QNUserScaleConfig register = login(user(0, 10000));
        register.setRegist(true);
        api.connectUserScaleDevice(scale, register, cb);
        api.connectUserScaleDevice(scale, login(user(9, 1)), cb);
        QNUserScaleConfig wifi = login(null);
        wifi.setWifiConfig(new QNWiFiConfig());
        wifi.getWifiConfig().setSsid("home");
        wifi.setDataUrl("http://data.invalid");
        api.connectUserScaleDevice(scale, wifi, cb);
        assertEquals(Arrays.asList(OK, OK, CheckStatus.ERROR_USER_SECRET.getCode(), CheckStatus.ERROR_USER_INDEX.getCode(),
                CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode()), codes);
    }

    @Test
    public void userScaleCommandsGoToTheConnectedScalesService() {
        bluetoothOn();
        api.setDataListener(recorder(QNScaleDataListener.class));
        // Before any connect, both commands return ERROR_DEVICE_TYPE.
        api.deleteScaleUsers(Arrays.asList(1), cb);
        api.switchUserScaleUser(user(1, 1), cb);
        api.connectUserScaleDevice(device(140, 134, 0), login(user(1, 1)), cb);
        api.switchUserScaleUser(user(1, 1), cb);
        api.deleteScaleUsers(Arrays.asList(1), cb);
        api.updateUserScaleIdentifyWeight(60, cb);
        api.setFatMeasurementSwitch(true, true, cb);
        api.setBabyCarryingModelSwitch(true, cb);
        api.restoreFactorySettingsCallback(cb);
        // On the 134 scale every command succeeds except the factory reset.
        assertEquals(Arrays.asList(TYPE, TYPE, OK, OK, OK, OK, OK, OK, TYPE), codes);
        codes.clear();
        // Stops the first scale so that the next connect picks up the 131 service alone.
        ScaleVAManagerService.SESSION.stop(app);
        api.connectUserScaleDevice(device(140, 131, 0), login(user(1, 1)), cb);
        api.restoreFactorySettingsCallback(cb);
        api.setBabyCarryingModelSwitch(true, cb);
        api.deleteScaleUsers(Arrays.asList(1), cb);
        // On the 131 scale, the factory reset and user deletion succeed but the baby-carrying
        // switch is refused.
        assertEquals(Arrays.asList(OK, OK, TYPE, OK), codes);
    }
}
